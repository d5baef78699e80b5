/*
 * Reads an ItemPushData from the launching Intent, lets AppUtils.gotoPage choose where to
 * navigate, and finishes at once without ever setting a layout.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.domain.ItemPushData;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityPushCheck extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ItemPushData item = (ItemPushData) getIntent().getSerializableExtra("item_data");
        AppUtils.gotoPage(this, item);
        finish();
    }
}
