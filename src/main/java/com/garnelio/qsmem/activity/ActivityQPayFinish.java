/*
 * Shows QPayFinishView under a title and passes it one flag, back_discount_page. The flag is read
 * from the Intent on first launch, or from the saved bundle after recreation.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qpay.finish.QPayFinishView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQPayFinish extends BaseActivity {

    private TitleView mTitleView;
    private QPayFinishView mFinishView;

    private Boolean isBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qpay_finish);

        // A missing extra defaults to false, the same default used when reading the saved bundle,
        // so both paths agree.
        if (savedInstanceState == null) {
            isBack = getIntent().getBooleanExtra("back_discount_page", false);

        } else {
            isBack = savedInstanceState.getBoolean("back_discount_page", false);
        }

        mTitleView = (TitleView) findViewById(R.id.qpay_finish_title);
        mTitleView.setTitle(getString(R.string.qpay_finish_title), false);

        mFinishView = (QPayFinishView) findViewById(R.id.qpay_finish_view);
        mFinishView.setParams(isBack);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // isBack is a boxed Boolean, so the null check prevents an unboxing error. A null value is
        // saved as false.
        outState.putBoolean("back_discount_page", isBack != null && isBack);
    }
}
