/*
 * Sets up the record screen. init stores the context and view in a shared ClassVariable, has
 * LayoutRecordView build the tag bar and content container, then attaches the tag listener.
 * Selecting a tag swaps the fragment shown in the content container and logs an analytics event
 * for that choice.
 */
package com.garnelio.qsmem.object.record;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.fragment.PointFragment;
import com.garnelio.qsmem.fragment.QpayRecordFragment;
import com.garnelio.qsmem.fragment.QwalletRecordFragment;
import com.garnelio.qsmem.fragment.ReceiptFragment;
import com.garnelio.qsmem.object.record.tag.InitTagView;
import com.garnelio.qsmem.object.record.tag.TagView;

public class InitRecordView {
    private ClassVariable variable;
    private LayoutRecordView layout;
    void init(Context mContext, RecordView mRecordView) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mRecordView = mRecordView;

        layout = new LayoutRecordView();
        layout.setView(variable);
        // Must follow setView, which is what creates variable.mTagView.
        initListener();
    }

    /**
     * Valid only after init, since mTagView is created there.
     */
    void setTagType(int type) {
        variable.mTagView.setTagType(type);
    }

    private void initListener() {
        variable.mTagView.setOnItemSelectListener(new InitTagView.OnItemSelectListener() {
            @Override
            public void onSelect(int type) {
                // The context must be a FragmentActivity, or this cast throws ClassCastException.
                FragmentManager fragmentManager = ((FragmentActivity) variable.mContext).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Types 0 to 3 each put a different fragment into record_content_layout. Any other
                // value leaves the transaction empty, so the fragment already shown stays.
                switch (type) {
                    case 0:
                        fragmentTransaction.replace(R.id.record_content_layout, ReceiptFragment.newInstance());
                        AppApplication.logEvent("消費記錄","點數記錄","消費記錄_點數記錄");
                        break;
                    case 1:
                        fragmentTransaction.replace(R.id.record_content_layout, PointFragment.newInstance());
                        AppApplication.logEvent("消費記錄","發票記錄","消費記錄_發票記錄");
                        break;
                    case 2:
                        fragmentTransaction.replace(R.id.record_content_layout, QpayRecordFragment.newInstance());
                        AppApplication.logEvent("QPay","QPay支付記錄","QPay支付記錄");
                        break;
                    case 3:
                        fragmentTransaction.replace(R.id.record_content_layout, QwalletRecordFragment.newInstance());
                        AppApplication.logEvent("QWallet","儲值支付記錄","QWallet_儲值支付記錄");
                        break;
                }
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state. The cost is that the change may be lost if that saved state is
                // later restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    class ClassVariable {
        Context mContext;
        RecordView mRecordView;
        TagView mTagView;
    }

}
