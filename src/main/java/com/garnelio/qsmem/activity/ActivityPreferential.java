/*
 * Hosts a screen made of a title bar, a tab bar and a PreferentialView, and gives the view three
 * values read from the launching Intent: a tag type, a receive type and a code string. The tag
 * type is shifted by one and wrapped before it is passed on. On creation the screen asks for
 * camera permission through AppUtils with request code 100 and logs an analytics event. Selecting
 * a tab restarts ActivityMain in a fresh task, with the chosen tag as its page type.
 */
package com.garnelio.qsmem.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.preferential.PreferentialView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityPreferential extends BaseActivity {

    private TitleView mTitleView;
    private TabView mTabView;
    private PreferentialView mPreferentailView;

    private Activity mActivity;
    private int tagType, receiveType;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        setContentView(R.layout.activity_preferential);

        // The shift and wrap map values into 0..4 for non-negative input. A missing extra gives 0
        // → 1, and 4 gives 5 % 5 = 0. A negative extra such as -3 gives -2, because Java's % keeps
        // the sign of the dividend.
        tagType = getIntent().getIntExtra("tag_type", 0);
        tagType++;
        tagType = tagType % 5;

        receiveType = getIntent().getIntExtra("receive_type", 0);
        code = getIntent().getStringExtra("url_code");

        mTitleView = (TitleView) findViewById(R.id.preferential_title);
        mTitleView.setTitle(mActivity.getString(R.string.record_coupon_title), true);
        mTitleView.setBackgroundColor(Color.parseColor("#F1F1F1"));

        mTabView = (TabView) findViewById(R.id.preferential_tag);
        mPreferentailView = (PreferentialView) findViewById(R.id.preferential_view);

        mTabView.setPosition(4);

        // These setters run after findViewById has resolved the view. The code may be null when
        // the url_code extra is absent.
        mPreferentailView.setCode(code);
        mPreferentailView.setReceiveType(receiveType);
        mPreferentailView.setTagType(tagType);

        AppUtils.sendCheckPermissionEnable(mActivity, 100, Manifest.permission.CAMERA);

        initListener();

        AppApplication.logEvent("優惠兌換", "優惠兌換", "優惠兌換");
    }

    private void initListener() {
        mTabView.setOnItemSelectListener(tag -> {
            Intent intent = new Intent(mActivity, ActivityMain.class);
            intent.putExtra("page_type", tag);
            // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are needed to
            // replace the whole task, this screen included, with a fresh ActivityMain.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            return false;
        });
    }
}
