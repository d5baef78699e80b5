/*
 * Shows an FAQView in either FAQ mode or delete mode, chosen by the is_delete flag, and titles the
 * screen to match.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.faq.FAQView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityFAQ extends BaseActivity {

    private FAQView mFaqView;
    private TitleView mTitleView;
    private boolean isDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq);

        // The flag comes from the launching intent on first creation and from the saved Bundle
        // after recreation, which onSaveInstanceState writes under the same key; both default to
        // false, the FAQ mode.
        if(savedInstanceState == null) {
            isDelete = getIntent().getBooleanExtra("is_delete", false);
        } else {
            isDelete = savedInstanceState.getBoolean("is_delete", false);
        }

        mTitleView = findViewById(R.id.faq_title);
        mFaqView = findViewById(R.id.faq_view);

        mFaqView.init(this, isDelete);

        mTitleView.setTitle(getString(isDelete ? R.string.delete_title : R.string.faq_title), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_delete", isDelete);
    }
}
