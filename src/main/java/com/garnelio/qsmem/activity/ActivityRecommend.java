/*
 * Shows the recommendation page with a title and tab bar. Picking a tab opens ActivityMain,
 * passing the chosen position under "page_type".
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

public class ActivityRecommend extends BaseActivity {
    private Activity mActivity;
    private TabView mTabView;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        setContentView(R.layout.activity_recommend);

        mTitleView = (TitleView)findViewById(R.id.recommend_title);
        mTabView = (TabView)findViewById(R.id.recommend_tag);

        initListener();

        mTitleView.setTitle(mActivity.getString(R.string.recommend_title), true);
    }


    private void initListener(){
        mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
            @Override
            public boolean onSelect(int position) {
                Intent mIntent = new Intent(mActivity, ActivityMain.class);
                mIntent.putExtra("page_type", position);
                // Used together with NEW_TASK, CLEAR_TASK clears the existing task first, so
                // ActivityMain starts as its root and this page is gone.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(mIntent);
                return false;
            }
        });
    }
}
