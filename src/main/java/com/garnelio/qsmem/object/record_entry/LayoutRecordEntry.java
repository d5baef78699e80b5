/*
 * Builds the views for InitRecordEntry from its shared ViewState. setView inflates the popup frame
 * into the RecordEntryView, sizes it, and stores the row container and the send and cancel
 * buttons. getItemView builds one form row by position: a title, a horizontal field box and a 1dp
 * gray line, with input type, hint and filters chosen per position. InitRecordEntry reads the
 * fields back through this child order: title at 0, field box at 1, line at 2.
 */
package com.garnelio.qsmem.object.record_entry;

import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.utils.AppUtils;

public class LayoutRecordEntry {

    void setView(InitRecordEntry.ViewState variable) {
        View mView = View.inflate(variable.mContext, R.layout.pop_record_entry, null);
        variable.mRecordEntryView.addView(mView);
        variable.mRecordEntryView.setFocusable(true);
        variable.mRecordEntryView.setFocusableInTouchMode(true);

        RelativeLayout layoutCenter = mView.findViewById(R.id.popup_record_entry_frame);
        // Fixes the frame at 300 by 450 dp, whatever size the inflated layout asks for.
        layoutCenter.getLayoutParams().width = Utils.convertDpToPixel(300, variable.mContext);
        layoutCenter.getLayoutParams().height = Utils.convertDpToPixel(450, variable.mContext);
        // setItemLayout adds the rows to contentL, and sand and cancel get their listeners in
        // InitRecordEntry.initListener.
        variable.contentL = mView.findViewById(R.id.popup_record_entry_layout);
        variable.sand = mView.findViewById(R.id.popup_record_entry_sand);
        variable.cancel = mView.findViewById(R.id.popup_record_entry_cancel);
    }

    /**
     * position selects the kind of row: 0 invoice number, 1 amount, 2 date, 3 random code. items
     * and itemsHint must both have an entry at position.
     */
    View getItemView(InitRecordEntry.ViewState variable, int position) {
        LinearLayout  layoutParent  = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        parentParams.setMargins(0, Utils.convertDpToPixel(5, variable.mContext), 0, 0);
        layoutParent.setOrientation(LinearLayout.VERTICAL);
        layoutParent.setLayoutParams(parentParams);

        //titleName
        TextView titleName = new TextView(variable.mContext);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParent.addView(titleName,titleParams);
        titleName.setText(variable.items[position]);
        titleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleName.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        titleName.setGravity(Gravity.CENTER);

        //先將layout包起來
        LinearLayout layoutLV = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutLV.setOrientation(LinearLayout.HORIZONTAL);
        layoutParent.addView(layoutLV, layoutParams);

        EditText editCen1 = new EditText(variable.mContext);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Weight 6 here and weight 4 on the second field share row 0 between the two fields; the
        // other rows hold only this field.
        editParams.weight = 6;
        layoutLV.addView(editCen1, editParams);
        editCen1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        editCen1.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        editCen1.setHintTextColor(ContextCompat.getColor(variable.mContext, R.color.gray));
        editCen1.setBackgroundColor(ContextCompat.getColor(variable.mContext, android.R.color.transparent));
        editCen1.setGravity(Gravity.CENTER);
        // The row whose hint equals that literal gets the prefix field: a fixed hint resource,
        // input shown in capitals, and at most 2 characters typed.
        if("發票號碼".equals(variable.itemsHint[position])) {
            editCen1.setHint(R.string.code_record_entry_code1);
            editCen1.setTransformationMethod(new AppUtils.AllCapTransformationMethod());
            editCen1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        } else {
            editCen1.setHint(variable.itemsHint[position]);
        }
        // Phone-type keypad for the amount; the text is checked only for being empty.
        if(position == 1) editCen1.setInputType(InputType.TYPE_CLASS_PHONE);
        if(position == 2) {
            // TYPE_NULL stops the soft keyboard, and the touch listener opens the date picker
            // instead, so this field is filled only through the picker.
            editCen1.setInputType(InputType.TYPE_NULL);
            editCen1.setOnTouchListener(variable.dateListener);
        }
        if(position == 3) editCen1.setInputType(InputType.TYPE_CLASS_PHONE);

        // Row 0 gets a second field for the eight-character number, which checkData reads as child
        // 1 of the box.
        if(position == 0) {
            EditText editCen2 = new EditText(variable.mContext);
            LinearLayout.LayoutParams edit2Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            edit2Params.weight = 4;
            layoutLV.addView(editCen2, edit2Params);
            editCen2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            editCen2.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
            editCen2.setHintTextColor(ContextCompat.getColor(variable.mContext, R.color.gray));
            editCen2.setBackgroundColor(ContextCompat.getColor(variable.mContext, android.R.color.transparent));
            editCen2.setGravity(Gravity.CENTER);
            editCen2.setHint(R.string.code_record_entry_code2);
            editCen2.setInputType(InputType.TYPE_CLASS_PHONE);
            // Caps input at 8 characters, matching the length that checkData requires.
            editCen2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        }

        // add under line
        View lineView = getLineView(variable);
        layoutParent.addView(lineView);

        return layoutParent;
    }


    //=== know function ==//

    private View getLineView(InitRecordEntry.ViewState variable) {
        // add under line
        View lineView = new View(variable.mContext);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.convertDpToPixel(1,variable.mContext)
        );
        lineView.setLayoutParams(lineParams);
        lineView.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray));
        return lineView;
    }
}
