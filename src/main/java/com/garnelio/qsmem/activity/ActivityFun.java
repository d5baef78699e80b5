/*
 * Shows a FunView under a title bar and a tab bar with position 3 selected, with the title bar's
 * QPay shown. The tag_type chosen at launch survives recreation through saved instance state.
 * Selecting a tab restarts ActivityMain as the root of a new, cleared task, passing the tab
 * position as page_type.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.fun.FunView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityFun extends BaseActivity {

    private TitleView mTitleView;
    private TabView mTabView;
    private FunView mFunView;
    private Activity mActivity;
    private int tagType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        setContentView(R.layout.activity_fun);

        // On first creation the tab comes from the intent, and after recreation from the Bundle
        // written in onSaveInstanceState; both sources default to 0.
        if(savedInstanceState == null) {
            tagType = getIntent().getIntExtra("tag_type", 0);
        } else {
            tagType = savedInstanceState.getInt("tag_type", 0);
        }
        mTitleView = findViewById(R.id.fun_title);
        mTabView = findViewById(R.id.fun_tag);
        mFunView = findViewById(R.id.fun_view);

        initListener();

        mTitleView.setTitle(mActivity.getString(R.string.fun_detail_title), true);
        mTitleView.showQPay(true);
        mTabView.setPosition(3);
        mFunView.setTagType(tagType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tag_type", tagType);
    }

    private void initListener() {
        mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
            @Override
            public boolean onSelect(int pos) {
                Intent intent = new Intent(mActivity, ActivityMain.class);
                intent.putExtra("page_type", pos);
                // CLEAR_TASK only works together with NEW_TASK, so the current task, this screen
                // included, is replaced by ActivityMain.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
                return false;
            }
        });
    }
}
