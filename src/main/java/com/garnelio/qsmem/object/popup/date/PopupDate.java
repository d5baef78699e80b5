/*
 * A PopupWindow for picking a date range that passes show, close and listener setup to an
 * InitPopupDate.
 */
package com.garnelio.qsmem.object.popup.date;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Calendar;

public class PopupDate extends PopupWindow {
    /**
     * Created before the constructor body runs, so init can pass this popup to it.
     */
    private InitPopupDate handler = new InitPopupDate();

    public PopupDate(Context mContext, View contentView) {
        this.handler.init(mContext, contentView, this);
    }

    public void setOnSelectDateListener(InitPopupDate.OnSelectDateListener listener) {
        this.handler.setOnSelectDateListener(listener);
    }

    public void show(Calendar fromCalendar, Calendar toCalendar) {
        this.handler.show(fromCalendar, toCalendar);
    }

    public void close() {
        this.handler.close();
    }
}
