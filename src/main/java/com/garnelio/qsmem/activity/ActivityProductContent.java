/*
 * Shows the detail of one ItemTicketRecord under a title. Both come from the launching Intent, or
 * after recreation from the bundle that onSaveInstanceState fills under the same keys. When a
 * child screen started with PRODUCT_CONTENT_INIT_REQUEST_CODE returns RESULT_OK, this screen
 * closes and hands its caller RESULT_OK with tag_type set to 2.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemTicketRecord;
import com.garnelio.qsmem.object.folder.product.content.ContentView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.Constant;

public class ActivityProductContent extends BaseActivity {

    private TitleView mTitleView;
    private ContentView mContentView;

    private Activity mActivity;
    private String strTitle;
    private ItemTicketRecord itemTR;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("title_data", strTitle);
        outState.putSerializable("item_data", itemTR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        setContentView(R.layout.activity_product_content);

        // A null bundle means a fresh launch, so the Intent is the source. Otherwise the saved
        // copies are used, so a screen recreated by the system still shows the same record and
        // title.
        if (savedInstanceState == null) {
            strTitle = getIntent().getStringExtra("title_data");
            itemTR = (ItemTicketRecord) getIntent().getSerializableExtra("item_data");

        } else {
            strTitle = savedInstanceState.getString("title_data");
            itemTR = (ItemTicketRecord) savedInstanceState.getSerializable("item_data");
        }

        mTitleView = (TitleView) findViewById(R.id.product_content_title);
        mTitleView.setTitle(strTitle, true);

        mContentView = (ContentView) findViewById(R.id.product_content_view);
        mContentView.setItemData(itemTR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both checks must pass. Any other request code, or a result other than RESULT_OK, leaves
        // this screen open and sends nothing back.
        if (resultCode == RESULT_OK && requestCode == Constant.PRODUCT_CONTENT_INIT_REQUEST_CODE) {
            Intent intent = new Intent();
            intent.putExtra("tag_type", 2);
            setResult(RESULT_OK, intent);
            finish();

        }
    }
}
