/*
 * Shows a titled screen with a tab bar whose first tab is marked, and sends every tab selection to
 * ActivityMain in a fresh task, passing the chosen tab index.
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

public class ActivityAction extends BaseActivity {

    private Activity mActivity;
    private TitleView mTitleView;
    private TabView mTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setContentView(R.layout.activity_action);

        mTitleView = findViewById(R.id.action_title);
        mTabView = findViewById(R.id.action_tag);

        initListener();

        mTitleView.setTitle(mActivity.getString(R.string.action_title), true);

        mTabView.setPosition(0);

    }

    private void initListener() {
        mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
            @Override
            public boolean onSelect(int position) {
                // Each selection builds the same intent whatever its position; only the page_type
                // extra differs.
                Intent intent = new Intent(mActivity, ActivityMain.class);
                intent.putExtra("page_type", position);
                // CLEAR_TASK together with NEW_TASK removes the current task's activities and
                // starts ActivityMain as the new root, so back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);

                return false;
            }
        });
    }
}
