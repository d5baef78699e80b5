/*
 * Inflates pop_verify into the popup held by the shared ClassVariable, sets the window's size and
 * focus, and stores the views that InitPopupVerify later wires.
 */
package com.garnelio.qsmem.object.popup.verify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garnelio.qsmem.R;

/**註冊設定簡訊驗證
 * @category 輸入
 * 
 */
public class LayoutPopupVerify
{

    /**
     * Must run before InitPopupVerify.initListener, which dereferences layout, code, resand and
     * sand.
     */
    void setView(InitPopupVerify.ClassVariable variable)
    {
        variable.mPopupVerify.setWidth(LayoutParams.MATCH_PARENT);
        variable.mPopupVerify.setHeight(LayoutParams.MATCH_PARENT);
        variable.mPopupVerify.setOutsideTouchable(true);
        variable.mPopupVerify.setFocusable(true);
        // Each call sets the whole soft-input mode, so the popup ends with
        // SOFT_INPUT_ADJUST_RESIZE and resizes when the keyboard opens.
        variable.mPopupVerify.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        variable.mPopupVerify.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        variable.view = ((LayoutInflater) variable.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_verify, null);
        // The content view must take focus, including in touch mode, for the key listener set in
        // InitPopupVerify to receive the back key.
        variable.view.setFocusable(true);
        variable.view.setFocusableInTouchMode(true);
        variable.mPopupVerify.setContentView(variable.view);

        variable.layout = (RelativeLayout) variable.view.findViewById(R.id.popup_verify);
        variable.code = (EditText) variable.view.findViewById(R.id.popup_verify_edittext);
        variable.resand = (Button) variable.view.findViewById(R.id.pop_button_resand);
        variable.sand = (Button) variable.view.findViewById(R.id.pop_button_sand);

    }

}
