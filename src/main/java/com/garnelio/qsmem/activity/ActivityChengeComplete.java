/*
 * Shows the confirmation screen after a gift exchange, handing the exchanged ItemGiftExchange to a
 * CompleteView below a title and a tab bar. onCreate loads the item, then findView looks up the
 * three views and wires the tab listener, and setView fills them. setView must run after findView
 * because it uses the views that findView looked up.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemGiftExchange;
import com.garnelio.qsmem.object.record.coupon.complete.CompleteView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityChengeComplete extends BaseActivity {

    // init
    private Activity mActivity;

    // Item init
    private ItemGiftExchange itemGE;

    // view init
    private TitleView mTitleView;
    private TabView mTabView;
    private CompleteView mCompleteView;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("item_data", itemGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_chenge_complete);

        // A null bundle means a fresh launch, so the item comes from the launching intent. After
        // recreation it comes from the bundle written by onSaveInstanceState, and both places use
        // the "item_data" key.
        if (savedInstanceState == null) {
            itemGE = (ItemGiftExchange) getIntent().getSerializableExtra("item_data");
        } else {
            itemGE = (ItemGiftExchange) savedInstanceState.getSerializable("item_data");
        }
        findView();
        setView();
    }

    private void findView() {
        mTitleView = findViewById(R.id.change_complete_title);
        mTabView = findViewById(R.id.change_complete_tag);
        mCompleteView = findViewById(R.id.change_complete_view);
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
                // CLEAR_TASK only takes effect together with NEW_TASK. Together they empty this
                // task's stack, so ActivityMain starts as its new root and opens on the tapped
                // tab's position.
                returnHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                returnHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(returnHome);
                return false;
            }
        });

    }

    private void setView() {
        mTitleView.setTitle(mActivity.getString(R.string.change_check_title), true);
        // Tab 0 is highlighted while this screen is shown.
        mTabView.setPosition(0);
        mCompleteView.setItemData(itemGE);
    }
}
