/*
 * Shows a CompleteView for one ItemFunComplete under a title bar and a tab bar with position 3
 * selected. The item arrives as the serializable item_data extra and is saved under the same key
 * in onSaveInstanceState, so it survives recreation. Selecting a tab restarts ActivityMain as the
 * root of a new, cleared task with the chosen page_type.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemFunComplete;
import com.garnelio.qsmem.object.fun.complete.CompleteView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityFunComplete extends BaseActivity {

    private TitleView mTitleView;
    private TabView mTabView;
    private CompleteView mCompleteView;
    private Activity mActivity;
    private ItemFunComplete itemFC;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("item_data", itemFC);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        setContentView(R.layout.activity_fun_complete);
        // savedInstanceState is null only on first creation; after recreation the item is read
        // back from the Bundle under the same key it was saved with.
        if(savedInstanceState == null) {
            itemFC = (ItemFunComplete) getIntent().getSerializableExtra("item_data");
        } else {
            itemFC = (ItemFunComplete) savedInstanceState.getSerializable("item_data");
        }
        mTitleView = findViewById(R.id.fun_complete_title);
        mTabView = findViewById(R.id.fun_complete_tag);
        mCompleteView = findViewById(R.id.fun_complete_view);

        initListener();
        mTitleView.setTitle(mActivity.getString(R.string.fun_detail_title), true);
        mTabView.setPosition(3);
        // If the launching intent had no item_data extra, getSerializableExtra returns null and
        // the view receives null.
        mCompleteView.setItemData(itemFC);
    }

    private void initListener() {
        mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
            @Override
            public boolean onSelect(int pos) {
                Intent intent = new Intent(mActivity, ActivityMain.class);
                intent.putExtra("page_type", pos);
                // CLEAR_TASK only works together with NEW_TASK; the pair leaves ActivityMain as
                // the only activity in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
                return false;
            }
        });

    }
}
