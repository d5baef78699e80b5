/*
 * Shows a FolderView under a title bar and a tab bar with position 1 selected, and the title bar
 * shows QPay and has setResult(true) applied. The tag_type extra picks the folder's tab, and a
 * TRANSFER_INIT_REQUEST_CODE result replaces it. Selecting any tab restarts ActivityMain as the
 * root of a new, cleared task, passing the position as page_type.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.folder.FolderView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.Constant;

public class ActivityFolder extends BaseActivity {

    private TitleView mTitleView;
    private TabView mTabView;
    private FolderView mFolderView;
    private Activity mActivity;
    private int tagType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        setContentView(R.layout.activity_folder);
        // Read from the intent each time onCreate runs, defaulting to 0; no saved-state copy is
        // kept.
        tagType = getIntent().getIntExtra("tag_type", 0);
        mTitleView = findViewById(R.id.folder_title);
        mTabView = findViewById(R.id.folder_tag);
        mFolderView = findViewById(R.id.folder_view);

        initListener();

        mTitleView.setTitle(mActivity.getString(R.string.folder_title), true);
        mTitleView.showQPay(true);
        mTitleView.setResult(true);
        mTabView.setPosition(1);
        mFolderView.setTagType(tagType);
    }

    private void initListener() {
        mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
            @Override
            public boolean onSelect(int pos) {
                Intent intent = new Intent(mActivity, ActivityMain.class);
                intent.putExtra("page_type", pos);
                // CLEAR_TASK takes effect only together with NEW_TASK, so this activity's task is
                // cleared and ActivityMain becomes its root.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and any other request code falls through the switch
        // without changes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.TRANSFER_INIT_REQUEST_CODE:
                    // The tab comes back in data (TransferView and InitContentView put 2),
                    // defaulting to 2 when absent.
                    tagType = data.getIntExtra("tag_type", 2);
                    initListener();

                    mTabView.setPosition(1);
                    mFolderView.setTagType(tagType);
                    break;
            }
        }
    }
}
