/*
 * Builds the views for the receipt popup. setView makes the popup fill the screen and take focus,
 * inflates the pop_receipt layout, and stores each widget in the InitPopupReceipt holder.
 * getItemLayout builds one tender row in code, with the amount on the right and the label taking
 * the remaining width to its left.
 */
package com.garnelio.qsmem.object.popup.receipt;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemTenderContent;

public class LayoutPopupReceipt {
    void setView(InitPopupReceipt.ClassVariable variable){
        // Popup size, outside touches and focus are set before the content view is attached.
        variable.mPopupReceipt.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        variable.mPopupReceipt.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        variable.mPopupReceipt.setOutsideTouchable(true);
        variable.mPopupReceipt.setFocusable(true);

        @SuppressLint("InflateParams")
        View view = View.inflate(variable.mContext, R.layout.pop_receipt, null);
        variable.mPopupReceipt.setContentView(view);

        variable.layout = view.findViewById(R.id.popup_receipt);
        variable.store = view.findViewById(R.id.pop_receipt_store);
        variable.number = view.findViewById(R.id.pop_receipt_number);
        variable.money = view.findViewById(R.id.pop_receipt_money);
        variable.time = view.findViewById(R.id.pop_receipt_time);
        variable.content = view.findViewById(R.id.pop_receipt_content);

        variable.cashinIcon = view.findViewById(R.id.pop_receipt_icon_cashin_icon);
        variable.cashinText = view.findViewById(R.id.pop_receipt_icon_cashin_text);

        variable.invoiceInfo = view.findViewById(R.id.pop_invoice_info);
    }

    View getItemLayout(InitPopupReceipt.ClassVariable variable, ItemTenderContent tenderContent) {
        RelativeLayout layout = new RelativeLayout(variable.mContext);
        // LinearLayout params because rows are added to the LinearLayout content container: full
        // width, height wrapped to the text.
        LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(paramsLinear);

        {
            TextView money = new TextView(variable.mContext);
            RelativeLayout.LayoutParams paramsRelative = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsRelative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(money, paramsRelative);
            money.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
            money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            String format = variable.mContext.getString(R.string.receipt_money_format);
            // The amount is formatted with the same receipt_money_format resource that show uses
            // for the total.
            money.setText(String.format(format, tenderContent.value));
            // The id lets the title's LEFT_OF rule find this view. RelativeLayout rules resolve
            // among siblings, so reusing the header money id only has to be unique within this
            // row.
            money.setId(R.id.pop_receipt_money);
        }

        {
            TextView title = new TextView(variable.mContext);
            // MATCH_PARENT together with LEFT_OF stretches the title from the row's left edge to
            // the amount's left edge, so long labels never overlap the amount.
            RelativeLayout.LayoutParams paramsRelative = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsRelative.addRule(RelativeLayout.LEFT_OF, R.id.pop_receipt_money);
            layout.addView(title, paramsRelative);
            title.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setText(tenderContent.key);
        }

        return layout;
    }
}
