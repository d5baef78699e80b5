/*
 * Displays the rules text of one lottery. The title and an HTML fragment come from intent extras
 * or, after recreation, from the saved state, which onSaveInstanceState writes under the same
 * keys. setView puts the title in TitleView and loads the fragment, wrapped by convertHtmlTag,
 * into a WebView.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityLotteryPolicy extends BaseActivity {

    private Activity mActivity;
    private String content, title;
    private TitleView mTitleView;
    private WebView mContentView;
    private SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_policy);

        mActivity = this;
        mPrefs = getSharedPreferences(SetResolution.UserData, MODE_PRIVATE);

        if(savedInstanceState == null) {
            content = getIntent().getStringExtra("lottery_content");
            title = getIntent().getStringExtra("lottery_title");
        } else {
            content = savedInstanceState.getString("lottery_content");
            title = savedInstanceState.getString("lottery_title");
        }

        findView();
        setView();
        clickListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lottery_content", content);
        outState.putString("lottery_title", title);
    }

    /**
     * Find View
     */
    private void findView() {
        mTitleView = findViewById(R.id.policy_title);
        mContentView = findViewById(R.id.policy_content);
    }

    /**
     * Set View
     */
    private void setView() {
        mTitleView.setTitle(title, true);
        // The content is loaded as an in-memory UTF-8 HTML page rather than fetched from a URL.
        mContentView.loadDataWithBaseURL(null, convertHtmlTag(content), "text/html", "UTF-8", null);
    }

    /**
     * Converting HTML Tags
     * @param description      HTML content
     * @return                 Converting Result
     */
    private String convertHtmlTag(String description){
        // The viewport tag fits the page to the device width and locks zoom. pre-line keeps the
        // line breaks of plain text while collapsing runs of spaces. A null description is
        // concatenated as the text "null".
        return "<header>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>" +
                "</header>" +
                "<body style='white-space:pre-line;'>" +
                description +
                "</body>";
    }

    /**
     * Click Listener
     */
    private void clickListener() {
    }
}
