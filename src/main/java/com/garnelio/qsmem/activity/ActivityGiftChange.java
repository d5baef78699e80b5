/*
 * Shows one purchased gift coupon for checking its exchange. The ItemPurchaseGift and a date
 * string come from intent extras, or after recreation from the saved state, and are passed to
 * ChangeView through setCouponId. The activity forwards onResume and onPause to ChangeView so the
 * view follows the activity lifecycle. Choosing a tab sends the user to ActivityMain at that tab
 * in a fresh task.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemPurchaseGift;
import com.garnelio.qsmem.object.record.coupon.change.ChangeView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityGiftChange extends BaseActivity {

    /**
     * It is stored through putSerializable, so ItemPurchaseGift has to stay Serializable for both
     * the intent extra and state saving to compile and work.
     */
    private ItemPurchaseGift itemPG;
    private TitleView mTitleView;
    private Activity mActivity;
    private TabView mTabView;
    private ChangeView mChangeView;
    private String dateItem;

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("coupon_data", itemPG);
        savedInstanceState.putString("date_item", dateItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_gift_change);

        if(savedInstanceState == null){
            itemPG = (ItemPurchaseGift)getIntent().getSerializableExtra("coupon_data");
            dateItem = getIntent().getStringExtra("date_item");
        }else{
            itemPG = (ItemPurchaseGift) savedInstanceState.getSerializable("coupon_data");
            dateItem = savedInstanceState.getString("date_item");
        }

        mTitleView = (TitleView) findViewById(R.id.gift_change_title);
        mTabView = (TabView) findViewById(R.id.gift_change_tag);
        mChangeView = (ChangeView) findViewById(R.id.gift_change_view);

        // The tab listener is attached before the view is filled, and setCouponId receives
        // whatever was restored, including null when the extra is missing.
        initListener();

        mTitleView.setTitle(mActivity.getString(R.string.change_check_title), true);
        mTabView.setPosition(4);
        mChangeView.setCouponId(itemPG, dateItem);



    }

    private void initListener(){
        mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
            @Override
            public boolean onSelect(int position) {
                //go to the main page on the selected tab
                Intent intent = new Intent(
                        mActivity, ActivityMain.class);
                intent.putExtra("page_type", position);
                // Clearing the task and starting a new one leaves ActivityMain as the only
                // activity, so Back cannot come back to this coupon.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mChangeView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mChangeView.onPause();
    }
}
