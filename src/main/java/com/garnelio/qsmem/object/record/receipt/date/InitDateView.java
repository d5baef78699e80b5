/*
 * Drives a date-range bar for receipt records. It keeps a start and an end Calendar and lets the
 * user step the range backward or forward or pick one in ActivityPopDate. After each change it
 * redraws the label, hides the forward arrow once the range ends after now, and posts a
 * consumption-history query. All state lives in one ClassVariable shared with LayoutDateView,
 * which creates the views before listeners are attached. The calendars exist only after setPayType
 * runs initDateTime, so that call must come before any tap.
 */
package com.garnelio.qsmem.object.record.receipt.date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityPopDate;
import com.garnelio.qsmem.domain.ItemReceipt;
import com.garnelio.qsmem.domain.result.ItemResultConsumption;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class InitDateView {
    /**
     * Request code for the picker screen; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int SELECT_DATE = 100;

    /**
     * Values for gap. They are negative so they cannot clash with a positive day count, which
     * setDataTime treats as a shift in days; any value other than QUARTERLY or MONTH, NONO
     * included, takes that day-shift branch.
     */
    public static class TYPE {
        public static final int QUARTERLY = -1;
        public static final int MONTH = -2;
        public static final int NONO = -3;
    }

    /**
     * State shared with LayoutDateView: init fills the context, host view and prefs, setView fills
     * time, left and right, and initDateTime creates the two calendars.
     */
    class ClassVariable {
        Context mContext;
        DateView mDateView;
        SharedPreferences mPrefs;
        SimpleDateFormat sdf;
        AutoResizeTextView time;
        /**
         * Sent as paytype in each query until setPayType replaces it.
         */
        String payType = "all";

        Calendar startCalendar, endCalendar;
        Fragment mFragment;
        /**
         * Starts as QUARTERLY and is replaced by the picker's gap extra after each selection.
         */
        int gap = TYPE.QUARTERLY;
        List<ItemReceipt> listReceipt;
        View left, right;
    }

    private ClassVariable variable;
    private LayoutDateView layout;
    private OnReturnReceiptDataListener dataListener;

    public interface OnReturnReceiptDataListener{
        void onData(List<ItemReceipt> list);
    }


    /**
     * Order matters: setView must create time, left and right before initListener attaches click
     * handlers to them. sdf is assigned last, which works because the handlers read it only when
     * clicked.
     */
    void init(Context mContext, DateView mDateView) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mDateView = mDateView;
        // The tokens sent with each query are read from this private preferences file.
        variable.mPrefs = variable.mContext.getSharedPreferences(
                SetResolution.UserData, Activity.MODE_PRIVATE);

        layout = new LayoutDateView();
        layout.setView(variable);

        initListener();

        String format = variable.mContext.getString(R.string.date_format2);
        variable.sdf = new SimpleDateFormat(format);
    }

    private void initListener() {
        variable.time.setOnClickListener(view -> {
            AppApplication.sandView("消費記錄_發票記錄_選擇發票起訖區間");
            AppApplication.logEvent("消費記錄",
                    "發票記錄",
                    "消費記錄_發票記錄_選擇發票起訖區間");

            Intent intent = new Intent(variable.mContext, ActivityPopDate.class);
            // The current range is sent as formatted strings so the picker opens on it.
            intent.putExtra("start_time", variable.sdf.format(variable.startCalendar.getTime()));
            intent.putExtra("end_time", variable.sdf.format(variable.endCalendar.getTime()));
            // Without a fragment the context is cast to Activity, so a DateView built on any other
            // context needs setFragment first. With a fragment, the result returns to that
            // fragment, which must forward it to onActivityResult.
            if (variable.mFragment == null)
                ((Activity) variable.mContext).startActivityForResult(intent, SELECT_DATE);
            else
                variable.mFragment.startActivityForResult(intent, SELECT_DATE);
        });

        variable.right.setOnClickListener(view -> {
            AppApplication.sandView("消費記錄_發票記錄_搜尋後一區間發票");
            AppApplication.logEvent("消費記錄",
                    "發票記錄",
                    "消費記錄_發票記錄_搜尋後一區間發票");

            // add=true with right=true shifts the range one period forward; the left arrow passes
            // right=false to shift it back.
            setDataTime(true, true);
        });

        variable.left.setOnClickListener(view -> {
            AppApplication.sandView("消費記錄_發票記錄_搜尋前一區間發票");
            AppApplication.logEvent("消費記錄",
                    "發票記錄",
                    "消費記錄_發票記錄_搜尋前一區間發票");

            setDataTime(true, false);
        });
    }

    void setOnReturnReceiptDataListener(OnReturnReceiptDataListener listener){
        dataListener = listener;
    }

    /**
     * Resets the range to the current quarter and queries again with the new pay type.
     */
    void setPayType(String type){
        variable.payType = type;
        initDateTime();
    }

    void setFragment(Fragment mFragment){
        variable.mFragment = mFragment;
    }

    void onActivityResult(int requestCode, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case SELECT_DATE:
                    String start_time = data.getStringExtra("start_time"),
                            end_time = data.getStringExtra("end_time");
                    String format = variable.mContext.getString(R.string.date_format2);
                    SimpleDateFormat sdf = new SimpleDateFormat(format);

                    try {
                        // Each end is set to midnight of the parsed day. If parsing fails, the
                        // exception is printed and the calendars keep whatever was set before the
                        // failure, for example a new start with the old end.
                        variable.startCalendar.setTime(sdf.parse(start_time));
                        variable.startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        variable.startCalendar.set(Calendar.MINUTE, 0);
                        variable.startCalendar.set(Calendar.SECOND, 0);
                        variable.endCalendar.setTime(sdf.parse(end_time));
                        variable.endCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        variable.endCalendar.set(Calendar.MINUTE, 0);
                        variable.endCalendar.set(Calendar.SECOND, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A missing gap extra falls back to QUARTERLY. add=false then only redraws and
                    // queries, without shifting the new range.
                    variable.gap = data.getIntExtra("gap", TYPE.QUARTERLY);
                    setDataTime(false, true);

                    break;
            }
        }
    }

    /**
     * With add=false the range is not shifted, only refreshed. For QUARTERLY and MONTH, the end is
     * moved into the month after the target, snapped to the 1st and stepped back one day, which
     * gives the target month's last day whatever its length. Example, one quarter forward from Jan
     * 1 to Mar 31: start becomes Apr 1, and end goes Mar 31 + 4 months = Jul 31, then Jul 1, then
     * Jun 30.
     */
    private void setDataTime(boolean add, boolean right) {

        if (add) {
            if (right) {
                if (variable.gap == TYPE.QUARTERLY) {
                    variable.startCalendar.add(Calendar.MONTH, 3);
                    variable.endCalendar.add(Calendar.MONTH, 4);
                    variable.endCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    variable.endCalendar.add(Calendar.DAY_OF_MONTH, -1);
                } else if (variable.gap == TYPE.MONTH) {
                    variable.startCalendar.add(Calendar.MONTH, 1);
                    variable.endCalendar.add(Calendar.MONTH, 2);
                    variable.endCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    variable.endCalendar.add(Calendar.DAY_OF_MONTH, -1);
                } else {
                    variable.startCalendar.add(Calendar.DAY_OF_MONTH, variable.gap);
                    variable.endCalendar.add(Calendar.DAY_OF_MONTH, variable.gap);
                }
            } else {
                // One quarter back from Apr 1 to Jun 30: start becomes Jan 1, and end goes Jun 30
                // - 2 months = Apr 30, then Apr 1, then Mar 31.
                if (variable.gap == TYPE.QUARTERLY) {
                    variable.startCalendar.add(Calendar.MONTH, -3);
                    variable.endCalendar.add(Calendar.MONTH, -2);
                    variable.endCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    variable.endCalendar.add(Calendar.DAY_OF_MONTH, -1);
                } else if (variable.gap == TYPE.MONTH) {
                    variable.startCalendar.add(Calendar.MONTH, -1);
                    // The end needs no month shift here, because snapping to the 1st and stepping
                    // back one day already lands on the last day of the previous month, e.g. Mar
                    // 31 becomes Feb 28 or 29.
                    variable.endCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    variable.endCalendar.add(Calendar.DAY_OF_MONTH, -1);
                } else {
                    // Day-count gaps move both ends back by the same number of days.
                    variable.startCalendar.add(Calendar.DAY_OF_MONTH, variable.gap * -1);
                    variable.endCalendar.add(Calendar.DAY_OF_MONTH, variable.gap * -1);
                }
            }
        }

        String start = variable.sdf.format(variable.startCalendar.getTime()),
                end = variable.sdf.format(variable.endCalendar.getTime());

        // The forward arrow is hidden while the range ends after the current moment, so the user
        // cannot step past now. The check runs after every change.
        if (variable.endCalendar.compareTo(Calendar.getInstance()) > 0) {
            variable.right.setVisibility(View.GONE);
        } else {
            variable.right.setVisibility(View.VISIBLE);
        }

        variable.time.setText(start + " ~ " + end);

        // Every refresh sends a new query, including one with no shift.
        httpQueryConsumptionHistory();
    }

    /**
     * Sets the range to the calendar quarter that contains today; both ends keep the current time
     * of day. Example, today in May: month=5, start becomes Apr 1, and end becomes Jul 1 minus one
     * day, Jun 30. In the fourth quarter the end moves to Jan 1 of next year, then back to Dec 31.
     */
    private void initDateTime() {
        Calendar day = Calendar.getInstance();

        variable.startCalendar = Calendar.getInstance();
        variable.endCalendar = Calendar.getInstance();
        int month = day.get(Calendar.MONTH) + 1;
        if (month >= 10) {
            variable.startCalendar.set(Calendar.MONTH, 9);
            variable.startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            variable.endCalendar.add(Calendar.YEAR, 1);
            variable.endCalendar.set(Calendar.MONTH, 0);
            variable.endCalendar.set(Calendar.DAY_OF_MONTH, 1);
            variable.endCalendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if (month >= 7) {
            variable.startCalendar.set(Calendar.MONTH, 6);
            variable.startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            variable.endCalendar.set(Calendar.MONTH, 9);
            variable.endCalendar.set(Calendar.DAY_OF_MONTH, 1);
            variable.endCalendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if (month >= 4) {
            variable.startCalendar.set(Calendar.MONTH, 3);
            variable.startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            variable.endCalendar.set(Calendar.MONTH, 6);
            variable.endCalendar.set(Calendar.DAY_OF_MONTH, 1);
            variable.endCalendar.add(Calendar.DAY_OF_MONTH, -1);
        } else {
            variable.startCalendar.set(Calendar.MONTH, 0);
            variable.startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            variable.endCalendar.set(Calendar.MONTH, 3);
            variable.endCalendar.set(Calendar.DAY_OF_MONTH, 1);
            variable.endCalendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        String start = variable.sdf.format(variable.startCalendar.getTime()),
                end = variable.sdf.format(variable.endCalendar.getTime());

        if (variable.endCalendar.compareTo(Calendar.getInstance()) > 0) {
            variable.right.setVisibility(View.GONE);
        } else {
            variable.right.setVisibility(View.VISIBLE);
        }

        variable.time.setText(start + " ~ " + end);

        httpQueryConsumptionHistory();
    }
    
    /**
     * Parses the server reply into receipts, keeps them in listReceipt and passes them to the
     * listener if one is set; with no listener the list is only stored.
     */
    private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient mApiHttpClient) {
            AnalyzeJson revJson = new AnalyzeJson(variable.mContext, mApiHttpClient);
            variable.listReceipt = revJson.analyzeJsonQueryConsumptionHistory(variable.mContext, result);
            
            if (dataListener != null)
                dataListener.onData(variable.listReceipt);
        }
    };

    /**
     * Builds the request from the stored tokens (empty string when missing), the current range
     * formatted with sdf, the device id and payType. It serializes the request with Gson and sends
     * the two parts returned by UniqueId as trnNum and trnData. Each call makes a new HttpApiUtil
     * that reports back to queryListener.
     */
    private void httpQueryConsumptionHistory() {

        HttpApiUtil mHttpApiUtil = new HttpApiUtil(variable.mContext);

        ItemResultConsumption item = new ItemResultConsumption();
        item.user_access_token = variable.mPrefs.getString("member_token", "");
        item.device_token = variable.mPrefs.getString("registration_id", "");
        item.query_start_date = variable.sdf.format(variable.startCalendar.getTime());
        item.query_end_date = variable.sdf.format(variable.endCalendar.getTime());
        item.device_uuid = new Utils().getMacUUID(variable.mContext);
        item.paytype = variable.payType;

        Gson gson = new Gson();
        String json = gson.toJson(item);

        String[] key = new AppUtils().UniqueId(json);

        RequestParams mTempParams = new RequestParams();
        mTempParams.put("trnNum", key[0]);
        mTempParams.put("trnData", key[1]);

        mHttpApiUtil.setOnHttpApiFinishListener(queryListener);
        mHttpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/queryConsumptionHistory.do", mTempParams,
                true, false);
    }

}
