/*
 * Lists the entries for one ItemTicketRecord in a DiscountListView, under a title given by the
 * caller and a tab bar fixed on position 1. onCreate logs an analytics event, restores the record
 * and fills the views inline, then wires the tab listener. That listener replaces the whole task
 * with ActivityMain, opened on the tapped tab.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemTicketRecord;
import com.garnelio.qsmem.object.folder.discount.list.DiscountListView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityDiscountList extends BaseActivity {

    // init
    private Activity mActivity;

    // Item
    private ItemTicketRecord itemTR;

    // view init
    private TitleView mTitleView;
    private TabView mTabView;
    private DiscountListView mDiscountListView;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("discount_item", itemTR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The event is logged on every onCreate, so a recreation, for example after a rotation,
        // logs it again.
        AppApplication.logEvent("優惠券夾","APP商贈券","優惠券夾_APP商贈券_票券詳情");

        mActivity = this;
        setContentView(R.layout.activity_discount_list);
        if (savedInstanceState == null) {
            itemTR = (ItemTicketRecord) getIntent().getSerializableExtra("discount_item");
        } else {
            itemTR = (ItemTicketRecord) savedInstanceState.getSerializable("discount_item");
        }
        // The title is not saved in the bundle. It is read from the intent each time, and the
        // intent still holds the original extras after recreation.
        String titleValue = getIntent().getStringExtra("title_name");

        mTitleView = findViewById(R.id.discount_list_title);
        mTitleView.setTitle(titleValue, true);
        mTabView = findViewById(R.id.discount_list_tag);
        mTabView.setPosition(1);
        mDiscountListView = findViewById(R.id.discount_list_list);
        mDiscountListView.setDiscountItem(itemTR);

        initListener();
    }


    private void initListener() {
        // 點擊tab返回首頁
        mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
            @Override
            public boolean onSelect(int position) {
                Intent returnHome = new Intent(mActivity, ActivityMain.class);
                //塞入tab位置
                returnHome.putExtra("page_type", position);
                // CLEAR_TASK works only with NEW_TASK. The pair clears this task so that
                // ActivityMain becomes its only activity, with the tapped position in "page_type".
                returnHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                returnHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(returnHome);
                return false;
            }
        });

    }
}
