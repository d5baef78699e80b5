/*
 * Shows the record screen: it reads an int "tag_type" extra (0 when absent), sets up the title bar
 * with QPay shown, picks the starting tab and passes the same tag type on to RecordView. Choosing
 * any tab leaves this screen by restarting ActivityMain in a fresh task on the chosen page.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.record.RecordView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityRecord extends BaseActivity {

    private Activity mActivity;
    private TitleView mTitleView;
    private TabView mTabView;
    private RecordView mRecordView;
    private int tagType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setContentView(R.layout.activity_record);

        tagType = getIntent().getIntExtra("tag_type", 0);

        mTitleView = findViewById(R.id.record_title);
        mTabView = findViewById(R.id.record_tag);
        mRecordView = findViewById(R.id.record_view);

        initListener();

        mTitleView.setTitle(mActivity.getString(R.string.record_title), true);

        mTitleView.showQPay(true);
        mTitleView.setResult(true);

        // Only tag type 2 starts on tab position 4; every other value, including the default 0,
        // starts on position 0.
        if(tagType == 2){
            mTabView.setPosition(4);
        }else{
            mTabView.setPosition(0);
        }

        mRecordView.setTagType(tagType);
    }

    private void initListener(){
        // The selected position is passed as "page_type". CLEAR_TASK together with NEW_TASK
        // empties the current task, so this screen and everything under it are gone once
        // ActivityMain opens.
        mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
            @Override
            public boolean onSelect(int position) {
                Intent intent = new Intent(mActivity, ActivityMain.class);
                intent.putExtra("page_type", position);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mActivity.startActivity(intent);

                return false;
            }
        });
    }
}
