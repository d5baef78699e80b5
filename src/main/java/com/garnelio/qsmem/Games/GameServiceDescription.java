/*
 * Loads up to three pieces of service-description content from the game server and shows them: two
 * plain texts and one HTML block. onCreate wires the bar buttons, enables JavaScript in the
 * WebView and starts APIGetIllustrate. Its callback passes a status "1" reply to setData, which
 * posts the view updates to the UI thread. Each piece is shown only when its paired status string
 * equals "1".
 */
package com.garnelio.qsmem.Games;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.Functions.SharePreference;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.utils.BaseActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServiceDescription extends BaseActivity {

    private Context mContext;
    private Activity mActivity;

    private View imgBack;
    private View imgClose;

    public ProgressDialog loading;
    private Dialog errorDialog;

    private TextView txt1, txt2;
    private WebView webviewDesc;
    private ImageView imgHr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_service_description);

        mActivity = this;
        mContext = this;

        // Shown when the request starts and dismissed from both network callbacks.
        loading = new ProgressDialog(mContext, R.style.progressStyle);

        txt1 = (TextView)findViewById(R.id.txt_1);
        txt2 = (TextView)findViewById(R.id.txt_2);
        webviewDesc = (WebView)findViewById(R.id.web_desc);
        imgHr = (ImageView)findViewById(R.id.img_hr);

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

        // JavaScript is enabled for the HTML in text3, and a plain WebViewClient keeps link
        // navigation inside this WebView instead of handing it to another app.
        webviewDesc.getSettings().setJavaScriptEnabled(true);
        webviewDesc.setWebViewClient(new WebViewClient());

        APIGetIllustrate();
    }

    /**
     * Called from the OkHttp callback thread, so it only reads values here and posts the view
     * changes. All six keys must be present under data: getString throws on any missing one, and
     * then the whole update is abandoned with nothing shown.
     */
    private void setData(JSONObject jsonData) throws JSONException, IOException {

        final JSONObject dataJsonObj = new JSONObject(jsonData.getString("data"));

        final String text1 = dataJsonObj.getString("text1");
        final String text1Status = dataJsonObj.getString("text1_status");
        final String text2 = dataJsonObj.getString("text2");
        final String text2Status = dataJsonObj.getString("text2_status");
        final String text3 = dataJsonObj.getString("text3");
        final String text3Status = dataJsonObj.getString("text3_status");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A status other than "1" leaves txt1 visible with whatever text the layout gives
                // it.
                if (text1Status.equals("1")) {
                    txt1.setText(text1);
                }
                if (text2Status.equals("1")) {
                    txt2.setText(text2);
                }else {
                    imgHr.setVisibility(View.GONE);
                    txt2.setVisibility(View.GONE);
                }
                if (text3Status.equals("1")) {
                    // Using the server domain as base URL resolves relative links and images in
                    // the HTML against that domain.
                    webviewDesc.loadDataWithBaseURL(mContext.getString(R.string.game_server_domain), text3, "text/html", "UTF-8", null);
                }

            }
        });
    }


    /**
     * Sends only the app key, member token and device id. Status "1" leads to setData, and any
     * other status shows the server's msg in a dialog.
     */
    private void APIGetIllustrate() {

        loading.show();

        final SharePreference sApp = new SharePreference(mActivity);
        String var_user_access_token = sApp.getSharePreference(SetResolution.UserData, "member_token", "");
        String var_device_uuid = new Utils().getMacUUID(mActivity);

        Log.d("GAME", "device_uuid: " + var_device_uuid);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)).build();

        FormBody body = new FormBody.Builder()
                .add("app_key", "YOUR_APP_KEY")
                .add("user_access_token", var_user_access_token)
                .add("device_uuid", var_device_uuid)
                .build();

        Request request = new Request.Builder()
                .url(mContext.getString(R.string.game_server_domain) + "/illustrate/index")
                .post(body)
                .build();

        // Callbacks run on an OkHttp background thread, so dialogs are posted through
        // runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only removes the progress dialog; no message is shown, and
                // the screen keeps its layout content.
                loading.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseString = response.body().string();
                try {
                    JSONObject jsonData = new JSONObject(responseString);
                    Log.d("GAME", "reponse: " + jsonData);

                    final String status = jsonData.getString("status");
                    final String msg = jsonData.getString("msg");
                    if (status.equals("1")) {

                        setData(jsonData);

                    }else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showErrorDialog(msg);

                            }
                        });
                    }

                } catch (JSONException e) {
                }

                // Reached on every path through onResponse, including a JSONException, which the
                // empty catch ignores, so the screen keeps its layout content and no dialog
                // appears.
                loading.dismiss();

            }
        });
    }

    /**
     * Works like the invoice picker's error dialog. One Dialog is kept per activity, its content
     * is replaced on each call and it is skipped while finishing. Confirming opens ActivityMain
     * without finishing this activity.
     */
    private void showErrorDialog(String message) {
        if (isFinishing()) return;
        if (errorDialog == null) {
            errorDialog = new Dialog(mContext, R.style.dialogStyle);
        }
        errorDialog.setCancelable(false);
        errorDialog.show();
        errorDialog.setContentView(R.layout.view_error_alart);

        TextView errorTitle = errorDialog.findViewById(R.id.error_alart_title);

        errorTitle.setText(mContext.getString(R.string.alert_title_system));
        TextView errorMsg = errorDialog.findViewById(R.id.error_alart_msg);
        errorMsg.setText(message);

        Button confirm = errorDialog.findViewById(R.id.error_alart_button2);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText("確認");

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
