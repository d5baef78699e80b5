/*
 * Shows the date selection screen for a purchase-gift coupon: the ItemPurchaseGift passed under
 * "item_data" goes to a DateSelectView, under a title and a tab bar fixed on position 4. The item
 * is read in onCreate before findView and setView run, because setView hands it straight to the
 * view. Tapping any tab replaces the whole task with ActivityMain.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemPurchaseGift;
import com.garnelio.qsmem.object.record.coupon.dateselect.DateSelectView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityCouponDateSelect extends BaseActivity {

    // init
    private Activity mActivity;

    // Item
    private ItemPurchaseGift itemPG;

    // view init
    private TitleView mTitleView;
    private TabView mTabView;
    private DateSelectView mDateSelectView;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("item_data", itemPG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_coupon_dateselect);

        // On first launch the item is read from the intent. When the activity is recreated, it is
        // restored from the bundle saved in onSaveInstanceState under the same key.
        if (savedInstanceState == null) {
            itemPG = (ItemPurchaseGift) getIntent().getSerializableExtra("item_data");
        } else {
            itemPG = (ItemPurchaseGift) savedInstanceState.getSerializable("item_data");
        }

        findView();
        setView();
    }

    private void findView() {
        mTitleView = findViewById(R.id.dateselect_title);
        mTabView = findViewById(R.id.dateselect_tag);
        mDateSelectView = findViewById(R.id.dateselect_view);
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
                // Both flags are needed, because CLEAR_TASK is ignored without NEW_TASK. Together
                // they remove every activity in the task before ActivityMain starts, and
                // ActivityMain gets the tapped position as "page_type".
                returnHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                returnHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(returnHome);
                return false;
            }
        });
    }

    private void setView() {
        mTitleView.setTitle(mActivity.getString(R.string.record_coupon_title), true);
        mDateSelectView.setCouponId(itemPG);
        mTabView.setPosition(4);
    }
}
