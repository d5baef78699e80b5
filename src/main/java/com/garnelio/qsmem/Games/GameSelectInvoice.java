/*
 * Shows the invoices the server reports as usable for one gift event and lets the user pick one to
 * return to the caller. onCreate reads the event id from the launching intent, wires the bar
 * buttons and the confirm button, then starts APIGetGameInvoiceDetail, whose OkHttp callback hands
 * a successful response to setInvoiceData. setInvoiceData copies each invoice into detailArray
 * with an is_check flag and posts the list setup to the UI thread. Tapping a row stores its four
 * values in the public invoice_ fields, which the confirm button checks before returning them via
 * setResult. Until all four are non-empty, the button only opens the GameAlert prompt.
 */
package com.garnelio.qsmem.Games;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.Functions.SharePreference;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.adapter.AdapterGameInvoiceList;
import com.garnelio.qsmem.utils.BaseActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSelectInvoice extends BaseActivity {

    private Context mContext;
    private Activity mActivity;

    private View imgBack;
    private View imgClose;
    private TextView txtBarTitle;

    public ProgressDialog loading;
    private Dialog errorDialog;

    private ListView listview;

    private Button btnService;

    /**
     * Filled from the "gameNumber" extra in onCreate and sent to the server as
     * purchase_gift_event_id.
     */
    private String purchaseGiftEventId = "";

    /**
     * The four selection fields start empty and are set together by a row tap. The confirm handler
     * treats any one still "" as no selection, so an invoice whose server entry lacks one of these
     * keys (optString yields "") can never be returned.
     */
    public String invoice_transaction_datetime = "";
    public String invoice_merchant_name = "";
    public String invoice_consumption_amount = "";
    public String invoice_receipt_number = "";

    private LinearLayout llEmpty;
    private TextView txtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_select_invoice);

        mActivity = this;
        mContext = this;

        // Created once here, shown by APIGetGameInvoiceDetail and dismissed from both of its
        // network callbacks.
        loading = new ProgressDialog(mContext, R.style.progressStyle);

        //Action Bar
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtBarTitle = (TextView)findViewById(R.id.action_bar_title);

        // The launching intent must carry extras with a "gameNumber" string; without extras
        // getExtras returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        purchaseGiftEventId = bundle.getString("gameNumber");
        Log.d("GAME", purchaseGiftEventId);

        listview = (ListView)findViewById(R.id.listview);
        btnService = (Button)findViewById(R.id.btn_service);
        llEmpty = (LinearLayout)findViewById(R.id.ll_empty);
        txtEmpty = (TextView)findViewById(R.id.txt_empty);

        btnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each check covers one value the result intent carries, so the caller never
                // receives a partly empty invoice.
                if(invoice_transaction_datetime.equals("")|| invoice_merchant_name.equals("")
                    || invoice_consumption_amount.equals("") || invoice_receipt_number.equals("")) {

                    //沒有選發票
                    Intent intent = new Intent();
                    intent.setClass(mContext.getApplicationContext(), GameAlert.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title","提示");
                    bundle.putString("msg","請選擇發票");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                }else {

                    // Sent back with RESULT_OK, with the "from" extra marking the result as coming
                    // from this picker; finish closes the picker so the result is delivered.
                    Intent intent = new Intent();
                    intent.putExtra("from","select_invoice");
                    intent.putExtra("invoice_transaction_datetime", invoice_transaction_datetime);
                    intent.putExtra("invoice_merchant_name", invoice_merchant_name);
                    intent.putExtra("invoice_consumption_amount", invoice_consumption_amount);
                    intent.putExtra("invoice_receipt_number", invoice_receipt_number);
                    GameSelectInvoice.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The request runs asynchronously, so the list is filled only when the response arrives;
        // the progress dialog covers the wait.
        APIGetGameInvoiceDetail(purchaseGiftEventId);
    }

    /**
     * Runs on the OkHttp callback thread, so it only parses and builds the adapter here and posts
     * every view change to the UI thread.
     */
    private void setInvoiceData(JSONObject jsonData) throws JSONException, IOException {

        // Final because the item click listener reads and rewrites it long after this method
        // returns; it holds the rows' selection state.
        final JSONArray detailArray = new JSONArray();

        // getString also accepts a nested object, since org.json converts it to its JSON text. A
        // missing "data" or "invoice" throws, and onResponse shows that as an error.
        JSONObject dataJsonObj = new JSONObject(jsonData.getString("data"));
        JSONArray invoiceArray = new JSONArray(dataJsonObj.getString("invoice"));
        for(int i = 0; i < invoiceArray.length(); i++){

            // optString turns an absent key into "", so a partial invoice still gets a row instead
            // of aborting the whole list.
            String receipt_number = invoiceArray.getJSONObject(i).optString("receipt_number");
            String merchant_name = invoiceArray.getJSONObject(i).optString("merchant_name");
            String consumption_amount = invoiceArray.getJSONObject(i).optString("consumption_amount");
            String transaction_datetime = invoiceArray.getJSONObject(i).optString("transaction_datetime");

            JSONObject mJsonObj = new JSONObject();
            mJsonObj.put("receipt_number", receipt_number);
            mJsonObj.put("merchant_name", merchant_name);
            mJsonObj.put("consumption_amount", consumption_amount);
            mJsonObj.put("transaction_datetime", transaction_datetime);
            // Every row starts unselected; the flag is the string "0" or "1", not a boolean.
            mJsonObj.put("is_check", "0");

            detailArray.put(mJsonObj);

        }

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final AdapterGameInvoiceList adapter = new AdapterGameInvoiceList(mContext,detailArray,mInflater);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // With zero invoices the empty panel and its message replace the list; the adapter
                // is still attached and measured below either way.
                if(detailArray.length() > 0) {
                    llEmpty.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }else {
                    llEmpty.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    txtEmpty.setText("無符合發票");
                }

                listview.setAdapter(adapter);
                // Fixes the ListView height to the sum of its rows so every row is laid out at
                // once; an itemSpaceDp of 0 adds no extra gap.
                setListViewHeight(listview, 0);

                //設置每筆點選事件
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                        try {

                            // position indexes detailArray directly because the adapter was built
                            // from that array in the same order, with no header rows added.
                            invoice_transaction_datetime = detailArray.getJSONObject(position).optString("transaction_datetime");
                            invoice_merchant_name = detailArray.getJSONObject(position).optString("merchant_name");
                            invoice_consumption_amount = detailArray.getJSONObject(position).optString("consumption_amount");
                            invoice_receipt_number = detailArray.getJSONObject(position).optString("receipt_number");

                            // Rewrites every row's flag so at most one is "1"; tapping row 2 after
                            // row 0 leaves row 0 at "0" and row 2 at "1".
                            for(int i = 0; i < detailArray.length(); i++) {

                                JSONObject mJsonObj = detailArray.getJSONObject(i);
                                if(position == i){

                                    //被點選
                                    mJsonObj.put("is_check", "1");
                                    detailArray.put(i, mJsonObj);

                                }else {

                                    //沒有被點選
                                    mJsonObj.put("is_check", "0");
                                    detailArray.put(i, mJsonObj);

                                }

                            }

                            // Asks the list to redraw so the changed flags can show; the selection
                            // lives only in detailArray and the four fields, not in a ListView
                            // choice mode.
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            // A JSONException here can only come from getJSONObject or put on a
                            // row; it is logged, and any fields already assigned keep their new
                            // values.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Posts the form to the usable-invoice endpoint and routes the answer. Status "1" goes to
     * setInvoiceData, any other status shows the server's msg, and a transport failure or
     * unparseable body shows the generic internet-failure text.
     */
    private void APIGetGameInvoiceDetail(String purchase_gift_event_id) {

        loading.show();

        // The member token is read from the UserData preferences, and an absent token is sent as
        // ""; a device id goes with it.
        final SharePreference sApp = new SharePreference(mActivity);
        String var_user_access_token = sApp.getSharePreference(SetResolution.UserData, "member_token", "");
        String var_device_uuid = new Utils().getMacUUID(mActivity);

        Log.d("GAME", "device_uuid: " + var_device_uuid);

        // A new client is built for each call; the BASIC logging level records request and
        // response lines, not bodies.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)).build();

        FormBody body = new FormBody.Builder()
                .add("app_key", "YOUR_APP_KEY")
                .add("user_access_token", var_user_access_token)
                .add("device_uuid", var_device_uuid)
                .add("store_id", "10")
                .add("purchase_gift_event_id", purchase_gift_event_id)
                .add("channel", "1")
                .build();

        Request request = new Request.Builder()
                .url(mContext.getString(R.string.game_server_domain) + "/user/usrable_invoice")
                .post(body)
                .build();

        // enqueue returns at once, and both callbacks run on an OkHttp background thread, which is
        // why every dialog call below is wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loading.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(mContext.getString(R.string.fail_internet_text));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is kept as a string before parsing.
                final String responseString = response.body().string();
                try {
                    JSONObject jsonData = new JSONObject(responseString);
                    Log.d("GAME", "reponse: " + jsonData);

                    // getString throws if status or msg is absent, so a reply without msg lands in
                    // the catch even when status is "1".
                    final String status = jsonData.getString("status");
                    final String msg = jsonData.getString("msg");
                    if (status.equals("1")) {

                        setInvoiceData(jsonData);

                    }else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showErrorDialog(msg);

                            }
                        });
                    }
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorDialog(mContext.getString(R.string.fail_internet_text));
                        }
                    });
                }

                // Reached after both the success and the error branch, and after a reported JSON
                // error.
                loading.dismiss();
            }
        });
    }

    /**
     * Measures every row the adapter yields and sets the ListView's layout height to their sum
     * plus dividers and padding. itemSpaceDp is added to each row as given, with no dp-to-pixel
     * conversion, and must not be null because it is unboxed. For example, 3 rows of 120 px with
     * itemSpaceDp 0, a 2 px divider and padding of 10 and 10 give 360 + 2×2 + 20 = 384.
     */
    public static void setListViewHeight(ListView listView, Integer itemSpaceDp) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        // With no adapter there is nothing to measure, and the current height is left untouched.
        if (listAdapter == null) return;
        // Passing null as convertView offers no view for reuse; the returned views are only
        // measured here, never attached.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                //listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                //计算子项View 的宽高
                listItem.measure(1,1);
                //统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight() + itemSpaceDp;
            }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count − 1 of them.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.invalidate();
    }

    /**
     * Reuses one Dialog for every error and replaces its content on each call. It is skipped while
     * the activity is finishing, so no window is shown for a closing activity.
     */
    private void showErrorDialog(String message) {
        if (mActivity.isFinishing()) return;
        if (errorDialog == null) {
            errorDialog = new Dialog(mContext, R.style.dialogStyle);
        }
        errorDialog.setCancelable(false);
        errorDialog.show();
        // Content is set after show(), and the title, message and button are looked up in the
        // freshly inflated layout each time.
        errorDialog.setContentView(R.layout.view_error_alart);

        TextView errorTitle = errorDialog.findViewById(R.id.error_alart_title);

        errorTitle.setText(mContext.getString(R.string.alert_title_system));
        TextView errorMsg = errorDialog.findViewById(R.id.error_alart_msg);
        errorMsg.setText(message);

        Button confirm = errorDialog.findViewById(R.id.error_alart_button2);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText("確認");

        // Confirming dismisses the dialog and opens ActivityMain; this activity is not finished
        // here.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                Intent intent = new Intent(mContext, ActivityMain.class);
                mContext.startActivity(intent);
            }
        });
    }
}
