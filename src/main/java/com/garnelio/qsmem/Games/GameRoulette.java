/*
 * Plays the roulette draw. onCreate reads the game extras, fills a WheelView with 360 blank
 * LuckyItems, loads the wheel image into it and spins at once toward the rouletteAngle index. When
 * the wheel stops, the listener opens GameRecordDetail on a win or GameAlertCat on a loss, both
 * for a result. onActivityResult turns their RESULT_OK replies into a goto_list result for this
 * activity's own caller and then finishes. Meanwhile a fixed-rate Timer swaps the background frame
 * every 200 ms until onDestroy cancels it, and the STOP button restarts the spin toward the same
 * index using setRound(2) instead of 10.
 */
package com.garnelio.qsmem.Games;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.utils.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

import rubikstudio.library.model.LuckyItem;
import rubikstudio.library.model.WheelView;

public class GameRoulette extends BaseActivity {

    private Context mContext;
    private Activity mActivity;
    private View imgBack,imgClose;
    private TextView txtBarTitle;
    private JSONArray present;
    private String win, gameTitle, rouletteImg, bkimg;
    private String presentName;
    private Integer rouletteAngle;
    private ImageView imgRouletteBg,imgBaseBack;
    private WheelView wheelView;

    /**
     * Passed to WheelView.setRound: 10 for the first spin, set to 2 by the STOP button.
     */
    private int SECOND_OF_ROUND = 10;
    /**
     * Number of blank slots on the wheel; rouletteAngle is passed as an index into these items, so
     * values 0–359 each name a slot.
     */
    private int GRID_OF_LUCKY_WHEEL = 360;
    List<LuckyItem> wheelData = new ArrayList<>();
    private String mgameNumber = "";
    private Button btnStop;
    public ProgressDialog loading;
    /**
     * "1" lets the stop listener open a result screen; any other value makes it do nothing.
     */
    private String isShowAlert = "1";

    Timer timer;
    TimerTask timerTask;
    /**
     * Tick counter for startTimer, only touched on the UI thread.
     */
    Integer time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_roulette);

        //get Data
        Bundle b = getIntent().getExtras();
        // getExtras() is used without a null check, so the caller must pass extras.
        this.win = b.getString("win");
        this.gameTitle = b.getString("gameTitle");
        String jsonPresent = getIntent().getStringExtra("present");
        // getInt returns 0 when rouletteAngle is absent, so the wheel would then target slot 0.
        this.rouletteAngle = b.getInt("rouletteAngle");
        this.rouletteImg = b.getString("rouletteImg");
        this.bkimg = b.getString("bkimg");
        this.mgameNumber = b.getString("mgameNumber");


        try
        {
            // On malformed JSON the error is printed and present stays null; the win branch later
            // calls present.toString().
            present = new JSONArray(jsonPresent);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        mActivity = this;
        mContext = this;

        loading = new ProgressDialog(mContext, R.style.progressStyle);

        /**
         * 返回按鈕
         */
        imgBack = findViewById(R.id.img_back);
        // Back and close both finish without setting a result, so the caller receives
        // RESULT_CANCELED.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 關閉按鈕
         */
        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * title
         */
        txtBarTitle = (TextView)findViewById(R.id.action_bar_title);
        txtBarTitle.setText(gameTitle);

        imgRouletteBg = (ImageView)findViewById(R.id.img_roulette_bg);
        imgBaseBack = (ImageView)findViewById(R.id.base_back);


        // Picasso fetches the bkimg URL asynchronously into the base background view.
        Picasso.with(mContext).load(bkimg).into(imgBaseBack);


        timer = new Timer();



        btnStop = (Button)findViewById(R.id.btn_stop);



        wheelView = (WheelView)findViewById(R.id.luckyWheel);

        // Each item is an empty LuckyItem; the slots only give the wheel 360 positions, while the
        // artwork comes from rouletteImg.
        for (int i = 0; i < GRID_OF_LUCKY_WHEEL; i++) {
            LuckyItem luckyItem = new LuckyItem();
            wheelData.add(luckyItem);
        }




        wheelView.setData(wheelData);
        wheelView.setRound(SECOND_OF_ROUND);




        // The image loads asynchronously, so the spin below can start before the artwork appears.
        Glide.with(this)
                .load(rouletteImg)
                .into(wheelView);




        // Starts the first spin as soon as the screen is built, with the round value of 10.
        wheelView.startLuckyWheelWithTargetIndex(rouletteAngle);

        // The stopped index is ignored; the outcome comes only from the win extra, and both
        // screens use request code 1 so their replies come back through onActivityResult.
        wheelView.setLuckyRoundItemSelectedListener(new WheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // The STOP handler sets this to "0" and back to "1" within one click, so this
                // check reads "1" whenever the wheel stops.
                if(isShowAlert.equals("1")){
                    if(win.equals("1")){
                        Intent it = new Intent();
                        it.setClass(mContext.getApplicationContext(), GameRecordDetail.class);
                        it.putExtra("mgameNumber",mgameNumber);
                        it.putExtra("present",present.toString());
                        startActivityForResult(it,1);
                    }else{
                        Intent it = new Intent();
                        it.setClass(mContext.getApplicationContext(), GameAlertCat.class);
                        Bundle b = new Bundle();
                        b.putString("mgameNumber",mgameNumber);
                        b.putString("title","可惜不是你");
                        b.putString("msg","別傷心，再接再厲\n總有一天抽到你！");
                        it.putExtras(b);
                        startActivityForResult(it,1);
                    }
                }
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.sandView("抽獎遊戲_遊戲列表_"+mgameNumber);
                AppApplication.sandView("抽獎遊戲_抽獎遊戲_"+mgameNumber+"_動畫STOP");
                AppApplication.logEvent("抽獎遊戲","遊戲列表",mgameNumber);
                AppApplication.logEvent("抽獎遊戲","抽獎遊戲_"+mgameNumber,"動畫STOP");
                // Disabling the button makes STOP a one-time action; nothing in this class enables
                // it again.
                btnStop.setClickable(false);
                isShowAlert = "0";
                // Cancels the view's property animation before the wheel is restarted on the
                // shorter round setting.
                wheelView.animate().cancel();

                isShowAlert = "1";

                SECOND_OF_ROUND = 2;
                wheelView.setRound(SECOND_OF_ROUND);

                wheelView.startLuckyWheelWithTargetIndex(rouletteAngle);

            }
        });


        // Starts the frame timer after the views and listeners are ready, since its task writes to
        // imgRouletteBg.
        startTimer();

    }




    /**
     * Every 200 ms, on the UI thread, time is incremented and time % 3 picks a frame: ticks 1, 2
     * and 3 show frames 12, 13 and 11, then the cycle repeats.
     */
    private void startTimer() {
        timerTask = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time = time + 1;


                        imgRouletteBg.setImageResource(R.mipmap.game_roulette_11);
                        int count = time % 3;
                        switch (count) {
                            case 0:
                                imgRouletteBg.setImageResource(R.mipmap.game_roulette_11);
                                break;
                            case 1:
                                imgRouletteBg.setImageResource(R.mipmap.game_roulette_12);
                                break;
                            case 2:
                                imgRouletteBg.setImageResource(R.mipmap.game_roulette_13);
                                break;
                            default:
                                imgRouletteBg.setImageResource(R.mipmap.game_roulette_11);
                                break;
                        }


                    }
                });
            }
        };

        //這裡設定 200 = 0.2秒
        timer.scheduleAtFixedRate(timerTask , 0, 200);
    }



    /**
     * alert_cat from GameAlertCat and alert_many from GameRecordDetail are both forwarded as
     * goto_list to this activity's caller. goto_present_detail finishes without setting a result,
     * and non-OK results leave this activity open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            String from = data.getStringExtra("from");
            if(from.equals("alert_cat")){
                Log.d("GAME","alert_cat");
                //to list
                Intent it = new Intent();
                it.putExtra("from", "goto_list");
                setResult(RESULT_OK, it);
                finish();
            }else if(from.equals("alert_many")){
                Log.d("GAME","alert_many");
                //to list
                Intent it = new Intent();
                it.putExtra("from", "goto_list");
                setResult(RESULT_OK, it);
                finish();
            }else if(from.equals("goto_present_detail")){
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops further ticks, so no frame updates are posted after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }



}
