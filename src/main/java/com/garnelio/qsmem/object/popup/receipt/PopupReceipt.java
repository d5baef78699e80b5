/*
 * A PopupWindow for receipt details that hands its setup, show and close to an InitPopupReceipt
 * instance. It passes itself to that helper, which configures its size, content and listeners.
 */
package com.garnelio.qsmem.object.popup.receipt;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.garnelio.qsmem.domain.ItemReceipt;

public class PopupReceipt extends PopupWindow{

    //**************************************************************************************************
    //*** Handler to init Popup object
    //**************************************************************************************************

    private InitPopupReceipt handler = new InitPopupReceipt();

    //**************************************************************************************************
    //*** Init Popup object
    //**************************************************************************************************

    public PopupReceipt(Context mContext, View contentView){
        // The handler field initializer has already run by this point, so init is called on a live
        // helper.
        handler.init(mContext,contentView,this);
    }

    //**************************************************************************************************
    //*** Public Method to show and close Popup
    //**************************************************************************************************

    public void show(ItemReceipt itemReceipt){
        handler.show(itemReceipt);
    }

    public void close(){
        handler.close();
    }
}
