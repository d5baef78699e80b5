/*
 * Builds the FAQ or delete-request form in code, inside the view held by the shared
 * InitFAQView.ClassVariable. setView pads the host and adds a white vertical panel with a centred
 * heading and an inner item container. It then calls setItemLayout to add one input row per entry
 * in items, and setButtonLayout to put the send button below them. Each row from setTextItem holds
 * a title, an EditText and a divider, and setItemLayout relies on that child order. The new
 * containers and the button are stored on the shared ClassVariable rather than returned, and
 * isDelete changes both the heading text and the fifth row's content.
 */
package com.garnelio.qsmem.object.faq;

import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutFAQView {

    void setView(InitFAQView.ClassVariable mClass) {
        mClass.mFAQView.setPadding(Utils.convertDpToPixel(20, mClass.mContext), Utils.convertDpToPixel(20, mClass.mContext),
                Utils.convertDpToPixel(20, mClass.mContext), Utils.convertDpToPixel(20, mClass.mContext));

        mClass.contentLayout = new LinearLayout(mClass.mContext);
        mClass.mFAQView.addView(mClass.contentLayout);
        mClass.contentLayout.setOrientation(LinearLayout.VERTICAL);
        mClass.contentLayout.setBackgroundColor(Color.WHITE);
        // Because the panel itself can take focus in touch mode, focus has somewhere to rest other
        // than the first EditText row.
        mClass.contentLayout.setFocusableInTouchMode(true);
        mClass.contentLayout.setFocusable(true);
        mClass.contentLayout.setPadding(Utils.convertDpToPixel(10, mClass.mContext), Utils.convertDpToPixel(10, mClass.mContext),
                Utils.convertDpToPixel(10, mClass.mContext), Utils.convertDpToPixel(10, mClass.mContext));

        TextView mTextView1 = new TextView(mClass.mContext);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mClass.contentLayout.addView(mTextView1, layoutParams1);
        mTextView1.setText(mClass.isDelete ? R.string.delete_text : R.string.faq_text);
        mTextView1.setGravity(Gravity.CENTER);
        mTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTextView1.setTextColor(ContextCompat.getColor(mClass.mContext, R.color.black));

        // itemLayout must exist and be attached before setItemLayout runs, because every row is
        // added to it. This places the rows between the heading and the button row.
        mClass.itemLayout = new LinearLayout(mClass.mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mClass.contentLayout.addView(mClass.itemLayout, layoutParams2);
        mClass.itemLayout.setOrientation(LinearLayout.VERTICAL);

        // Order matters: the vertical panel stacks children in the order they are added, so
        // calling setButtonLayout first would put the button above the rows.
        setItemLayout(mClass);
        setButtonLayout(mClass);
    }

    /**
     * Adds one row per entry in items and reads the hint from itemsHint at the same index, so
     * itemsHint must be at least as long as items or the loop throws
     * ArrayIndexOutOfBoundsException. Each row is then set up by position: indexes 0 to 4 become
     * single-line, index 1 takes phone input, and index 4 is a read-only field filled by code. Any
     * row past index 4 keeps the EditText defaults.
     */
    private void setItemLayout(InitFAQView.ClassVariable mClass) {
        for (int i = 0; i < mClass.items.length; i++) {
            // The cast holds because setTextItem always builds a LinearLayout. Adding it without
            // params keeps the margins that setTextItem set on the row.
            LinearLayout mLayout = (LinearLayout) setTextItem(mClass, i);
            mClass.itemLayout.addView(mLayout);

            ((TextView) mLayout.getChildAt(0)).setText(mClass.items[i]);
            // Child 0 is the title and child 1 is the EditText, matching the order setTextItem
            // adds them in; reordering there breaks both casts here.
            EditText mEditText = ((EditText) mLayout.getChildAt(1));
            mEditText.setHint(mClass.itemsHint[i]);

            if (i == 0) {
                mEditText.setSingleLine(true);
            }
            if (i == 1) {
                mEditText.setSingleLine(true);
                mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            if (i == 2) {
                mEditText.setSingleLine(true);
            }
            if (i == 3) {
                mEditText.setSingleLine(true);
            }
            if (i == 4) {
                mEditText.setSingleLine(true);
                // TYPE_NULL stops keyboard entry, so this field only shows what code writes into
                // it. In delete mode it holds the fixed check_type text and gets no touch
                // listener. Otherwise it starts at qaItems[0], which must exist, and typeListener
                // handles taps on it.
                mEditText.setInputType(InputType.TYPE_NULL);
                if (mClass.isDelete) {
                    mEditText.setText(mClass.mContext.getString(R.string.check_type));
                } else {
                    mEditText.setText(mClass.qaItems[0]);
                    mEditText.setOnTouchListener(mClass.typeListener);
                }
            }
        }
    }

    /**
     * Builds one blank row: a vertical layout with a 10dp top margin that holds an 18sp centred
     * title, an 18sp centred EditText and a 1dp divider, in that order. The caller fills in the
     * title, the hint and the input behaviour.
     */
    private View setTextItem(InitFAQView.ClassVariable mClass, int item) {
        LinearLayout mLayout = new LinearLayout(mClass.mContext);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, Utils.convertDpToPixel(10, mClass.mContext), 0, 0);
        // Params are set on the row itself because setItemLayout adds it with a plain addView,
        // which keeps these params and their top margin.
        mLayout.setLayoutParams(layoutParams1);
        mLayout.setOrientation(LinearLayout.VERTICAL);

        TextView mTitle = new TextView(mClass.mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(ContextCompat.getColor(mClass.mContext, R.color.black));
        mTitle.setGravity(Gravity.CENTER);
        mLayout.addView(mTitle, layoutParams2);

        EditText mEditText = new EditText(mClass.mContext);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mEditText.setTextColor(ContextCompat.getColor(mClass.mContext, R.color.black));
        mEditText.setHintTextColor(ContextCompat.getColor(mClass.mContext, R.color.gray));
        // A transparent background removes the EditText's default underline; the gray divider
        // added after it takes its place.
        mEditText.setBackgroundColor(ContextCompat.getColor(mClass.mContext, android.R.color.transparent));
        mEditText.setGravity(Gravity.CENTER);
        mLayout.addView(mEditText, layoutParams3);

        View mLine = getLineView(mClass);
        mLayout.addView(mLine);
        return mLayout;
    }

    private View getLineView(InitFAQView.ClassVariable mClass) {
        View mLine = new View(mClass.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.convertDpToPixel(1, mClass.mContext));
        mLine.setLayoutParams(layoutParams);
        mLine.setBackgroundColor(ContextCompat.getColor(mClass.mContext, R.color.gray));
        return mLine;
    }

    /**
     * Appends a centred row, 40dp tall and 20dp below the items, holding one green send button.
     * The button is as wide as its text plus 15dp padding on each side and as tall as the row. It
     * is kept in sandButton, and no click handling is attached here.
     */
    private void setButtonLayout(InitFAQView.ClassVariable mClass) {
        LinearLayout mLayout = new LinearLayout(mClass.mContext);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(40f, mClass.mContext));
        layoutParams1.setMargins(0, Utils.convertDpToPixel(20, mClass.mContext), 0, 0);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setGravity(Gravity.CENTER);
        mClass.contentLayout.addView(mLayout, layoutParams1);

        mClass.sandButton = new Button(mClass.mContext);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams4.setMargins(Utils.convertDpToPixel(10f, mClass.mContext), 0, 0, 0);
        mLayout.addView(mClass.sandButton, layoutParams4);
        mClass.sandButton.setBackgroundResource(R.drawable.bg_button_green);
        mClass.sandButton.setText(R.string.forget_button_sand);
        mClass.sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mClass.sandButton.setTextColor(ContextCompat.getColor(mClass.mContext, R.color.black));
        mClass.sandButton.setPadding(Utils.convertDpToPixel(15f, mClass.mContext), 0,
                Utils.convertDpToPixel(15f, mClass.mContext), 0);
    }
}
