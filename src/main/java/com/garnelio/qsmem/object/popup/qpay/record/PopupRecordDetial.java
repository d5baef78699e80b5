/*
 * Displays one QPay payment receipt. Construction logs an analytics event and makes the button
 * close the popup. show fills the header and card fields from an ItemReceipt and rebuilds the list
 * of tender rows, taking the price from the row keyed "QPay".
 */
package com.garnelio.qsmem.object.popup.qpay.record;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemReceipt;
import com.garnelio.qsmem.domain.ItemTenderContent;

public class PopupRecordDetial extends LayoutHolder {
    /**
     * super runs first and sets clickBtn and the other views, so init can attach the listener.
     */
    public PopupRecordDetial(Context mContext, View contentView) {
        super(mContext, contentView);
        this.init();
    }

    public void init() {
        // Logs the event each time a popup is constructed, not each time it is shown.
        AppApplication.logEvent("QPay", "QPay支付記錄", "QPay支付記錄詳情");
        this.initListener();
    }

    private void initListener() {
        this.clickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    public void show(ItemReceipt mItem) {
        // Returns without changing any field if the popup is already showing or the activity is
        // finishing. mContext must be an Activity for the cast.
        if (this.isShowing() || ((Activity) this.mContext).isFinishing()) {
            return;
        }
        this.showAtLocation(this.contentView, Gravity.CENTER, 0, 0);

        this.textName.setText(mItem.brand_name);
        this.textTicket.setText(mItem.receipt_number);
        this.textTime.setText(mItem.transaction_datetime);
        // mItem.bankcredit_info and tender_info, and each group's tender_content, must be
        // non-null, or the dereferences here and below throw a NullPointerException.
        this.textNum.setText(mItem.bankcredit_info.order_no);
        // One row per tender_content entry across all tender_info groups. Rows from an earlier
        // show on the same instance are cleared first.
        this.contentLayout.removeAllViews();
        // Example: groups [[Cash 100], [QPay 50, Points 10]] give three rows in that order, and
        // the price shows 50 formatted with receipt_money_format.
        this.textPrice.setText("");
        for (int iBigIndex = 0; iBigIndex < mItem.tender_info.size(); iBigIndex++) {
            for (int iSignIndex = 0; iSignIndex < mItem.tender_info.get(iBigIndex).tender_content.size(); iSignIndex++) {
                ItemTenderContent smallItem = mItem.tender_info.get(iBigIndex).tender_content.get(iSignIndex);
                View itemLayout = this.getItemLayout(smallItem);
                if (itemLayout != null) {
                    this.contentLayout.addView(itemLayout);
                    // The price field takes the row keyed exactly "QPay". With several such rows
                    // the last wins; with none it stays empty.
                    if ("QPay".equals(smallItem.key)) {
                        String strMoney = this.mContext.getString(R.string.receipt_money_format);
                        this.textPrice.setText(String.format(strMoney, smallItem.value));
                    }
                }
            }
        }
        // The card name, sec_no, installment count and transaction type come from bankcredit_info.
        this.textBack.setText(mItem.bankcredit_info.cardname);
        this.textCode.setText(mItem.bankcredit_info.sec_no);
        this.textStaging.setText(mItem.bankcredit_info.et_times);
        this.textStates.setText(mItem.bankcredit_info.trans_type);
    }

    public void close() {
        // Does nothing if the popup is not showing or the activity is finishing.
        if (this.isShowing() && !((Activity) this.mContext).isFinishing()) {
            this.dismiss();
        }
    }
}
