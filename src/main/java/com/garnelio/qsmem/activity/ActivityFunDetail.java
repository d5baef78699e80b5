/*
 * Shows the detail of one redeemable item. The item ID and voucher value come from intent extras
 * on first launch, or from the saved state after recreation. They are saved again in
 * onSaveInstanceState under the same keys and handed to DetailView. onCreate also logs an
 * analytics event, sets the title, and wires the tab bar so that choosing any tab replaces the
 * whole task with ActivityMain opened at that tab.
 */
package com.garnelio.qsmem.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.fun.detail.DetailView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityFunDetail extends BaseActivity {

    /**
     * Either may be null when the launching intent lacks the extra; both are passed to DetailView
     * unchanged.
     */
    private String itemId, coupon_voucher;
    private TitleView mTitleView;
    private TabView mTabView;
    private DetailView mDetailView;
    private Context mContext;

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in onCreate, or the restored values come back null.
        savedInstanceState.putString("item_id", itemId);
        savedInstanceState.putString("coupon_voucher", coupon_voucher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun_detail);
        mContext = this;

        if(savedInstanceState == null){
            itemId = getIntent().getStringExtra("item_id");
            coupon_voucher = getIntent().getStringExtra("coupon_voucher");
        }else{
            itemId = savedInstanceState.getString("item_id");
            coupon_voucher = savedInstanceState.getString("coupon_voucher");
        }

        String event = "點數兌換";
        String property = "單則兌換";
        String category = "食裝趣遊_兌換詳情頁";

        // This runs on every onCreate, so a recreation after rotation or a process restore logs
        // the event again.
        AppApplication.logEvent(event, property, category);

        mTitleView = (TitleView) findViewById(R.id.fun_detail_title);
        mTitleView.setTitle(getString(R.string.fun_detail_title), true);

        mDetailView = (DetailView) findViewById(R.id.fun_detail_view);
        mDetailView.setGiftId(itemId, coupon_voucher);

        mTabView = (TabView) findViewById(R.id.fun_complete_tag);
        mTabView.setPosition(3);

        initListener();
    }

    private void initListener(){
        mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
            @Override
            public boolean onSelect(int position) {
                //go to the main page on the selected tab
                Intent intent = new Intent(
                        mContext, ActivityMain.class);
                intent.putExtra("page_type", position);
                // CLEAR_TASK together with NEW_TASK empties the current task first, so
                // ActivityMain becomes its only activity and Back does not return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return false;
            }
        });
    }
}
