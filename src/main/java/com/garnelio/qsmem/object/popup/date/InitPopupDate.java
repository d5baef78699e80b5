/*
 * Runs a full-screen date-range popup that edits a start and an end date. init fills a shared
 * ClassVariable holder, has LayoutPopupDate inflate the views into it, then attaches the click
 * handlers. show keeps the caller's two Calendar objects, edits clones of them and fills both
 * labels. Tapping a label opens a year-month-day picker that changes only its clone and that
 * label. OK copies both clones back into the caller's objects, notifies the listener and closes,
 * while tapping the background closes without copying. init must run before show or close.
 */
package com.garnelio.qsmem.object.popup.date;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.garnelio.qsmem.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InitPopupDate {
    /**
     * Created in init; show and close dereference it, so calling either before init throws a
     * NullPointerException.
     */
    private ClassVariable variable;
    private LayoutPopupDate layout;
    private OnSelectDateListener listener;

    /**
     * The context and popup fields are set before setView because setView reads them. initListener
     * runs last because it needs the views that setView looks up.
     */
    void init(Context mContext, View contentView, PopupDate mPopupDate) {
        this.variable = new ClassVariable();
        this.variable.mContext = mContext;
        this.variable.contentView = contentView;
        this.variable.mPopupDate = mPopupDate;
        this.layout = new LayoutPopupDate();
        this.layout.setView(this.variable);
        initListener();
    }

    private void initListener() {

        // Closing this way skips the copy-back, so the caller's Calendars keep the values they had
        // at show.
        this.variable.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        this.variable.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the picked dates into the Calendar objects given to show.
                variable.callerStart.setTimeInMillis(variable.startCalendar.getTimeInMillis());
                variable.callerEnd.setTimeInMillis(variable.endCalendar.getTimeInMillis());
                // With no listener set, OK only updates those objects and closes the popup.
                if (listener != null) {
                    // Passes the same Calendar objects given to show.
                    listener.onDate(variable.callerStart, variable.callerEnd);
                }
                close();
            }
        });
        this.variable.toText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new picker, so no selection carries over between taps.
                TimePickerView pvTime = new TimePickerView(variable.mContext, TimePickerView.Type.YEAR_MONTH_DAY);
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // setTime changes the popup's copy; the caller sees it only after OK.
                        variable.endCalendar.setTime(date);
                        // The label is re-read from the string resource and reformatted on every
                        // pick.
                        String dateFormat = variable.mContext.getString(R.string.date_format2);
                        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
                        variable.toText.setText(format.format(variable.endCalendar.getTime()));
                    }
                });
                pvTime.show();
            }
        });
        this.variable.fromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView pvTime = new TimePickerView(variable.mContext, TimePickerView.Type.YEAR_MONTH_DAY);
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Mirrors the end picker for the start date and its label.
                        variable.startCalendar.setTime(date);
                        String dateFormat = variable.mContext.getString(R.string.date_format2);
                        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
                        variable.fromText.setText(format.format(variable.startCalendar.getTime()));
                    }
                });
                pvTime.show();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    void setOnSelectDateListener(OnSelectDateListener listener) {
        this.listener = listener;
    }

    void show(Calendar fromCalendar, Calendar toCalendar) {
        // If the popup is already open or the activity is finishing, nothing is stored or shown.
        // The cast needs mContext to be an Activity, or it throws a ClassCastException.
        if (variable.mPopupDate.isShowing() || ((Activity) variable.mContext).isFinishing()) {
            return;
        }
        // Pickers write into copies; OK writes them back into these objects.
        variable.callerStart = fromCalendar;
        variable.callerEnd = toCalendar;
        // Cloning keeps a background tap from changing the caller's dates, because it closes
        // without the copy-back.
        variable.startCalendar = (Calendar) fromCalendar.clone();
        variable.endCalendar = (Calendar) toCalendar.clone();
        variable.mPopupDate.showAtLocation(variable.contentView, Gravity.CENTER, 0, 0);
        String dateFormat = variable.mContext.getString(R.string.date_format2);
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        variable.fromText.setText(format.format(variable.startCalendar.getTime()));
        variable.toText.setText(format.format(variable.endCalendar.getTime()));
    }

    /**
     * Does nothing if the popup is not showing or the activity is finishing.
     */
    void close() {
        if (variable.mPopupDate.isShowing() && !((Activity) variable.mContext).isFinishing()) {
            variable.mPopupDate.dismiss();
        }
    }

    /**
     * Holds state shared with LayoutPopupDate: init sets the context fields, setView sets the
     * views, and show sets the four Calendars.
     */
    class ClassVariable {
        Context mContext;
        PopupDate mPopupDate;
        View contentView;

        RelativeLayout layout;
        TextView fromText, toText;
        Button ok;

        Calendar startCalendar, endCalendar;
        Calendar callerStart, callerEnd;
    }

    /**
     * Gets the caller's own two objects, already updated with the picked dates.
     */
    public interface OnSelectDateListener {
        void onDate(Calendar fromCalendar, Calendar toCalendar);
    }
}
