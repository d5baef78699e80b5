/*
 * Sets up the recommend popup as full-screen, dismissable by outside touch and focusable. It then
 * inflates pop_recommend without a parent and stores the skip and send buttons, the edit field,
 * the text view and both mode buttons in the InitPopupRecommend holder.
 */
package com.garnelio.qsmem.object.popup.recommend;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.WindowManager;

import com.garnelio.qsmem.R;

public class LayoutPopupRecommend {
    void setView(InitPopupRecommend.ClassVariable variable){
        variable.mPopupRecommend.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        variable.mPopupRecommend.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        variable.mPopupRecommend.setOutsideTouchable(true);
        variable.mPopupRecommend.setFocusable(true);

        @SuppressLint("InflateParams")
        View view = View.inflate(variable.mContext, R.layout.pop_recommend, null);
        variable.mPopupRecommend.setContentView(view);

        variable.skip = view.findViewById(R.id.popup_recommend_button_skip);
        variable.sand = view.findViewById(R.id.popup_recommend_button_sand);
        variable.edit = view.findViewById(R.id.popup_recommend_edit);
        variable.textView = view.findViewById(R.id.popup_recommend_text);
        variable.personalsuggest = view.findViewById(R.id.popup_recommend_personalsuggest);
        variable.shopsuggest = view.findViewById(R.id.popup_recommend_shopsuggest);
    }
}
