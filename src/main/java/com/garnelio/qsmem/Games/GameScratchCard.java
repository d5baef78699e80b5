/*
 * Runs the scratch-card draw. onCreate reads the game extras and joins every prize name in the
 * present JSON into newline-separated text, shown under the card on a win; otherwise a loss
 * message is shown. It also loads an animated cat hint. Touching or scratching the card hides the
 * cat and sets isScratch, and a one-second Timer shows the cat on its third tick only if isScratch
 * is still 0. Once more than 45% of the card is revealed, the card is hidden and GameRecordDetail
 * or GameAlertCat is opened for a result; a RESULT_OK reply becomes a goto_list result for this
 * activity's caller.
 */
package com.garnelio.qsmem.Games;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.utils.BaseActivity;
import com.squareup.picasso.Picasso;

import in.myinnos.androidscratchcard.ScratchCard;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class GameScratchCard extends BaseActivity {

    private Context mContext;
    private Activity mActivity;
    private View imgBack,imgClose;
    private TextView txtBarTitle,txt1,txt2;
    private JSONArray present;
    private String win, gameTitle;
    private String presentName = "";
    private String mgameNumber = "";
    private ImageView imgCat;
    private ScratchCard mScratchCard;
    private ImageView viewBg;
    public ProgressDialog loading;
    private String bkimg;
    private View vview;

    Timer timer;
    TimerTask timerTask;
    Integer time = 0;

    /**
     * Starts at 0 and becomes 1 on the first touch or on a scratch above 1%; the timer reads it to
     * decide whether to show the cat.
     */
    private Integer isScratch = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_scratch_card);


        mActivity = this;
        mContext = this;

        // The dialog is created with the app's progress style.
        loading = new ProgressDialog(mContext, R.style.progressStyle);

        /**
         * 返回按鈕
         */
        imgBack = findViewById(R.id.img_back);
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
        viewBg = (ImageView)findViewById(R.id.view_bg);


        timer = new Timer();



        imgCat = (ImageView)findViewById(R.id.img_cat);
        txt1 = (TextView)findViewById(R.id.textView);
        txt2 = (TextView)findViewById(R.id.textView2);




        //get Data
        Bundle b = getIntent().getExtras();
        // getExtras() is used without a null check, so the caller must pass extras.
        this.win = b.getString("win");
        this.gameTitle = b.getString("gameTitle");
        this.mgameNumber = b.getString("mgameNumber");
        this.bkimg = b.getString("bkimg");
        String jsonPresent = getIntent().getStringExtra("present");

        try
        {
            // The prize loop below reads present.length() right after this, so the extra must hold
            // a valid JSON array.
            present = new JSONArray(jsonPresent);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //title
        txtBarTitle.setText(gameTitle);
        Picasso.with(mContext).load(bkimg).into(viewBg);


        Glide.with(mContext)
                .load(R.mipmap.game_gif_cat)
                .asGif()
                .into(imgCat);

        //判斷中獎
        for (int d = 0; d < present.length(); d++) {
            ArrayList<String> array = new ArrayList<String>();
            ArrayList<String> arrayImg = new ArrayList<String>();
            String name = "";
            try {
                // optString returns an empty string when name is missing. If an entry is not an
                // object, getJSONObject throws; the error is printed and name stays empty.
                name = present.getJSONObject(d).optString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Example: names A, B, C give "A\nB\nC". Because the first-entry test checks
            // presentName itself, a leading empty name makes the next name start the text with no
            // newline.
            if(this.presentName.equals("")){
                this.presentName = name;
            }else{
                this.presentName = this.presentName+"\n"+name;
            }


        }



        // Only the exact value "1" counts as a win; any other value shows the loss text and an
        // empty prize line.
        if(win.equals("1")){
            txt1.setText("恭喜中獎");
            txt2.setText(presentName);
        }else{
            txt1.setText("可惜不是你");
            txt2.setText("");
        }


        mScratchCard = (ScratchCard)findViewById(R.id.scratchCard);

        // Returning false leaves the touch unconsumed, so the ScratchCard still receives it and
        // can scratch.
        mScratchCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.d("MICKEY","我被碰到了");
                imgCat.setVisibility(View.GONE);
                isScratch = 1;
                return false;
            }
        });

        mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visiblePercent) {
                // visiblePercent is compared as a 0–1 fraction: above 0.01 hides the cat, and
                // above 0.45 ends the card.
                double x = visiblePercent;
                if(x > 0.01){
                    imgCat.setVisibility(View.GONE);
                    isScratch = 1;
                }
                if(x > 0.45){
                    // Hiding the card reveals the prize text laid out beneath it before the result
                    // screen opens.
                    mScratchCard.setVisibility(View.GONE);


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



        // The first tick runs immediately, so with the one-second period time reaches 3 about two
        // seconds after this call.
        startTimer();


    }





    /**
     * Ticks run on the UI thread, where time is incremented. Only tick 3 does anything: it shows
     * the cat if the card hasn't been touched or scratched yet.
     */
    private void startTimer() {
        timerTask = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time = time + 1;

                        //第三次計時時若還沒被刮過，貓就出現囉
                        if(time == 3){
                            if(isScratch == 0){
                                imgCat.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        };

        //這裡設定 1000 = 1秒
        timer.scheduleAtFixedRate(timerTask , 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops further ticks after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /*
 * 活動呼叫元件來返回原活動。用在子活動結束後，返回呼叫它的父活動。
 * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both alert_cat and alert_many are forwarded as goto_list. Unlike GameRoulette, any other
        // from value, including goto_present_detail, leaves this activity open.
        if (resultCode == RESULT_OK) {
            String from = data.getStringExtra("from");
            if(from.equals("alert_cat")){
                //to list
                Intent it = new Intent();
                it.putExtra("from", "goto_list");
                setResult(RESULT_OK, it);
                finish();
            }else if(from.equals("alert_many")){
                //to list
                Intent it = new Intent();
                it.putExtra("from", "goto_list");
                setResult(RESULT_OK, it);
                finish();
            }
        }

    }
}
