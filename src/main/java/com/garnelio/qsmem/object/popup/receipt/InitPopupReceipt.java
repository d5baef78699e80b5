/*
 * Fills and shows a full-screen popup for one receipt and dismisses it when tapped. init creates a
 * shared ClassVariable holder, lets LayoutPopupReceipt inflate the view and store its widgets
 * there, then attaches the tap listener. show and close read that same holder, so init must run
 * first. show writes the header fields, rebuilds one row per tender entry, and sets the reward
 * line from two flags.
 */
package com.garnelio.qsmem.object.popup.receipt;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.object.textview.AutoResizeTextView;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemReceipt;

public class InitPopupReceipt {

    private ClassVariable variable;
    private LayoutPopupReceipt layout;

    /**
     * Holder shared with LayoutPopupReceipt: the context, anchor view and popup are set here, and
     * the widget fields are filled by setView.
     */
    class ClassVariable{
        Context mContext;
        View contentView;
        PopupReceipt mPopupReceipt;

        RelativeLayout layout;
        TextView store,number;
        AutoResizeTextView money,time;
        LinearLayout content;

        View cashinIcon;
        TextView cashinText;

        TextView invoiceInfo;
    }

    void init(Context mContext, View contentView, PopupReceipt mPopupReceipt){
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.contentView = contentView;
        variable.mPopupReceipt = mPopupReceipt;

        layout = new LayoutPopupReceipt();
        // Must run before initListener, because the listener attaches to variable.layout, which is
        // null until setView assigns it.
        layout.setView(variable);

        initListener();
    }

    private void initListener(){
        // Tapping anywhere on the root layout of the popup content dismisses it.
        variable.layout.setOnClickListener(v -> close());
    }



    /**
     * Analytics are recorded on every call, but the fields are refreshed only when the popup is
     * not already showing. mContext must be an Activity, or the cast below throws.
     */
    void show(ItemReceipt itemReceipt){
        AppApplication.sandView("消費記錄_發票記錄_發票詳情");
        AppApplication.logEvent("消費記錄", "發票記錄", "消費記錄_發票記錄_發票詳情");
        if(!variable.mPopupReceipt.isShowing() && !((Activity) variable.mContext).isFinishing()) {
            variable.mPopupReceipt.showAtLocation(variable.contentView, Gravity.CENTER, 0, 0);

            variable.store.setText(itemReceipt.brand_name);
            variable.number.setText(itemReceipt.receipt_number);

            variable.invoiceInfo.setText(itemReceipt.invoice_info);

            String format = variable.mContext.getString(R.string.receipt_money_format);
            variable.money.setText(String.format(format, itemReceipt.consumption_amount));
            variable.time.setText(itemReceipt.transaction_datetime);

            // Rows from an earlier show are cleared first; otherwise each show would append
            // another copy of the tender rows.
            variable.content.removeAllViews();
            // Each tender_info group holds a tender_content list, and every entry becomes one row,
            // so two groups with three entries each give six rows.
            for (int i = 0 ; i < itemReceipt.tender_info.size() ; i++) {
                for (int j = 0 ; j < itemReceipt.tender_info.get(i).tender_content.size() ; j++) {
                    View itemView = layout.getItemLayout(variable,itemReceipt.tender_info.get(i).tender_content.get(j));
                    if (itemView != null)
                        variable.content.addView(itemView);
                }
            }
            // Both flags give textArray[0] + "," + textArray[1]. returngift alone gives
            // textArray[1] with no leading comma, and cashin_item needs at least two entries. With
            // neither flag set, the icon and text are hidden.
            if (itemReceipt.reachmoney || itemReceipt.returngift) {
                variable.cashinIcon.setVisibility(View.VISIBLE);
                variable.cashinText.setVisibility(View.VISIBLE);
                String text = "";
                String[] textArray = variable.mContext.getResources().getStringArray(R.array.cashin_item);
                if (itemReceipt.reachmoney)
                    text += textArray[0];
                if (itemReceipt.returngift) {
                    if (!("").equals(text))
                        text += ",";
                    text += textArray[1];
                }
                variable.cashinText.setText(text);
            } else {
                variable.cashinIcon.setVisibility(View.GONE);
                variable.cashinText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The isFinishing guard skips dismiss while the host Activity is shutting down.
     */
    void close(){
        if(variable.mPopupReceipt.isShowing() && !((Activity) variable.mContext).isFinishing())
            variable.mPopupReceipt.dismiss();
    }
}
