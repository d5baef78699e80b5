/*
 * Shows the discount record screen: a title and a tab bar fixed on position 1, with no data passed
 * in or saved. Tapping any tab clears the task and starts ActivityMain with the tapped position as
 * "page_type".
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityDiscountRecord extends BaseActivity {

    // init
    private Activity mActivity;

    // view init
    private TitleView mTitleView;
    private TabView mTabView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_discount_record);
        mTitleView = findViewById(R.id.discount_record_title);
        mTitleView.setTitle(mActivity.getString(R.string.discounr_record_title), true);
        mTabView = findViewById(R.id.discount_record_tag);
        // Highlights position 1, the same tab the discount list screen uses.
        mTabView.setPosition(1);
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
                // NEW_TASK is required for CLEAR_TASK to take effect, so dropping either flag
                // would leave this screen on the back stack.
                returnHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                returnHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(returnHome);
                return false;
            }
        });

    }
}
