/*
 * Runs a manual invoice entry form inside a RecordEntryView. init reads preferences, sets an
 * earliest-date limit, has LayoutRecordEntry inflate the frame, wires the send and cancel buttons,
 * and then adds one input row per entry in a string array. Fields are read back by child position:
 * row 0 takes a two-character prefix and an eight-character number, row 1 the amount, row 2 a date
 * chosen from a picker, and row 3 a random code. Send checks these into an ItemResultManual and
 * posts it only when no error text results; a good reply shows a finished popup.
 */
package com.garnelio.qsmem.object.record_entry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.result.ItemResultManual;
import com.garnelio.qsmem.object.popup.finish.PopupFinished;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 發票號碼輸入
 */
public class InitRecordEntry {

    private ViewState variable;
    private LayoutRecordEntry layout;

    /**
     * State shared with LayoutRecordEntry; that class fills the view fields and this class fills
     * the data fields.
     */
    class ViewState {
        //activity
        Context mContext;
        RecordEntryView mRecordEntryView;
        SharedPreferences mPrefs;
        //variable
        String[] items;
        String[] itemsHint;
        //view
        LinearLayout contentL;
        Button sand,cancel;
        //data
        long   limitTime;
        /**
         * The last picked date, used to reopen the picker on the same day.
         */
        Date selectDate;
        /**
         * The request body, filled field by field from the form and sent as JSON.
         */
        ItemResultManual itemRL = new ItemResultManual();

        /**
         * Attached to the date field. Returning true consumes the touch so the field does not take
         * focus, and the picker opens only on ACTION_DOWN, so one tap opens one dialog.
         */
        View.OnTouchListener dateListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showTimeDialog(v);
                }
                return true;
            }
        };
    }

    //=== know function ===/

    private HttpApiUtil.OnHttpApiFinishListener manualListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient mApiHttp) {
            // analyzeJsonScan decides whether the reply counts as success; on false nothing more
            // happens here.
            if (! new AnalyzeJson(variable.mContext, mApiHttp).analyzeJsonScan(result)) return;

            PopupFinished popupFinished = new PopupFinished(variable.mContext, variable.mRecordEntryView);
            popupFinished.show(2, R.string.code_record_entry);
        }
    };

    private void showTimeDialog(final View v) {
        // Hides the keyboard so it does not cover the picker.
        InputMethodManager imm = (InputMethodManager) variable.mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        TimePickerView pvTime = new TimePickerView(variable.mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                //保留選取的時間
                variable.selectDate = date;

                //判斷時間是否在範圍內
                if(variable.limitTime < calendar.getTimeInMillis()) {
                    // Row 2 is the date row. Child 1 of a row is its field box, and child 0 of
                    // that box is the EditText, matching LayoutRecordEntry.getItemView.
                    LinearLayout layoutPass = (LinearLayout) variable.contentL.getChildAt(2);
                    LinearLayout layoutV = (LinearLayout) layoutPass.getChildAt(1);

                    //顯示時間
                    EditText editDate = (EditText) layoutV.getChildAt(0);
                    // Year is stored as the calendar year minus 1911, so 2024 gives "113". Month
                    // is made 1-based and zero-padded, so MONTH 0 gives "01". Only year and month
                    // go into itemRL; the day is only displayed.
                    variable.itemRL.year = String.valueOf(calendar.get(Calendar.YEAR)-1911);
                    variable.itemRL.month = String.format("%02d", calendar.get(Calendar.MONTH)+1);
                    String txtDate = String.format(variable.mContext.getString(R.string.birthday_format_s),
                            variable.itemRL.year,
                            variable.itemRL.month,
                            String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                    editDate.setText(txtDate);
                } else {

                    //show error
                    new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    //重新選取日期
                                    dialog.dismiss();
                                    // Reopens the picker on the same view so the user can choose
                                    // again.
                                    showTimeDialog(v);
                                }
                            },
                            null,
                            null,
                            variable.mContext.getString(R.string.alert_title_system),
                            variable.mContext.getString(R.string.alert_record_date_error)
                    );
                }
            }
        });

        if (variable.selectDate != null) pvTime.setTime(variable.selectDate);
        pvTime.show();
    }

    //=== public function ===/

    void init(Context mContext, RecordEntryView mRecordEntryView) {
        this.variable = new ViewState();
        this.variable.mContext = mContext;
        this.variable.mRecordEntryView = mRecordEntryView;
        // httpApiManual later reads the member and registration tokens from these preferences.
        this.variable.mPrefs = this.variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        //限制時間
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE,0);
        mCalendar.set(Calendar.SECOND,0);
        mCalendar.add(Calendar.DAY_OF_MONTH,-8);
        variable.limitTime = mCalendar.getTimeInMillis();

        this.layout = new LayoutRecordEntry();
        // Must run before initListener and setItemLayout, because it sets sand, cancel and
        // contentL.
        this.layout.setView(this.variable);

        this.initListener();
        this.setItemLayout(this.variable);
    }

    private void initListener() {
        this.variable.sand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkData returns an empty string when every check passes, and otherwise the
                // error lines joined together.
                String backString = checkData();
                if("".equals(backString)) {
                    httpApiManual();
                } else {
                    // Pads the error list with blank lines for the alert.
                    String show = "\n" + backString + "\n";

                    //call dialog
                    new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },
                            null,
                            null,
                            variable.mContext.getString(R.string.alert_title_system),
                            show
                    );
                }
            }
        });
        this.variable.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)variable.mContext).finish();
            }
        });
    }

    /**
     * Stored directly into the request and not checked by checkData.
     */
    void setStoreId(String storeId) {
        variable.itemRL.store_id = storeId;
    }

    /**
     * Walks contentL's children and checks each row by its index, so child index i must equal the
     * item position used when the row was built. Any child that is not a LinearLayout with a
     * LinearLayout at child 1 is skipped. Each failed check appends one line, so an empty field
     * can add both an empty message and a format message.
     */
    private String checkData() {
        String backString = "";

        for(int i=0; i<variable.contentL.getChildCount(); i++) {
            View view = variable.contentL.getChildAt(i);
            if(!(view instanceof LinearLayout)) continue;

            LinearLayout layout = (LinearLayout) view;
            view = layout.getChildAt(1);

            if(!(view instanceof LinearLayout)) continue;

            LinearLayout layoutV = (LinearLayout) view;

            if (i == 0) {
                EditText editText1 = (EditText) layoutV.getChildAt(0);
                EditText editText2 = (EditText) layoutV.getChildAt(1);

                // Uppercased, so lower-case input such as "ab" is checked and stored as "AB".
                String code1 = editText1.getText().toString().toUpperCase(Locale.ENGLISH);
                String code2 = editText2.getText().toString();

                if ("".equals(code1)) {
                    backString += variable.mContext.getString(R.string.code_record_entry_code_empty1) + "\n";
                }
                if ("".equals(code2)) {
                    backString += variable.mContext.getString(R.string.code_record_entry_code_empty2) + "\n";
                }
                // Requires exactly two characters that AppUtils.check英文 accepts.
                if (code1.length() != 2 || !AppUtils.check英文(code1)) {
                    backString += variable.mContext.getString(R.string.code_record_entry_code_format1) + "\n";
                }
                // Requires exactly eight characters that AppUtils.check數字 accepts.
                if (code2.length() != 8 || !AppUtils.check數字(code2)) {
                    backString += variable.mContext.getString(R.string.code_record_entry_code_format2) + "\n";
                }

                // Stored even when invalid; the request is sent only when backString stays empty.
                variable.itemRL.receipt_number = code1 + code2;

            } else {
                EditText editText = (EditText) layoutV.getChildAt(0);

                if (i == 1) {
                    variable.itemRL.amount = editText.getText().toString();
                    if ("".equals(variable.itemRL.amount)) {
                        backString += variable.mContext.getString(R.string.code_record_entry_code_empty_amount) + "\n";
                    }
                }
                if (i == 2) {
                    // The date row's text is not read here; the check relies on the year and month
                    // set by the picker callback.
                    if ("".equals(variable.itemRL.year) || "".equals(variable.itemRL.month)) {
                        backString += variable.mContext.getString(R.string.code_record_entry_code_empty_date) + "\n";
                    }
                }
                if (i == 3) {
                    variable.itemRL.rand_code = editText.getText().toString();
                    if ("".equals(variable.itemRL.rand_code)) {
                        backString += variable.mContext.getString(R.string.code_record_entry_code_empty_random) + "\n";
                    }
                }
            }
        }

        return backString;
    }

    private void httpApiManual() {
        HttpApiUtil utilHttpApi  = new HttpApiUtil(variable.mContext);

        // Missing preference values become empty strings.
        variable.itemRL.user_access_token = variable.mPrefs.getString("member_token", "");
        variable.itemRL.device_token = variable.mPrefs.getString("registration_id", "");
        variable.itemRL.device_uuid  = new Utils().getMacUUID(variable.mContext);
        // The JSON of itemRL goes through AppUtils.UniqueId, and its first two results are sent as
        // trnNum and trnData.
        String[] arrayKey            = new AppUtils().UniqueId(new Gson().toJson(variable.itemRL));
        RequestParams mParams        = new RequestParams();

        mParams.put("trnNum", arrayKey[0]);
        mParams.put("trnData",arrayKey[1]);

        //set api
        utilHttpApi.setOnHttpApiFinishListener(manualListener);
        //post http id
        utilHttpApi.httpRequestParams(variable.mContext.getString(R.string.server_domain)+"api/barcode/manual.do", mParams, true, false);
    }

    //=== layout function ===/

    private void setItemLayout(InitRecordEntry.ViewState variable) {
        // items gives the row titles and itemsHint gives the hints, matched by index, so itemsHint
        // must be at least as long as items.
        String[] items = variable.mContext.getResources().getStringArray(R.array.code_record_entry_item);
        String[] itemsHint = variable.mContext.getResources().getStringArray(R.array.code_record_entry_hint);
        variable.items = items;
        variable.itemsHint = itemsHint;

        // Rows are added in item order, which fixes the child indices that checkData and
        // showTimeDialog use.
        for(int i=0; i< items.length; i++) {
            variable.contentL.addView(layout.getItemView(variable, i));
        }
    }
}
