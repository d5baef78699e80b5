/*
 * PopupWindow whose layout and behaviour are delegated to an InitPopupVerify; each constructor
 * runs init and then sets the finish message, while show and close forward to it.
 */
package com.garnelio.qsmem.object.popup.verify;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**註冊設定簡訊驗證
 * @category 建構視窗
 * 
 */
public class PopupVerify extends PopupWindow
{
    // variable
    private InitPopupVerify handler = new InitPopupVerify();

    /**
     * The handler field is initialized before this body runs, so init can use it; an empty message
     * makes the finish popup show its default text.
     */
    public PopupVerify(Context mContext, View parent)
    {
        handler.init(mContext, parent,this);
        handler.message="";
    }
    
    /**
     * A non-empty message replaces the default text of the finish popup.
     */
    public PopupVerify(Context mContext, View parent,String message)
    {
        handler.init(mContext, parent,this);
        handler.message=message;
    }

    public void show(String token, String edit_status)
    {
        handler.show(token,edit_status);
    }

    public void close()
    {
        handler.close();
    }

}
