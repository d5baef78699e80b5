/*
 * Runs a lucky-bag draw screen: sixty small bag images shake in a loop until the stop button is
 * pressed. The stop then reveals a large bag, a mask, the prize number and a flower image, and the
 * flower drop animation plays three times. During onCreate the prize list passed in through the
 * intent is flattened into presentResult, with bag-type entries expanded into their inner prizes.
 * When the third flower drop ends, the win extra decides between two screens, both started for
 * result with request code 1: GameRecordDetail receiving that list, or GameAlertCat with a
 * consolation message. onActivityResult then closes this screen and hands "goto_list" back to its
 * caller when the child reports a known source.
 */
package com.garnelio.qsmem.Games;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.utils.BaseActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All wiring happens in onCreate; the stop click and the two animation listeners share the views,
 * counters and parsed data held in the fields below.
 */
public class GameLuckyBag extends BaseActivity {
    //宣告
    private TextView txtBarTitle;
    private View imgBack;
    private View imgClose;
    private TextView btnStop;
    private ImageView viewBg;
    /**
     * The img_bag_1x fields are shaken by animSequentialLeft, while the 2x and 3x fields are
     * shaken by animSequentialRight.
     */
    private ImageView img_bag_11, img_bag_12, img_bag_13, img_bag_14, img_bag_15, img_bag_16, img_bag_17, img_bag_18, img_bag_19, img_bag_110;
    private ImageView img_bag_111, img_bag_112, img_bag_113, img_bag_114, img_bag_115, img_bag_116, img_bag_117, img_bag_118, img_bag_119, img_bag_120;
    private ImageView img_bag_21, img_bag_22, img_bag_23, img_bag_24, img_bag_25, img_bag_26, img_bag_27, img_bag_28, img_bag_29, img_bag_210;
    private ImageView img_bag_211, img_bag_212, img_bag_213, img_bag_214, img_bag_215, img_bag_216, img_bag_217, img_bag_218, img_bag_219, img_bag_220;
    private ImageView img_bag_31, img_bag_32, img_bag_33, img_bag_34, img_bag_35, img_bag_36, img_bag_37, img_bag_38, img_bag_39, img_bag_310;
    private ImageView img_bag_311, img_bag_312, img_bag_313, img_bag_314, img_bag_315, img_bag_316, img_bag_317, img_bag_318, img_bag_319, img_bag_320;
    /**
     * Hidden while the bags shake; shown together with imgMask, imgFlower and txtNumber when the
     * shake is stopped.
     */
    private ImageView imgBigBag;
    private ImageView imgMask;
    private ImageView imgFlower;
    private TextView txtNumber;


    /**
     * Each Animation object is shared by every view that plays it, so the one listener registered
     * per object serves all of those views.
     */
    Animation animSequentialLeft;
    Animation animSequentialRight;
    Animation animSequentialFlowerDown;
    /**
     * Gate read in animSequentialLeft's end listener; it is set to 1 before the shake starts and
     * is only ever incremented afterwards.
     */
    int pdfrom = 1;
    /**
     * Counts flower drops in the current reveal; it is reset to 1 before the first drop, and the
     * sequence ends after the drop that finishes while it is 3.
     */
    int flowerdown = 1;
    private Context mContext;
    private Activity mActivity;
    public ProgressDialog loading;
    /**
     * Compared with "1" once the flowers finish to pick the winning or losing screen, so it must
     * be present in the extras or that comparison throws.
     */
    private String win;
    /**
     * Shown unchanged in txtNumber when the bag is revealed.
     */
    private String number;
    private String gameTitle;
    /**
     * Raw prize array parsed from the "present" extra; entries whose present_mode is "9" carry
     * their own lucky_bag prize list.
     */
    private JSONArray present;
    /**
     * Game identifier embedded in the analytics labels and forwarded to whichever result screen
     * opens; the empty default is replaced by the extra in onCreate.
     */
    private String mgameNumber = "";
    /**
     * Flat list of objects holding only a name, built from present; its JSON text is what
     * GameRecordDetail receives.
     */
    private JSONArray presentResult = new JSONArray();
    /**
     * Background image location handed to Picasso for viewBg.
     */
    private String bkimg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_lucky_bag);

        mActivity = this;
        mContext = this;
        loading = new ProgressDialog(mContext, R.style.progressStyle);

        //action Bar樣式
        imgBack = findViewById(R.id.img_back);
        // Back and close both just finish without setResult, so the caller receives
        // RESULT_CANCELED instead of the goto_list result sent from onActivityResult.
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //關聯
        txtBarTitle = (TextView) findViewById(R.id.action_bar_title);
        viewBg = (ImageView) findViewById(R.id.view_bg);
        // Each bag id must exist in activity_game_lucky_bag; a missing one leaves its field null
        // and the later startAnimation call on it throws.
        img_bag_11 = (ImageView) findViewById(R.id.img_bag_11);
        img_bag_12 = (ImageView) findViewById(R.id.img_bag_12);
        img_bag_13 = (ImageView) findViewById(R.id.img_bag_13);
        img_bag_14 = (ImageView) findViewById(R.id.img_bag_14);
        img_bag_15 = (ImageView) findViewById(R.id.img_bag_15);
        img_bag_16 = (ImageView) findViewById(R.id.img_bag_16);
        img_bag_17 = (ImageView) findViewById(R.id.img_bag_17);
        img_bag_18 = (ImageView) findViewById(R.id.img_bag_18);
        img_bag_19 = (ImageView) findViewById(R.id.img_bag_19);
        img_bag_110 = (ImageView) findViewById(R.id.img_bag_110);
        img_bag_111 = (ImageView) findViewById(R.id.img_bag_111);
        img_bag_112 = (ImageView) findViewById(R.id.img_bag_112);
        img_bag_113 = (ImageView) findViewById(R.id.img_bag_113);
        img_bag_114 = (ImageView) findViewById(R.id.img_bag_114);
        img_bag_115 = (ImageView) findViewById(R.id.img_bag_115);
        img_bag_116 = (ImageView) findViewById(R.id.img_bag_116);
        img_bag_117 = (ImageView) findViewById(R.id.img_bag_117);
        img_bag_118 = (ImageView) findViewById(R.id.img_bag_118);
        img_bag_119 = (ImageView) findViewById(R.id.img_bag_119);
        img_bag_120 = (ImageView) findViewById(R.id.img_bag_120);

        img_bag_21 = (ImageView) findViewById(R.id.img_bag_21);
        img_bag_22 = (ImageView) findViewById(R.id.img_bag_22);
        img_bag_23 = (ImageView) findViewById(R.id.img_bag_23);
        img_bag_24 = (ImageView) findViewById(R.id.img_bag_24);
        img_bag_25 = (ImageView) findViewById(R.id.img_bag_25);
        img_bag_26 = (ImageView) findViewById(R.id.img_bag_26);
        img_bag_27 = (ImageView) findViewById(R.id.img_bag_27);
        img_bag_28 = (ImageView) findViewById(R.id.img_bag_28);
        img_bag_29 = (ImageView) findViewById(R.id.img_bag_29);
        img_bag_210 = (ImageView) findViewById(R.id.img_bag_210);
        img_bag_211 = (ImageView) findViewById(R.id.img_bag_211);
        img_bag_212 = (ImageView) findViewById(R.id.img_bag_212);
        img_bag_213 = (ImageView) findViewById(R.id.img_bag_213);
        img_bag_214 = (ImageView) findViewById(R.id.img_bag_214);
        img_bag_215 = (ImageView) findViewById(R.id.img_bag_215);
        img_bag_216 = (ImageView) findViewById(R.id.img_bag_216);
        img_bag_217 = (ImageView) findViewById(R.id.img_bag_217);
        img_bag_218 = (ImageView) findViewById(R.id.img_bag_218);
        img_bag_219 = (ImageView) findViewById(R.id.img_bag_219);
        img_bag_220 = (ImageView) findViewById(R.id.img_bag_220);

        img_bag_31 = (ImageView) findViewById(R.id.img_bag_31);
        img_bag_32 = (ImageView) findViewById(R.id.img_bag_32);
        img_bag_33 = (ImageView) findViewById(R.id.img_bag_33);
        img_bag_34 = (ImageView) findViewById(R.id.img_bag_34);
        img_bag_35 = (ImageView) findViewById(R.id.img_bag_35);
        img_bag_36 = (ImageView) findViewById(R.id.img_bag_36);
        img_bag_37 = (ImageView) findViewById(R.id.img_bag_37);
        img_bag_38 = (ImageView) findViewById(R.id.img_bag_38);
        img_bag_39 = (ImageView) findViewById(R.id.img_bag_39);
        img_bag_310 = (ImageView) findViewById(R.id.img_bag_310);
        img_bag_311 = (ImageView) findViewById(R.id.img_bag_311);
        img_bag_312 = (ImageView) findViewById(R.id.img_bag_312);
        img_bag_313 = (ImageView) findViewById(R.id.img_bag_313);
        img_bag_314 = (ImageView) findViewById(R.id.img_bag_314);
        img_bag_315 = (ImageView) findViewById(R.id.img_bag_315);
        img_bag_316 = (ImageView) findViewById(R.id.img_bag_316);
        img_bag_317 = (ImageView) findViewById(R.id.img_bag_317);
        img_bag_318 = (ImageView) findViewById(R.id.img_bag_318);
        img_bag_319 = (ImageView) findViewById(R.id.img_bag_319);
        img_bag_320 = (ImageView) findViewById(R.id.img_bag_320);

        imgBigBag = (ImageView) findViewById(R.id.img_big_bag);
        imgMask = (ImageView) findViewById(R.id.img_mask);
        imgFlower = (ImageView) findViewById(R.id.img_flower);
        txtNumber = (TextView) findViewById(R.id.txt_number);
        btnStop = (TextView) findViewById(R.id.btn_stop);

        //取得參數
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so this screen must be started
        // with a bundle holding win, number, gameTitle, mgameNumber and bkimg.
        win = bundle.getString("win");
        number = bundle.getString("number");
        gameTitle = bundle.getString("gameTitle");
        mgameNumber = bundle.getString("mgameNumber");
        bkimg = bundle.getString("bkimg");

        // If this text is missing or is not a JSON array, present stays null and the prize loop
        // below cannot run, so callers must always pass it.
        String jsonPresent = getIntent().getStringExtra("present");
        try {
            present = new JSONArray(jsonPresent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        txtBarTitle.setText(gameTitle);

        //背景圖
        Picasso.with(mContext)
                .load(bkimg)
                .into(viewBg);

        //解析present成presentResult
        for (int i = 0; i < present.length(); i++) {
            // Example: with present entries A in mode "1" and B in mode "9" whose lucky_bag lists
            // C and D, presentResult becomes names A, C, D; a mode-9 entry contributes only its
            // inner names, never its own.
            JSONObject prize = new JSONObject();
            try {
                // name is read before the mode check, so an entry lacking a name is skipped
                // entirely, even when it is a bag.
                String cardName = present.getJSONObject(i).getString("name");
                if (!present.getJSONObject(i).getString("present_mode").equals("9")) {
                    prize.put("name", cardName);
                    presentResult.put(prize);
                } else {
                    // lucky_bag is fetched with getString and parsed again as a JSONArray, so its
                    // value must render as JSON array text.
                    JSONArray luckyBag = new JSONArray(present.getJSONObject(i).getString("lucky_bag"));
                    for (int j = 0; j < luckyBag.length(); j++) {
                        JSONObject bagPrize = new JSONObject();
                        bagPrize.put("name", luckyBag.getJSONObject(j).getString("name"));
                        presentResult.put(bagPrize);
                    }
                }
            } catch (JSONException e) {
                // A failure stops only the current entry; bag prizes put before the failing one
                // stay in presentResult, and later entries are still processed.
                e.printStackTrace();
            }
        }

        txtNumber.setText(number);

        //左右搖晃動畫
        animSequentialLeft = AnimationUtils.loadAnimation(mContext, R.anim.luckybag_left);
        // Fill before and after keep the shake's transform applied outside its running time; a
        // repeat count of -1 is Animation.INFINITE, so the shake never ends by itself and the stop
        // button clears it.
        animSequentialLeft.setFillBefore(true);
        animSequentialLeft.setFillAfter(true);
        animSequentialLeft.setRepeatCount(-1);
        animSequentialLeft.setRepeatMode(-1);

        //左右搖晃動畫
        animSequentialRight = AnimationUtils.loadAnimation(mContext, R.anim.luckybag_right);
        animSequentialRight.setFillBefore(true);
        animSequentialRight.setFillAfter(true);
        animSequentialRight.setRepeatCount(-1);
        animSequentialRight.setRepeatMode(-1);


        //散花動畫
        animSequentialFlowerDown = AnimationUtils.loadAnimation(mContext, R.anim.luckybag_flower_down);
        animSequentialFlowerDown.setFillBefore(true);
        animSequentialFlowerDown.setFillAfter(true);
        // Plays once per start; the end listener restarts it by hand so flowerdown can count the
        // plays.
        animSequentialFlowerDown.setRepeatCount(0);
        animSequentialFlowerDown.setRepeatMode(-1);


        // The reveal views stay hidden while the bags shake.
        imgBigBag.setVisibility(View.GONE);
        imgMask.setVisibility(View.GONE);
        imgFlower.setVisibility(View.GONE);
        txtNumber.setVisibility(View.GONE);

        // With pdfrom at 1, the left animation's end listener takes its reveal branch.
        pdfrom = 1;
        // The single animSequentialLeft object drives all twenty first-row views.
        img_bag_11.startAnimation(animSequentialLeft);
        img_bag_12.startAnimation(animSequentialLeft);
        img_bag_13.startAnimation(animSequentialLeft);
        img_bag_14.startAnimation(animSequentialLeft);
        img_bag_15.startAnimation(animSequentialLeft);
        img_bag_16.startAnimation(animSequentialLeft);
        img_bag_17.startAnimation(animSequentialLeft);
        img_bag_18.startAnimation(animSequentialLeft);
        img_bag_19.startAnimation(animSequentialLeft);
        img_bag_110.startAnimation(animSequentialLeft);
        img_bag_111.startAnimation(animSequentialLeft);
        img_bag_112.startAnimation(animSequentialLeft);
        img_bag_113.startAnimation(animSequentialLeft);
        img_bag_114.startAnimation(animSequentialLeft);
        img_bag_115.startAnimation(animSequentialLeft);
        img_bag_116.startAnimation(animSequentialLeft);
        img_bag_117.startAnimation(animSequentialLeft);
        img_bag_118.startAnimation(animSequentialLeft);
        img_bag_119.startAnimation(animSequentialLeft);
        img_bag_120.startAnimation(animSequentialLeft);

        // The second and third rows share animSequentialRight, which has no listener, so only the
        // first row's animation can trigger a reveal from its end callback.
        img_bag_21.startAnimation(animSequentialRight);
        img_bag_22.startAnimation(animSequentialRight);
        img_bag_23.startAnimation(animSequentialRight);
        img_bag_24.startAnimation(animSequentialRight);
        img_bag_25.startAnimation(animSequentialRight);
        img_bag_26.startAnimation(animSequentialRight);
        img_bag_27.startAnimation(animSequentialRight);
        img_bag_28.startAnimation(animSequentialRight);
        img_bag_29.startAnimation(animSequentialRight);
        img_bag_210.startAnimation(animSequentialRight);
        img_bag_211.startAnimation(animSequentialRight);
        img_bag_212.startAnimation(animSequentialRight);
        img_bag_213.startAnimation(animSequentialRight);
        img_bag_214.startAnimation(animSequentialRight);
        img_bag_215.startAnimation(animSequentialRight);
        img_bag_216.startAnimation(animSequentialRight);
        img_bag_217.startAnimation(animSequentialRight);
        img_bag_218.startAnimation(animSequentialRight);
        img_bag_219.startAnimation(animSequentialRight);
        img_bag_220.startAnimation(animSequentialRight);

        img_bag_31.startAnimation(animSequentialRight);
        img_bag_32.startAnimation(animSequentialRight);
        img_bag_33.startAnimation(animSequentialRight);
        img_bag_34.startAnimation(animSequentialRight);
        img_bag_35.startAnimation(animSequentialRight);
        img_bag_36.startAnimation(animSequentialRight);
        img_bag_37.startAnimation(animSequentialRight);
        img_bag_38.startAnimation(animSequentialRight);
        img_bag_39.startAnimation(animSequentialRight);
        img_bag_310.startAnimation(animSequentialRight);
        img_bag_311.startAnimation(animSequentialRight);
        img_bag_312.startAnimation(animSequentialRight);
        img_bag_313.startAnimation(animSequentialRight);
        img_bag_314.startAnimation(animSequentialRight);
        img_bag_315.startAnimation(animSequentialRight);
        img_bag_316.startAnimation(animSequentialRight);
        img_bag_317.startAnimation(animSequentialRight);
        img_bag_318.startAnimation(animSequentialRight);
        img_bag_319.startAnimation(animSequentialRight);
        img_bag_320.startAnimation(animSequentialRight);

        // The stop button ends the shaking, reveals the big bag and starts the flower sequence
        // that leads to the result screen.
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 派送Event log
                AppApplication.sandView("抽獎遊戲_遊戲列表_" + mgameNumber);
                // Both label strings embed mgameNumber, and the second view and second event add
                // the stop step to the game's labels.
                AppApplication.sandView("抽獎遊戲_抽獎遊戲_" + mgameNumber + "_動畫STOP");
                AppApplication.logEvent("抽獎遊戲", "遊戲列表", mgameNumber);
                AppApplication.logEvent("抽獎遊戲", "抽獎遊戲_" + mgameNumber, "動畫STOP");
                // Removes the shake from every one of the sixty bags before the reveal views are
                // made visible.
                img_bag_11.clearAnimation();
                img_bag_12.clearAnimation();
                img_bag_13.clearAnimation();
                img_bag_14.clearAnimation();
                img_bag_15.clearAnimation();
                img_bag_16.clearAnimation();
                img_bag_17.clearAnimation();
                img_bag_18.clearAnimation();
                img_bag_19.clearAnimation();
                img_bag_110.clearAnimation();
                img_bag_111.clearAnimation();
                img_bag_112.clearAnimation();
                img_bag_113.clearAnimation();
                img_bag_114.clearAnimation();
                img_bag_115.clearAnimation();
                img_bag_116.clearAnimation();
                img_bag_117.clearAnimation();
                img_bag_118.clearAnimation();
                img_bag_119.clearAnimation();
                img_bag_120.clearAnimation();

                img_bag_21.clearAnimation();
                img_bag_22.clearAnimation();
                img_bag_23.clearAnimation();
                img_bag_24.clearAnimation();
                img_bag_25.clearAnimation();
                img_bag_26.clearAnimation();
                img_bag_27.clearAnimation();
                img_bag_28.clearAnimation();
                img_bag_29.clearAnimation();
                img_bag_210.clearAnimation();
                img_bag_211.clearAnimation();
                img_bag_212.clearAnimation();
                img_bag_213.clearAnimation();
                img_bag_214.clearAnimation();
                img_bag_215.clearAnimation();
                img_bag_216.clearAnimation();
                img_bag_217.clearAnimation();
                img_bag_218.clearAnimation();
                img_bag_219.clearAnimation();
                img_bag_220.clearAnimation();

                img_bag_31.clearAnimation();
                img_bag_32.clearAnimation();
                img_bag_33.clearAnimation();
                img_bag_34.clearAnimation();
                img_bag_35.clearAnimation();
                img_bag_36.clearAnimation();
                img_bag_37.clearAnimation();
                img_bag_38.clearAnimation();
                img_bag_39.clearAnimation();
                img_bag_310.clearAnimation();
                img_bag_311.clearAnimation();
                img_bag_312.clearAnimation();
                img_bag_313.clearAnimation();
                img_bag_314.clearAnimation();
                img_bag_315.clearAnimation();
                img_bag_316.clearAnimation();
                img_bag_317.clearAnimation();
                img_bag_318.clearAnimation();
                img_bag_319.clearAnimation();
                img_bag_320.clearAnimation();

                // These are the same four views shown by the left shake's end listener; both paths
                // then start the flower sequence from flowerdown = 1.
                imgBigBag.setVisibility(View.VISIBLE);
                imgMask.setVisibility(View.VISIBLE);
                imgFlower.setVisibility(View.VISIBLE);
                txtNumber.setVisibility(View.VISIBLE);

                // Resetting here means a further press restarts a full three-drop sequence rather
                // than continuing the old count.
                flowerdown = 1;
                imgFlower.startAnimation(animSequentialFlowerDown);

            }
        });

        //動畫結束
        animSequentialLeft.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            // Runs when animSequentialLeft ends on a first-row view; because the shake repeats
            // forever, it ends only once stopped, not on its own.
            public void onAnimationEnd(Animation animation) {
                // pdfrom is 1 after the reset in onCreate, so 1 < 1 is false and the else branch
                // performs the reveal.
                if (pdfrom < 1) {
                    pdfrom++;
                } else {
                    Log.d("GAME_DEBUG", "福袋停止～");

                    imgBigBag.setVisibility(View.VISIBLE);
                    imgMask.setVisibility(View.VISIBLE);
                    imgFlower.setVisibility(View.VISIBLE);
                    txtNumber.setVisibility(View.VISIBLE);

                    flowerdown = 1;
                    imgFlower.startAnimation(animSequentialFlowerDown);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        animSequentialFlowerDown.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            // Trace: flowerdown starts at 1; the first end makes it 2 and restarts, the second
            // makes it 3 and restarts, and the third falls to the else branch, so the drop plays
            // three times.
            public void onAnimationEnd(Animation animation) {
                if (flowerdown < 3) {
                    flowerdown++;
                    imgFlower.startAnimation(animSequentialFlowerDown);
                } else {
                    Log.d("GAME_DEBUG", "撒花結束～");
                    // win must be non-null here; any value other than "1", such as "0" or an empty
                    // string, opens the consolation screen.
                    if (win.equals("1")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext.getApplicationContext(), GameRecordDetail.class);
                        intent.putExtra("mgameNumber", mgameNumber);
                        // The flattened presentResult is sent as JSON text instead of the raw
                        // present array, so GameRecordDetail receives bag prizes already expanded.
                        intent.putExtra("present", presentResult.toString());
                        // Both child screens use request code 1, and onActivityResult does not
                        // check the code, only the result and the from extra.
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext.getApplicationContext(), GameAlertCat.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mgameNumber", mgameNumber);
                        // The losing screen gets a fixed title and message in its bundle along
                        // with the game number.
                        bundle.putString("title", "可惜不是你");
                        bundle.putString("msg", "別傷心，再接再厲\n總有一天抽到你！");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }

                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result leaves this screen open showing its finished
        // reveal.
        if (resultCode == Activity.RESULT_OK) {

            // With RESULT_OK the child must return an intent carrying a from extra, because both
            // data and the string are dereferenced without checks.
            String from = data.getStringExtra("from");
            // alert_cat and alert_many lead to the same outcome, passing goto_list up and closing;
            // any other from value keeps this activity open.
            if (from.equals("alert_cat")) {
                Intent intent = new Intent();
                intent.putExtra("from", "goto_list");
                // setResult is called before finish so the caller receives RESULT_OK together with
                // the goto_list extra.
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (from.equals("alert_many")) {
                Intent intent = new Intent();
                intent.putExtra("from", "goto_list");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }


}
