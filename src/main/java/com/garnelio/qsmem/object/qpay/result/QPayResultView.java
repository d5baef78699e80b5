/*
 * Fills the result card from a payment result and gives its two buttons their actions. The
 * constructors build the layout before attaching listeners, since the buttons exist only after
 * super.init. setItemData treats RetCode "00" as success, picks the icon and title, and passes the
 * same flag to setTextView to build the detail rows.
 */
package com.garnelio.qsmem.object.qpay.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityQPayRecord;
import com.garnelio.qsmem.domain.ItemQPayResult;

public class QPayResultView extends LayoutHolder {

    private boolean isOK;

    public QPayResultView(Context context) {
        super(context);
        init(context);
    }

    public QPayResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        super.init(context);
        initListener();
    }

    private void initListener() {
        homeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityMain.class);
                // CLEAR_TASK together with NEW_TASK empties the current task, so the main screen
                // becomes its only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        recordBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the record screen, then closes this one; the cast requires mContext to be
                // an Activity.
                Intent intent = new Intent(mContext, ActivityQPayRecord.class);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
        });
    }

    public void setItemData(ItemQPayResult item) {
        // Any other code, including null, counts as failure, because "00".equals returns false.
        if ("00".equals(item.RetCode)) {
            isOK = true;
        } else {
            isOK = false;
        }
        if (isOK) {
            icon.setBackgroundResource(R.mipmap.icon_confirm_check);
            textTitle.setText(R.string.qpay_result_title_success);
        } else {
            icon.setBackgroundResource(R.mipmap.icon_confirm_fail);
            textTitle.setText(R.string.qpay_result_title_failed);
        }
        setTextView(isOK, item);
    }
}
