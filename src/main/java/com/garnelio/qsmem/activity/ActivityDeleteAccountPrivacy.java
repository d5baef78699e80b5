/*
 * Shows the account deletion statement in a WebView and lets the user go on to ActivityFAQ only
 * after ticking a checkbox. onCreate runs findView, then setView, then clickListener. The order
 * matters because setView clears the confirm button's click listener and clickListener installs
 * the real one afterwards. The checkbox also switches the button's background and text colour, so
 * its look follows the checked state.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityDeleteAccountPrivacy extends BaseActivity {

    //init
    private Activity mActivity;

    // SharedPreferences
    private SharedPreferences mPrefs;

    // View init
    private TitleView mTitleView;
    private WebView mContentView;

    private CheckBox mCheckbox;
    private Button mConfirmBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account_privacy);
        mActivity = this;

        /**
         * 使用自定義 UserData
         */
        mPrefs = getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        findView();
        setView();

        clickListener();
    }

    private void findView() {
        mTitleView = findViewById(R.id.delete_title);
        mContentView = findViewById(R.id.delete_content);

        mCheckbox = findViewById(R.id.delete_checkbox);
        mConfirmBtn = findViewById(R.id.btn_confirm);
    }

    private void setView() {
        mContentView.loadUrl(mActivity.getString(R.string.會員註銷聲明書));
        mTitleView.setTitle(getString(R.string.delete_account_privacy), true);
        mTitleView.setResult(true);
        mConfirmBtn.setOnClickListener(null);
    }

    private void clickListener() {
        mCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checked, the button gets the green background with black text. When
                // unchecked, it gets the other background with grey #C8C8C8 text.
                if (mCheckbox.isChecked()) {
                    mConfirmBtn.setBackgroundResource(R.drawable.bg_button_green);
                    mConfirmBtn.setTextColor(Color.parseColor("#000000"));
                } else {
                    mConfirmBtn.setBackgroundResource(R.drawable.bg_button_bank);
                    mConfirmBtn.setTextColor(Color.parseColor("#C8C8C8"));
                }
            }
        });

        // 按同意,前往註銷問答
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button stays clickable while the box is unchecked, so this check is what
                // stops the user from moving on without ticking it.
                if (!mCheckbox.isChecked()) {
                    return;
                }

                Intent faq = new Intent(mActivity, ActivityFAQ.class);
                // ActivityFAQ receives "is_delete" set to true, and finish removes this screen so
                // that back navigation skips it.
                faq.putExtra("is_delete", true);
                mActivity.startActivity(faq);
                finish();
            }
        });
    }
}
