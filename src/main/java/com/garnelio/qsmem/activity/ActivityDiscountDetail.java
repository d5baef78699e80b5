/*
 * Shows the details of one ItemTicketRecord, passed under "discount_item", in a DetailView under a
 * title. onCreate restores the record from the intent on first launch or from the saved bundle on
 * recreation. Then findView and setView fill the screen; no tab bar or listeners are set here.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemTicketRecord;
import com.garnelio.qsmem.object.folder.discount.detail.DetailView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityDiscountDetail extends BaseActivity {

    // init
    private Activity mActivity;

    // Item
    private ItemTicketRecord itemTR;

    // view init
    private TitleView mTitleView;
    private DetailView mDetailView;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("discount_item", itemTR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_discount_detail);

        // onSaveInstanceState uses the same key, which is what lets the record survive recreation.
        if (savedInstanceState == null) {
            itemTR = (ItemTicketRecord) getIntent().getSerializableExtra("discount_item");
        } else {
            itemTR = (ItemTicketRecord) savedInstanceState.getSerializable("discount_item");
        }
        findView();
        setView();
    }

    private void findView() {
        mTitleView = findViewById(R.id.discount_detail_title);
        mDetailView = findViewById(R.id.discount_detail_view);
    }

    private void setView() {
        mTitleView.setTitle(mActivity.getString(R.string.discount_detail_titles), true);
        // This runs after findView because it passes the record to the DetailView that findView
        // looked up.
        mDetailView.setContentItem(itemTR);
    }
}
