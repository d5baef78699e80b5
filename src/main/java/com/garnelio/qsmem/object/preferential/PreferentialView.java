/*
 * Vertical LinearLayout whose two constructors both hand setup to InitPreferentialView. The tag
 * bar and content container therefore exist as soon as the view is built, whether from code or
 * from XML. The public setters only forward to that handler.
 */
package com.garnelio.qsmem.object.preferential;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical layout holding the tag bar and the content container
 */
public class PreferentialView extends LinearLayout{
    private InitPreferentialView handler;

    public PreferentialView(Context context) {
        super(context);
        init(context);
    }

    public PreferentialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        handler = new InitPreferentialView();
        handler.init(context, this);
    }

    /**
     * Selects the tag by index.
     * @param tagType index
     */
    public void setTagType(int tagType){
        handler.setTagType(tagType);
    }

    public void setReceiveType(int receiveType){
        handler.setReceiveType(receiveType);
    }

    public void setCode(String code){
        handler.setCode(code);
    }
}
