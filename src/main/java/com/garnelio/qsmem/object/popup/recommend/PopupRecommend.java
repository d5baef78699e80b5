/*
 * A PopupWindow for entering a referral code that hands setup, show and close to an
 * InitPopupRecommend instance. It passes itself so the helper can set its size and content.
 */
package com.garnelio.qsmem.object.popup.recommend;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class PopupRecommend extends PopupWindow{

    //**************************************************************************************************
    //*** Handler to init Popup object
    //**************************************************************************************************

    private InitPopupRecommend handler = new InitPopupRecommend();

    //**************************************************************************************************
    //*** Init Popup object
    //**************************************************************************************************

    public PopupRecommend(Context mContext, View contentView){
        // The handler field is already initialized when the constructor body runs, so init runs on
        // an existing helper.
        handler.init(mContext,contentView,this);
    }

    //**************************************************************************************************
    //*** Public Method to show and close Popup
    //**************************************************************************************************

    public void show(){
        handler.show();
    }

    public void close(){
        handler.close();
    }
}
