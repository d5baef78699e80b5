/*
 * Shows bank description HTML in a WebView, with a cancel button that closes the screen and a
 * confirm button that replaces it with ActivityBankList. The HTML comes from the api_content
 * extra, or after recreation from the saved bundle under the same key. It falls back to the
 * bank_description preference when neither holds a value.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityBankDescription extends BaseActivity {

    private Activity mActivity;
    private TitleView mTitleView;

    private WebView mContentView;
    private Button mCancelBtn, mConfirmBtn;
    private SharedPreferences mPrefs;

    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_description);
        mActivity = this;

        mPrefs = getSharedPreferences(SetResolution.UserData, MODE_PRIVATE);
        if (savedInstanceState == null) {
            content = (String) getIntent().getSerializableExtra("api_content");
        } else {
            content = (String) savedInstanceState.getSerializable("api_content");
        }

        findView();
        setView();
        clickListener();
    }

    private void findView() {
        mTitleView = findViewById(R.id.bank_title);
        mContentView = findViewById(R.id.bank_content);
        mCancelBtn = findViewById(R.id.btn_cancel);
        mConfirmBtn = findViewById(R.id.btn_confirm);
    }

    private void setView() {

        // A null content, for example when the screen is launched without api_content as
        // ActivityBankCard does, is replaced by the stored description, or by an empty page if
        // that preference is missing.
        if (content == null) {
            content = mPrefs.getString("bank_description", "");
        }

        // A null base URL loads the HTML as plain data in UTF-8 with no history URL.
        mContentView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        mTitleView.setTitle(getString(R.string.record_coupon_title), true);
        mTitleView.setResult(true);
    }

    private void clickListener() {
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm opens the bank list and finishes this screen, so back does not return to
                // the description.
                Intent intent = new Intent(mActivity, ActivityBankList.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        });

    }
}
