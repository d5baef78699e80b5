/*
 * Hosts QPayRecordView under a title, calls showQPay(true) on that title, and logs an analytics
 * event when created. Every activity result that reaches this screen is handed to the view without
 * any filtering by request or result code here.
 */
package com.garnelio.qsmem.activity;

import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qpay.record.QPayRecordView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQPayRecord extends BaseActivity {

    private TitleView mTitleView;
    private QPayRecordView mQPayRecordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qpay_record);

        mTitleView = (TitleView) findViewById(R.id.qpay_record_title);
        mTitleView.setTitle(getString(R.string.qpay_record_title), true);
        mTitleView.showQPay(true);

        mQPayRecordView = (QPayRecordView) findViewById(R.id.qpay_record_view);

        AppApplication.logEvent("QPay", "QPay支付記錄", "QPay支付記錄");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mQPayRecordView.onActivityResult(requestCode, resultCode, data);
    }
}
