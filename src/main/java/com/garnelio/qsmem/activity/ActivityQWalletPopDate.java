/*
 * Shows a popup for choosing a date range. It reads start_time and end_time strings from the
 * launching intent, lets the user replace either one with a year-month-day picker, and returns the
 * pair with a gap code when OK is pressed. The strings startTime/endTime and the calendars
 * startCalendar/endCalendar are kept in step: each picker listener updates both, the OK handler
 * classifies the range from the calendars, and it returns the strings. A pick outside the last two
 * years is refused with an alert whose OK reopens the same picker.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.project.util.AlertDialog;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qwallet.record.date.InitQWalletDateView;
import com.garnelio.qsmem.utils.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityQWalletPopDate extends BaseActivity {

    private Activity mActivity;

    private RelativeLayout popupDateLayout;
    private TextView fromText, toText;

    /**
     * Range endpoints as text in the date_format2 pattern; the OK handler sends back these exact
     * strings, not values re-formatted from the calendars.
     */
    private String startTime, endTime;
    private Button ok;

    /**
     * Both calendars start at the current moment, so a range string that fails to parse leaves its
     * calendar at the time the screen opened.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.pop_date);

        // Both extras must be in the date_format2 pattern, because they are parsed with it below.
        startTime = getIntent().getStringExtra("start_time");
        endTime = getIntent().getStringExtra("end_time");

        popupDateLayout = (RelativeLayout) findViewById(R.id.popup_date_layout);
        fromText = (TextView) findViewById(R.id.popup_date_from_date);
        toText = (TextView) findViewById(R.id.popup_date_to_date);
        ok = (Button) findViewById(R.id.popup_date_ok);
        initListener();

        String dateFormat = mActivity.getString(R.string.date_format2);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try {
            startCalendar.setTime(sdf.parse(startTime));
            // Clearing the hour, minute and second to midnight lets the day-gap division in the OK
            // handler count whole days.
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);

            endCalendar.setTime(sdf.parse(endTime));
            endCalendar.set(Calendar.HOUR_OF_DAY, 0);
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.SECOND, 0);
        } catch (Exception e) {
            // The exception is only printed. A calendar whose string parsed before the failure
            // keeps its day, and the other stays at the current moment.
            e.printStackTrace();
        }

        // The labels show the received strings as given, not values formatted from the calendars.
        fromText.setText(startTime);
        toText.setText(endTime);
    }

    private void initListener() {
        fromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFromPicker();
            }
        });
        toText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToPicker();
            }
        });
        popupDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the surrounding layout finishes without calling setResult, so the
                // caller receives RESULT_CANCELED.
                mActivity.finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                int gap = InitQWalletDateView.TYPE.NONO;

                // A whole calendar month is tested first, then a quarter; any other range gets an
                // inclusive day count as its gap.
                if (checkMonth()) {
                    intent.putExtra("start_time", startTime);
                    intent.putExtra("end_time", endTime);
                    gap = InitQWalletDateView.TYPE.MONTH;
                } else if (checkQuarterly()) {
                    intent.putExtra("start_time", startTime);
                    intent.putExtra("end_time", endTime);
                    gap = InitQWalletDateView.TYPE.QUARTERLY;
                } else {
                    // Adding each calendar's zone and DST offsets moves both instants to local
                    // wall-clock time, so a range that spans a DST change still divides into whole
                    // days.
                    long start = startCalendar.getTimeInMillis() + startCalendar.get(Calendar.ZONE_OFFSET) + startCalendar.get(Calendar.DST_OFFSET);
                    long end = endCalendar.getTimeInMillis() + endCalendar.get(Calendar.ZONE_OFFSET) + endCalendar.get(Calendar.DST_OFFSET);
                    if (start <= end) {
                        // The count is inclusive. From the 1st to the 3rd the difference is two
                        // days of milliseconds, which divides to 2, and adding 1 gives 3. Equal
                        // dates give 1.
                        gap = (int) ((end - start) / 1000 / (24 * 60 * 60)) + 1;
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("end_time", endTime);
                    } else if (start > end) {
                        // A reversed range gets the same count, and its strings are swapped so
                        // that the returned start_time is the earlier date.
                        gap = (int) ((start - end) / 1000 / (24 * 60 * 60)) + 1;
                        intent.putExtra("start_time", endTime);
                        intent.putExtra("end_time", startTime);
                    }
                }
                intent.putExtra("gap", gap);
                setResult(RESULT_OK, intent);
                mActivity.finish();
            }
        });
    }

    /**
     * Handles the end-date picker. A date outside the two-year window shows an alert and leaves
     * endCalendar and endTime unchanged; the alert's OK reopens this picker. An accepted date
     * updates the calendar, the string and the label.
     */
    private TimePickerView.OnTimeSelectListener toListener = new TimePickerView.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date) {
            if (!checkTwoYear(date)) {
                AlertDialog alertDialog = new AlertDialog();
                alertDialog.showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                showToPicker();
                            }
                        },
                        null,
                        null,
                        mActivity.getString(R.string.alert_title_system),
                        mActivity.getString(R.string.popup_date_check_year));
                return;
            }
            endCalendar.setTime(date);
            String dateFormat = mActivity.getString(R.string.date_format2);
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

            endTime = sdf.format(endCalendar.getTime());
            toText.setText(endTime);

        }
    };

    /**
     * Works like toListener, but for the start date, writing startCalendar, startTime and
     * fromText.
     */
    private TimePickerView.OnTimeSelectListener fromListener = new TimePickerView.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date) {
            if (!checkTwoYear(date)) {
                AlertDialog alertDialog = new AlertDialog();
                alertDialog.showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                showFromPicker();
                            }
                        },
                        null,
                        null,
                        mActivity.getString(R.string.alert_title_system),
                        mActivity.getString(R.string.popup_date_check_year));
                return;
            }
            startCalendar.setTime(date);
            String dateFormat = mActivity.getString(R.string.date_format2);
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

            startTime = sdf.format(startCalendar.getTime());
            fromText.setText(startTime);

        }
    };

    /**
     * Each call builds a new picker wired to toListener; the alert in toListener calls this method
     * again so the user can retry.
     */
    private void showToPicker() {
        TimePickerView timePickerView = new TimePickerView(mActivity, TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.setOnTimeSelectListener(toListener);
        timePickerView.show();
    }

    private void showFromPicker() {
        TimePickerView timePickerView = new TimePickerView(mActivity, TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.setOnTimeSelectListener(fromListener);
        timePickerView.show();
    }

    /**
     * Accepts dates from midnight two years ago up to midnight today, comparing in whole seconds.
     * For example, a date exactly two years before today at 00:00:00 passes, while a moment one
     * second or more after today's 00:00:00 fails.
     */
    private boolean checkTwoYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long to = calendar.getTimeInMillis() / 1000;
        calendar.add(Calendar.YEAR, -2);
        long twoYearBefore = calendar.getTimeInMillis() / 1000;

        calendar.setTime(date);
        long temp = calendar.getTimeInMillis() / 1000;

        return (temp >= twoYearBefore && temp <= to);

    }

    /**
     * True when the start is the 1st of its month and the end is the last day of the same month.
     * Example: for an end on the 30th of a 30-day month, adding one day lands in the next month.
     */
    private boolean checkMonth() {
        int startDate = startCalendar.get(Calendar.DAY_OF_MONTH);

        int endMonth = endCalendar.get(Calendar.MONTH);
        // check on a copy so the selected end date stays unchanged
        Calendar nextDay = (Calendar) endCalendar.clone();
        nextDay.add(Calendar.DAY_OF_MONTH, 1);

        // Example: a start on the 1st and an end on the 31st of a 31-day month in the same year
        // gives true; an end on the 30th of that month gives false, because the next day is still
        // in the same month.
        return !(endMonth == nextDay.get(Calendar.MONTH)) && (startDate == 1)
                && (startCalendar.get(Calendar.MONTH) == endMonth)
                && (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR));
    }

    private boolean checkQuarterly() {
        // This always returns false, so the OK handler goes from the month test straight to the
        // day count.
        return false;
    }

}
