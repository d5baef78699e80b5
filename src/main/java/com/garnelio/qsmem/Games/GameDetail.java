/*
 * Shows one lottery game's details, collects its entry cost in Q points or an invoice, and opens
 * the matching game screen. onCreate reads game_id and game_number from the launch intent and
 * sends two POST requests to the game server, /game/detail and /user/wallet. Their callbacks fill
 * the page and store the cost type, point cost, game type and server-side game number in fields.
 * The start button reads those fields: Q-point games go through a confirm screen, and invoice
 * games first call /user/usrable_invoice and then an invoice picker. Both paths come back through
 * onActivityResult to APIGameStart, which posts /game/start and opens the roulette, lucky-bag or
 * scratch-card screen. Network callbacks run off the UI thread, so page text, banner and error
 * dialogs are set inside runOnUiThread, while all the requests share one ProgressDialog.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.Functions.SharePreference;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.utils.BaseActivity;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetail extends BaseActivity {
    /**
     * Both point at this activity: mContext is used for intents, resources and dialogs, and
     * mActivity for SharePreference and the device id lookup.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * One dialog shared by all the requests: each API method shows it before enqueueing and its
     * callbacks dismiss it, so with the detail and wallet calls in flight together, the first
     * reply to arrive hides it.
     */
    public ProgressDialog loading;
    private Dialog errorDialog;
    /**
     * gameId comes from the launch intent and is sent to /game/detail and /game/start.
     * mgameNumber, also from the intent, only labels analytics and is passed on to the game
     * screens. gameNumber is the number returned by /game/detail, and it is what the invoice
     * lookup and the picker receive.
     */
    private String gameId = "";
    private String mgameNumber = "";
    private String gameNumber = "";
    /**
     * costType, pointCondition and gameType stay empty until setGameData runs, so a tap on the
     * start button before the detail reply matches no branch and does nothing.
     */
    private String costType = "";
    private String pointCondition = "";
    private String gameType = "";
    private TextView txtBarTitle,txtQPoint,txtGameSpend,txtGameTitle,webDesc,webDesc2,txtActivityTime,txtGift,txtTitleGift;
    private View imgBack,imgClose;
    private BGABanner banner;
    private Button btnStartGame;
    /**
     * Invoice fields posted with /game/start. They are filled from the picker's result in
     * onActivityResult and reset to empty each time an invoice game's start button is tapped, so
     * they stay empty for Q-point games.
     */
    public String invoice_transaction_datetime = "";
    public String invoice_merchant_name = "";
    public String invoice_consumption_amount = "";
    public String invoice_receipt_number = "";
    /**
     * Display name from the detail reply, forwarded to the game screen as gameTitle.
     */
    public String gameTitle = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);

        mActivity = this;
        mContext = this;
        // Created once here; the API methods only show and dismiss it.
        loading = new ProgressDialog(mContext, R.style.progressStyle);
        this.txtBarTitle = (TextView) findViewById(R.id.action_bar_title);
        this.imgBack = findViewById(R.id.img_back);
        // Back and close both open ActivityPreferential with tag_type 0 and finish this screen,
        // instead of only popping back.
        this.imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                Intent goMain = new Intent(mContext, ActivityPreferential.class);
                goMain.putExtra("tag_type", 0);
                mContext.startActivity(goMain);
                finish();
            }
        });
        this.imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                Intent goMain = new Intent(mContext, ActivityPreferential.class);
                goMain.putExtra("tag_type", 0);
                mContext.startActivity(goMain);
                finish();
            }
        });

        // The launch intent must carry extras: game_id selects the game on the server, and
        // game_number only feeds analytics labels and the game screens.
        Bundle data = getIntent().getExtras();
        gameId = data.getString("game_id");
        mgameNumber = data.getString("game_number");

        Log.d("GAME", "gameid: " + gameId);
        txtQPoint = (TextView) findViewById(R.id.txt_Qamount);
        txtGameSpend= (TextView) findViewById(R.id.txt_game_spend);
        txtGameTitle = (TextView) findViewById(R.id.txt_game_title1);
        webDesc = (TextView) findViewById(R.id.web_desc);
        webDesc2 = (TextView) findViewById(R.id.web_desc2);
        banner = (BGABanner) findViewById(R.id.img_banner);
        btnStartGame = (Button) findViewById(R.id.btn_service);
        txtActivityTime = (TextView) findViewById(R.id.txt_activity_time);
        txtGift = (TextView) findViewById(R.id.txt_gift);
        txtTitleGift = (TextView) findViewById(R.id.txt_title_gift);

        // Screen-view and event records tagged with the intent's game number; the same four-call
        // pattern repeats before the invoice check and before each game start.
        AppApplication.sandView("抽獎遊戲_遊戲列表_" + mgameNumber);
        AppApplication.sandView("抽獎遊戲_抽獎遊戲_" + mgameNumber + "_遊戲說明");
        AppApplication.logEvent("抽獎遊戲", "遊戲列表", mgameNumber);
        AppApplication.logEvent("抽獎遊戲", "抽獎遊戲_" + mgameNumber, "遊戲說明");

        btnStartGame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // costType "1" costs Q points: GameAlertCheck is opened for result with a question
                // built from pointCondition, so pointCondition "5" puts 5 into the text.
                // onActivityResult starts the game only when it returns from alert_check with data
                // check_enter.
                if (costType.equals("1")){
                    //扣Q點
                    Intent goMain = new Intent();
                    goMain.setClass(mContext.getApplicationContext(), GameAlertCheck.class);
                    Bundle localBundle = new Bundle();
                    localBundle.putString("title", "確定扣Q點" + pointCondition + "點，\n玩遊戲1次？");
                    goMain.putExtras(localBundle);
                    startActivityForResult(goMain, 1);

                }else if (costType.equals("2")){
                    //發票
                    invoice_transaction_datetime = "";
                    invoice_merchant_name = "";
                    invoice_consumption_amount = "";
                    invoice_receipt_number = "";

                    AppApplication.sandView("抽獎遊戲_遊戲列表_" + mgameNumber);
                    AppApplication.sandView("抽獎遊戲_抽獎遊戲_" + mgameNumber + "_選擇發票確認");
                    AppApplication.logEvent("抽獎遊戲", "遊戲列表", mgameNumber);
                    AppApplication.logEvent("抽獎遊戲", "抽獎遊戲_" + mgameNumber, "選擇發票確認");

                    // Passes the server-side number from the detail reply, not the intent's
                    // game_number.
                    APIGetGameInvoiceDetail(gameNumber);
                }

            }
        });

        // The two requests run concurrently and fill different views, so their replies may arrive
        // in either order.
        APIGetGameDetail();
        APIGetUserWallet();
    }
    /**
     * Every child screen is started with request code 1, so replies are told apart by their from
     * extra instead of the request code. Results other than RESULT_OK are ignored, and an OK
     * result must carry a from extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            String from = data.getStringExtra("from");
            Log.d("PAUL",from);
            // Confirmation from GameAlertCheck: only data check_enter starts the game; any other
            // value leaves the screen as it is.
            if (from.equals("alert_check")){
                String alert_data = data.getStringExtra("data");
                if (alert_data.equals("check_enter")){
                    AppApplication.sandView("抽獎遊戲_遊戲列表_" + mgameNumber);
                    AppApplication.sandView("抽獎遊戲_抽獎遊戲_" + mgameNumber + "_開始遊戲");
                    AppApplication.logEvent("抽獎遊戲", "遊戲列表", mgameNumber);
                    AppApplication.logEvent("抽獎遊戲", "抽獎遊戲_" + mgameNumber, "開始遊戲");


                    APIGameStart();
                }
            }else if (from.equals("select_invoice")){
                invoice_transaction_datetime = data.getStringExtra("invoice_transaction_datetime");
                invoice_merchant_name = data.getStringExtra("invoice_merchant_name");
                invoice_consumption_amount = data.getStringExtra("invoice_consumption_amount");
                invoice_receipt_number = data.getStringExtra("invoice_receipt_number");

                AppApplication.sandView("抽獎遊戲_遊戲列表_" + mgameNumber);
                AppApplication.sandView("抽獎遊戲_抽獎遊戲_" + mgameNumber + "_開始遊戲");
                AppApplication.logEvent("抽獎遊戲", "遊戲列表", mgameNumber);
                AppApplication.logEvent("抽獎遊戲", "抽獎遊戲_" + mgameNumber, "開始遊戲");


                APIGameStart();
            }else if (from.equals("goto_list")){
                finish();
            }else if (from.equals("alert_back")){
                Log.d("PAUL","alert_back");
                finish();
            }
        }
    }
    /**
     * Reads data.qpoint from the wallet reply. data may be a JSON object or JSON text of one,
     * since the object is rebuilt from getString. A missing key throws JSONException up to the
     * callback's catch.
     */
    private void setUserData(JSONObject jResult) throws JSONException, IOException {

        JSONObject jdata = new JSONObject(jResult.getString("data"));
        final String qpoint = jdata.getString("qpoint");

        runOnUiThread(new Runnable() {
            public void run() {
                txtQPoint.setText(qpoint);
            }
        });
    }
    /**
     * Runs on the OkHttp callback thread. It reads the scalar keys first, so a missing one throws
     * before any field is set. It then stores the fields the start button and APIGameStart read,
     * parses the image and prize arrays, and only then posts the view updates to the UI thread.
     */
    private void setGameData(JSONObject jResult) throws JSONException, IOException {

        final String detailStatus = jResult.getString("status");
        final String detailMsg = jResult.getString("msg");

        final List<String> images = new ArrayList();
        final List<String> titles = new ArrayList();

        JSONObject jdata = new JSONObject(jResult.getString("data"));
        jdata.getString("lottery_type");
        final String type = jdata.getString("type");
        final String name = jdata.getString("name");
        final String number = jdata.getString("number");
        jdata.getString("slogan");
        final String desc = jdata.getString("desc");
        final String precautions = jdata.getString("precautions");
        jdata.getString("type_name");
        final String btn = jdata.getString("btn");
        final String btn_msg = jdata.getString("btn_msg");
        final String status = jdata.getString("status");
        final String error_msg = jdata.getString("error_msg");
        final String cost_type = jdata.getString("cost_type");
        final String point_condition = jdata.getString("point_condition");
        jdata.getString("invoice_condition");
        final String activity_start_time = jdata.getString("activity_start_time");
        final String activity_end_time = jdata.getString("activity_end_time");

        // Stored here, before the UI post, for the start button, the invoice lookup and
        // APIGameStart.
        gameTitle = name;
        gameType = type;
        gameNumber = number;
        costType = cost_type;
        pointCondition = point_condition;
        JSONArray imgs = jdata.getJSONArray("img");
        // One banner slide per img entry. titles gets an empty string for each, so both lists keep
        // the same length for setData. optString gives an empty URL for an entry without img.
        for (int i = 0; i < imgs.length(); i++) {
            images.add(imgs.getJSONObject(i).optString("img"));
            titles.add("");
        }

        JSONArray presents = jdata.getJSONArray("present");
        String store_name_str = "";

        // Builds one line per prize as name*amount, then 名 and a newline. For example, entries
        // {name A, amount 3} and {name B, amount 10} give "A*3名\nB*10名\n". An empty array leaves
        // an empty string.
        for (int i = 0; i < presents.length(); i++) {
            store_name_str += presents.getJSONObject(i).optString("name") + "*" + presents.getJSONObject(i).optString("amount") + "名\n";
        }
        // Copied into a final local so the Runnable below can capture it.
        final String finalStore_name_str = store_name_str;

        runOnUiThread(new Runnable() {
            public void run() {

                txtBarTitle.setText(name);
                txtGameTitle.setText("遊戲說明");
                txtActivityTime.setText(activity_start_time + " ~ " + activity_end_time);
                txtGift.setText(finalStore_name_str);
                webDesc.setText(desc);
                webDesc2.setText(precautions);

                // Game type 2 hides the prize heading and list; other types keep them visible.
                if (gameType.equals("2")){
                    txtTitleGift.setVisibility(View.GONE);
                    txtGift.setVisibility(View.GONE);
                }

                banner.setData(images, titles);
                // Each slide loads its URL from the captured images list by position, and fit()
                // scales it to the ImageView's size.
                banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                        Picasso.with(mContext).load(images.get(position)).fit().into(itemView);
                    }
                });

                // The server decides availability: btn "1" enables the button with one background,
                // and any other value disables it with another. btn_msg is the label either way.
                if (btn.equals("1")){
                    //可用
                    btnStartGame.setEnabled(true);
                    btnStartGame.setBackgroundResource(R.mipmap.game_detail_button2);
                    btnStartGame.setText(btn_msg);
                }else{
                    //不可用
                    btnStartGame.setEnabled(false);
                    btnStartGame.setBackgroundResource(R.mipmap.game_detail_button3);
                    btnStartGame.setText(btn_msg);
                }

                // A cost type other than 1 or 2 leaves this label as the layout set it.
                if (cost_type.equals("1")){
                    //Q點
                    txtGameSpend.setText("扣Q點" + point_condition + "點");
                }else if (cost_type.equals("2")){
                    //發票
                    txtGameSpend.setText("消費發票");
                }


                // Inner data.status 2 and outer reply status 2 each open a GameAlertBack notice
                // with their own message, using request code 1.
                if (status.equals("2")){
                    //跳轉
                    Intent goMain = new Intent();
                    goMain.setClass(mContext.getApplicationContext(), GameAlertBack.class);
                    Bundle localBundle = new Bundle();
                    localBundle.putString("title", "提示");
                    localBundle.putString("msg", error_msg);
                    goMain.putExtras(localBundle);
                    startActivityForResult(goMain, 1);
                }
                if (detailStatus.equals("2")){
                    //跳轉
                    Intent goMain = new Intent();
                    goMain.setClass(mContext.getApplicationContext(), GameAlertBack.class);
                    Bundle localBundle = new Bundle();
                    localBundle.putString("title", "提示");
                    localBundle.putString("msg", detailMsg);
                    goMain.putExtras(localBundle);
                    startActivityForResult(goMain, 1);
                }
            }
        });
    }
    /**
     * Posts the token, device id, level 1 and game_id to /game/detail. Outer status 1 and 2 both
     * go to setGameData, which shows the status 2 notice itself. Any other status shows the server
     * message in the error dialog.
     */
    private void APIGetGameDetail() {

        loading.show();

        // The member token is read from the UserData preferences and defaults to an empty string,
        // so the form value is never null.
        SharePreference sp = new SharePreference(mActivity);
        String member_token = sp.getSharePreference(SetResolution.UserData, "member_token", "");

        Utils utils = new Utils();
        String deviceUid = utils.getMacUUID(mActivity);

        Log.d("GAME", "device_uuid: " + deviceUid);

        // A new client per call, logging each request line and response status at BASIC level.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)).build();
        okhttp3.RequestBody formBody = new FormBody.Builder()
                .add("app_key", "YOUR_APP_KEY")
                .add("user_access_token", member_token)
                .add("device_uuid", deviceUid)
                .add("level", "1")
                .add("game_id", gameId)
                .build();

        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(mContext.getString(R.string.game_server_domain)+ "/game/detail")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {

            // A transport failure only hides the loading dialog; the page keeps its layout
            // defaults.
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {

                loading.dismiss();
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {

                // The body is read as one string whatever the HTTP status code; only the JSON
                // status field decides the outcome.
                String callback = response.body().string();

                try {
                    JSONObject jResult = new JSONObject(callback);
                    Log.d("GAME", "reponse: " + jResult);
                    String status = jResult.getString("status");
                    final String msg = jResult.getString("msg");
                    if (status.equals("1")) {
                        //成功
                        setGameData(jResult);

                    }else if (status.equals("2")) {
                        //成功
                        setGameData(jResult);
                    } else {
                        //失敗
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showErrorDialog(msg);
                            }
                        });
                    }

                } catch (JSONException e) {
                    Log.e("GAME", "detail parse error", e);
                    showErrorOnUiThread(mContext.getString(R.string.fail_internet_text));
                }
                // A parse error or a missing key shows the error dialog, and the loading dialog is
                // hidden.
                loading.dismiss();
            }
        });
    }
    /**
     * Posts the token and device id to /user/wallet. Status 1 puts the Q point balance into
     * txtQPoint through setUserData; any other status shows the server message in the error
     * dialog.
     */
    private void APIGetUserWallet() {

        loading.show();

        SharePreference sp = new SharePreference(mActivity);
        String member_token = sp.getSharePreference(SetResolution.UserData, "member_token", "");

        Utils utils = new Utils();
        String deviceUid = utils.getMacUUID(mActivity);

        Log.d("GAME", "device_uuid: " + deviceUid);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)).build();
        okhttp3.RequestBody formBody = new FormBody.Builder()
                .add("app_key", "YOUR_APP_KEY")
                .add("user_access_token", member_token)
                .add("device_uuid", deviceUid)
                .build();

        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(mContext.getString(R.string.game_server_domain)+ "/user/wallet")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(okhttp3.Call c, IOException e) {

                loading.dismiss();
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {

                String callback = response.body().string();

                try {
                    JSONObject jResult = new JSONObject(callback);
                    Log.d("GAME", "wallet reponse: " + jResult);
                    String status = jResult.getString("status");
                    final String msg = jResult.getString("msg");
                    if (status.equals("1")) {
                        //成功
                        setUserData(jResult);
                    } else {
                        //失敗
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showErrorDialog(msg);
                            }
                        });
                    }

                } catch (JSONException e) {
                    Log.e("GAME", "wallet parse error", e);
                    showErrorOnUiThread(mContext.getString(R.string.fail_internet_text));
                }
                // Reached after the parse-error path too, so both outcomes hide the shared dialog.
                loading.dismiss();
            }
        });
    }

    /**
     * Posts game_id and the four invoice fields, with fixed store_id 10 and channel 1, to
     * /game/start. On status 1, gameType picks the screen: 1 opens GameRoulette with a stop angle
     * and wheel image, 2 opens GameLuckyBag with a number, and 3 opens GameScratchCard. Each gets
     * win as a string, the prize array as JSON text, the title, the intent's game number and a
     * background image. Any other status opens GameAlert with the server's msg.
     */
    private void APIGameStart() {

        loading.show();

        SharePreference sp = new SharePreference(mActivity);
        String member_token = sp.getSharePreference(SetResolution.UserData, "member_token", "");

        Utils utils = new Utils();
        String deviceUid = utils.getMacUUID(mActivity);

        Log.d("GAME", "device_uuid: " + deviceUid);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)).build();
        // FormBody rejects null values, so every field here, including the four extras taken from
        // the picker, must be non-null.
        okhttp3.RequestBody formBody = new FormBody.Builder()
                .add("app_key", "YOUR_APP_KEY")
                .add("user_access_token", member_token)
                .add("device_uuid", deviceUid)
                .add("store_id", "10")
                .add("channel", "1")
                .add("game_id",gameId)
                .add("invoice_transaction_datetime", invoice_transaction_datetime)
                .add("invoice_merchant_name", invoice_merchant_name)
                .add("invoice_consumption_amount", invoice_consumption_amount)
                .add("invoice_receipt_number", invoice_receipt_number)
                .build();

        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(mContext.getString(R.string.game_server_domain)+ "/game/start")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {

            // Unlike the other requests, a start failure also shows the network error text before
            // the dialog is hidden.
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                Log.e("GAME", "game start failed", e);
                showErrorOnUiThread(mContext.getString(R.string.fail_internet_text));
                loading.dismiss();
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {

                String callback = response.body().string();

                try {
                    JSONObject jResult = new JSONObject(callback);
                    Log.d("GAME", "reponse: " + jResult);
                    String status = jResult.getString("status");
                    // optString, so a reply without msg still reaches the status check and shows
                    // an empty notice on failure.
                    final String msgStr = jResult.optString("msg");
                    if (status.equals("1")) {
                        //成功
                        Log.d("PAUL", "gameType:" + gameType);

                        // A gameType outside 1 to 3 starts nothing and leaves this screen as it
                        // is.
                        if (gameType.equals("1")){
                            Integer win = jResult.getInt("win");
                            Integer angle = jResult.getInt("angle");
                            String rouletteImg = jResult.getString("img");
                            String bkimg = jResult.getString("bkimg");
                            // getString returns the array's JSON text even when present is an
                            // array, so this parses either form before passing it on as text.
                            JSONArray presents = new JSONArray(jResult.getString("present"));

                            Intent goMain = new Intent();
                            goMain.setClass(mContext.getApplicationContext(), GameRoulette.class);
                            goMain.putExtra("win",win.toString());
                            goMain.putExtra("present",presents.toString());
                            // The angle goes as an int extra, while win is sent as a string.
                            goMain.putExtra("rouletteAngle",angle);
                            goMain.putExtra("rouletteImg",rouletteImg);
                            goMain.putExtra("bkimg",bkimg);
                            goMain.putExtra("gameTitle",gameTitle);
                            goMain.putExtra("mgameNumber",mgameNumber);
                            // Request code 1 like every child, so whatever the game screen returns
                            // goes through the from dispatch in onActivityResult.
                            startActivityForResult(goMain, 1);

                        }else if (gameType.equals("2")){
                            Integer win = jResult.getInt("win");
                            String number = jResult.getString("number");
                            String bkimg = jResult.getString("bkimg");
                            JSONArray presents = new JSONArray(jResult.getString("present"));

                            Intent goMain = new Intent();
                            goMain.setClass(mContext.getApplicationContext(), GameLuckyBag.class);
                            goMain.putExtra("win",win.toString());
                            goMain.putExtra("number",number.toString());
                            goMain.putExtra("present",presents.toString());
                            goMain.putExtra("gameTitle",gameTitle);
                            goMain.putExtra("mgameNumber",mgameNumber);
                            goMain.putExtra("bkimg",bkimg);
                            startActivityForResult(goMain, 1);

                        }else if (gameType.equals("3")){
                            Integer win = jResult.getInt("win");
                            String bkimg = jResult.getString("bkimg");
                            JSONArray presents = new JSONArray(jResult.getString("present"));

                            Intent goMain = new Intent();
                            goMain.setClass(mContext.getApplicationContext(), GameScratchCard.class);
                            goMain.putExtra("win",win.toString());
                            goMain.putExtra("present",presents.toString());
                            goMain.putExtra("gameTitle",gameTitle);
                            goMain.putExtra("mgameNumber",mgameNumber);
                            goMain.putExtra("bkimg",bkimg);
                            startActivityForResult(goMain, 1);

                        }


                    } else {
                        //失敗
                        Intent goMain = new Intent();
                        // Started with plain startActivity, so onActivityResult receives nothing
                        // from this notice.
                        goMain.setClass(mContext.getApplicationContext(), GameAlert.class);
                        Bundle localBundle = new Bundle();
                        localBundle.putString("title", "提示");
                        localBundle.putString("msg", msgStr);
                        goMain.putExtras(localBundle);
                        mContext.startActivity(goMain);
                    }

                } catch (JSONException e) {
                    Log.e("GAME", "game start parse error", e);
                    showErrorOnUiThread(mContext.getString(R.string.fail_internet_text));
                }
                loading.dismiss();
            }
        });
    }
    /**
     * Wraps showErrorDialog for callback threads, which must not touch views directly.
     */
    private void showErrorOnUiThread(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                showErrorDialog(msg);
            }
        });
    }
    /**
     * Reuses one Dialog for the activity's lifetime and does nothing once the activity is
     * finishing.
     */
    private void showErrorDialog(String msg) {
        if (isFinishing()) return;
        if (errorDialog == null) {
            errorDialog = new Dialog(mContext, R.style.dialogStyle);
        }
        // Not cancelable, so the confirm button is the only way to close it.
        errorDialog.setCancelable(false);
        errorDialog.show();
        // The content view is set again on each call, so the title, message and button are looked
        // up and bound afresh every time.
        errorDialog.setContentView(R.layout.view_error_alart);

        TextView error_alart_title = (TextView) errorDialog.findViewById(R.id.error_alart_title);
        error_alart_title.setText(mContext.getString(R.string.alert_title_system));

        TextView error_alart_msg = (TextView) errorDialog.findViewById(R.id.error_alart_msg);
        error_alart_msg.setText(msg);

        Button error_alart_button2 = (Button) errorDialog.findViewById(R.id.error_alart_button2);
        error_alart_button2.setVisibility(View.VISIBLE);
        error_alart_button2.setText("確認");
        // Confirm dismisses the dialog and opens ActivityMain without finishing this screen.
        error_alart_button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                errorDialog.dismiss();
                Intent goLogin = new Intent(mContext, ActivityMain.class);
                mContext.startActivity(goLogin);
            }
        });
    }
    /**
     * Asks /user/usrable_invoice about usable invoices. The argument is the detail reply's game
     * number, sent as purchase_gift_event_id with store_id 10 and channel 1. Status 1 opens
     * GameSelectInvoice for result, status 2 shows the server's msg in GameAlert, and anything
     * else shows it in the error dialog.
     */
    private void APIGetGameInvoiceDetail(String purchase_gift_event_id) {

        loading.show();

        SharePreference sp = new SharePreference(mActivity);
        String member_token = sp.getSharePreference(SetResolution.UserData, "member_token", "");

        Utils utils = new Utils();
        String deviceUid = utils.getMacUUID(mActivity);

        Log.d("GAME", "device_uuid: " + deviceUid);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)).build();
        okhttp3.RequestBody formBody = new FormBody.Builder()
                .add("app_key", "YOUR_APP_KEY")
                .add("user_access_token", member_token)
                .add("device_uuid", deviceUid)
                .add("store_id", "10")
                .add("purchase_gift_event_id", purchase_gift_event_id)
                .add("channel", "1")
                .build();

        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(mContext.getString(R.string.game_server_domain)+ "/user/usrable_invoice")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {//回傳方法
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {//連結失敗

                loading.dismiss();
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {//連結成功

                String callback = response.body().string();//結果

                try {
                    JSONObject jResult = new JSONObject(callback);
                    Log.d("GAME", "reponse: " + jResult);
                    String status = jResult.getString("status");
                    final String msg = jResult.getString("msg");
                    if (status.equals("1")) {
                        //成功

                        Intent goMain = new Intent();
                        goMain.setClass(mContext.getApplicationContext(), GameSelectInvoice.class);
                        // The picker receives the same game number; onActivityResult reads its
                        // choice under from=select_invoice.
                        goMain.putExtra("gameNumber",gameNumber);
                        startActivityForResult(goMain, 1);

                    }else if (status.equals("2")) {
                        //提示

                        Intent goMain = new Intent();
                        goMain.setClass(mContext.getApplicationContext(), GameAlert.class);
                        Bundle localBundle = new Bundle();
                        localBundle.putString("title", "提示");
                        localBundle.putString("msg", msg);
                        goMain.putExtras(localBundle);
                        mContext.startActivity(goMain);

                    } else {
                        //失敗
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showErrorDialog(msg);
                            }
                        });
                    }

                } catch (JSONException e) {
                    Log.e("GAME", "invoice parse error", e);
                    showErrorOnUiThread(mContext.getString(R.string.fail_internet_text));
                }
                // The dialog is hidden once the reply is handled, while the picker or notice may
                // still be open.
                loading.dismiss();
            }
        });
    }
}
