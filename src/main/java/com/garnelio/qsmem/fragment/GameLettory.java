/*
 * Fetches the user's lottery ticket list from the game server and shows it in a ListView, or an
 * empty-state message when there are none. onCreateView builds the views and starts the request at
 * once. The OkHttp callback runs off the main thread, so every view change and dialog is posted
 * through the activity's runOnUiThread and dropped if the fragment has no activity. A progress
 * dialog made in onAttach is shown when the request starts and dismissed when it ends. Network,
 * server and parse failures all end in one reusable error dialog whose confirm button opens
 * ActivityMain.
 */
package com.garnelio.qsmem.fragment;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.Functions.SharePreference;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.adapter.AdapterGameLettory;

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

public class GameLettory extends Fragment {
    private Context mContext;
    private Activity mActivity;
    private View view;
    private LinearLayout llLettory, llEmpty;
    private ListView listView;
    private TextView txtEmpty;
    private Dialog errorDialog;
    /**
     * Created in onAttach so it already exists when onCreateView starts the request and shows it.
     */
    public ProgressDialog loading;

    public static Fragment newInstance() {
        return new GameLettory();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        // loading
        loading = new ProgressDialog(mContext, R.style.progressStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(mContext, R.layout.fragment_game_lettory, null);
        mActivity = getActivity();
        llLettory = view.findViewById(R.id.ll_lettory);
        listView = view.findViewById(R.id.listview);
        llEmpty = view.findViewById(R.id.ll_empty);
        txtEmpty = view.findViewById(R.id.txt_empty);
        // The request is sent on every view creation, so coming back to this fragment from the
        // back stack loads the list again.
        APIGetGameLettory();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies id, title, count and img from each element of the response's data array into new
     * objects, adds status "1" to each, and gives the result to AdapterGameLettory. optString
     * turns a missing field into an empty string rather than an error, while a missing data key
     * throws JSONException, which the caller shows as a read-failure dialog.
     */
    private void setGameLettoryData(JSONObject response) throws JSONException, IOException {
        // 抽獎券列表
        JSONArray jAry = new JSONArray();
        // getString returns the value as text, so this parses whether the server sends a JSON
        // array or a string holding array JSON.
        JSONArray data = new JSONArray(response.getString("data"));
        for (int a = 0; a < data.length(); a++) {
            String id = data.getJSONObject(a).optString("id");
            String title = data.getJSONObject(a).optString("title");
            String count = data.getJSONObject(a).optString("count");
            String img = data.getJSONObject(a).optString("img");
            // 將後端回應檔放入新的 JSONArray 中
            JSONObject jb = new JSONObject();
            jb.put("id", id);
            jb.put("status", "1");
            jb.put("title", title);
            jb.put("count", count);
            jb.put("img", img);
            jAry.put(jb);
        }
        // The adapter is built on the callback thread; only the calls that touch views are posted
        // to the UI thread below.
        LayoutInflater minflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AdapterGameLettory MyAdapter = new AdapterGameLettory(mContext, jAry, minflater);
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // data and jAry always have the same length, so checking data decides between the
                // list and the empty-state message.
                if (data.length() > 0) {
                    llEmpty.setVisibility(View.GONE);
                    llLettory.setVisibility(View.VISIBLE);
                } else {
                    llEmpty.setVisibility(View.VISIBLE);
                    llLettory.setVisibility(View.GONE);
                    txtEmpty.setText("您目前無抽獎券活動憑證");
                }
                listView.setAdapter(MyAdapter);
                // 370 is added to each row's measured height; see setListViewHeight for how the
                // total is formed.
                setListViewHeight(listView, 370);
            }
        });
    }

    /**
     * Callers run on OkHttp's callback thread, so the dialog is posted to the UI thread; nothing
     * is shown if the fragment is no longer attached to an activity.
     */
    private void postErrorDialog(final String message) {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorDialog(message);
            }
        });
    }

    // 抽獎券列表
    private void APIGetGameLettory() {
        loading.show();
        SharePreference LoginPreference = new SharePreference(getContext());
        // Reads member_token from the UserData preference store with an empty default, so a user
        // without a stored token still sends the request, with an empty token.
        String userAccessToken = LoginPreference.getSharePreference(SetResolution.UserData, "member_token", "");
        String deviceUUID = new Utils().getMacUUID(getContext());
        String appKey = "YOUR_APP_KEY";

        // The token is masked in the log while the device UUID is written in full.
        Log.d("GAME", "user_access_token: ***");
        Log.d("GAME", "device_uuid: " + deviceUUID);

        // At BASIC level the interceptor logs only request and response lines, so the form body
        // holding the token is not logged.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();

        FormBody body = new FormBody.Builder()
                .add("app_key", appKey)
                .add("user_access_token", userAccessToken)
                .add("device_uuid", deviceUUID)
                .build();

        Request request = new Request.Builder()
                .url(mContext.getString(R.string.game_server_domain) + "/lottery/list")
                .post(body)
                .build();

        // enqueue returns at once; onFailure and onResponse later run on an OkHttp background
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loading.dismiss();
                postErrorDialog("網路連線失敗，請稍後再試");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into one string before parsing.
                final String responseData = response.body().string();
                try {
                    final JSONObject reponse = new JSONObject(responseData);
                    Log.d("GAME", "reponse: " + reponse);
                    // status and msg are both required. If either is missing, the JSONException is
                    // caught below and an error dialog is shown.
                    final String status = reponse.getString("status");
                    final String message = reponse.getString("msg");

                    // Only a status of "1" counts as success; any other value shows the server's
                    // msg text in the error dialog.
                    if (status.equals("1")) {
                        // 處理抽獎券資料
                        setGameLettoryData(reponse);
                    } else {
                        postErrorDialog(message);
                    }

                } catch (JSONException e) {
                    postErrorDialog("資料讀取失敗，請稍後再試");
                }
                // Reached after success, a server error or a JSONException, so the progress dialog
                // closes in each of those cases.
                loading.dismiss();
            }
        });
    }

    /**
     * Sets the list's height to fit every row: each row's measured height plus pDp is summed, then
     * dividers between rows and top and bottom padding are added. For example, 3 rows of 100 px
     * with pDp 370, a 2 px divider and 10 px padding on each side give 3 × 470 + 2 × 2 + 20 = 1434
     * px. pDp is added to each row's pixel height as it is given. Every row view is built fresh
     * through getView, with no recycled view.
     */
    public static void setListViewHeight(ListView _ListView, Integer pDp) {

        ListAdapter pListAdadapter = _ListView.getAdapter();
        // With no adapter there is nothing to measure, so the list keeps its current height.
        if (pListAdadapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < pListAdadapter.getCount(); i++) {
            View listItem = pListAdadapter.getView(i, null, _ListView);
            listItem.measure(1, 1);
            totalHeight += listItem.getMeasuredHeight() + pDp;
        }

        ViewGroup.LayoutParams params = _ListView.getLayoutParams();
        // The divider count is one less than the row count because dividers only sit between rows.
        params.height = totalHeight + (_ListView.getDividerHeight() * (pListAdadapter.getCount() - 1)) + _ListView.getPaddingTop() + _ListView.getPaddingBottom();
        _ListView.setLayoutParams(params);
        _ListView.invalidate();
    }

    /**
     * One Dialog is created on the first error and reused afterwards; each call shows it again and
     * resets its content view, so a later error replaces the message of one already on screen. It
     * cannot be cancelled, so the user has to press the confirm button to close it.
     */
    private void showErrorDialog(String _desc) {
        if (errorDialog == null)
            errorDialog = new Dialog(mContext, R.style.dialogStyle);
        errorDialog.setCancelable(false);
        errorDialog.show();
        errorDialog.setContentView(R.layout.view_error_alart);

        TextView _Title = (TextView) errorDialog.findViewById(R.id.error_alart_title);
        _Title.setText(mContext.getString(R.string.alert_title_system));

        TextView _Desc = (TextView) errorDialog.findViewById(R.id.error_alart_msg);
        _Desc.setText(_desc);

        Button _Button3 = (Button) errorDialog.findViewById(R.id.error_alart_button2);
        _Button3.setVisibility(View.VISIBLE);
        _Button3.setText("確認");

        _Button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog and then starts ActivityMain with the saved
                // context.
                errorDialog.dismiss();
                Intent _Intent = new Intent(mContext, ActivityMain.class);
                mContext.startActivity(_Intent);
            }
        });
    }
}
