/*
 * Shows the prizes from a winning draw. onCreate parses the "present" JSON extra into an array,
 * wires the close button and the history link, and hands the array to setGameData. setGameData
 * builds an AdapterGameAlert and has setListViewHeight stretch the ListView so every row shows.
 * The close button and the Back key both return RESULT_OK with from=alert_many, so the game
 * activity that started this one can route back to its list. textline is shared state: setGameData
 * adds to it and setListViewHeight reads it to add padding for wrapped names.
 */
package com.garnelio.qsmem.Games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.adapter.AdapterGameAlert;
import com.garnelio.qsmem.fragment.GameFragment;
import com.garnelio.qsmem.utils.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRecordDetail extends BaseActivity {
    private ListView listView;
    private TextView txtGotoGameDetail;
    private Button btnClose;
    private Context mContext;
    private Activity mActivity;
    private JSONArray present;
    /**
     * Estimated count of extra wrapped text lines across all prize names; only setGameData adds to
     * it, and nothing resets it, so each call adds again.
     */
    private Integer textline = 0;
    private String mgameNumber = "";
    private ImageView imgTitleGif;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_record_detail);

        mActivity = this;
        mContext = this;

        Bundle b = getIntent().getExtras();
        // getExtras() is used without a null check, so this activity must be started with extras,
        // as GameRoulette and GameScratchCard do.
        mgameNumber = b.getString("mgameNumber");

        String jsonPresent = getIntent().getStringExtra("present");

        try
        {
            // On malformed JSON the exception is only printed and present stays null.
            present = new JSONArray(jsonPresent);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        btnClose = (Button)findViewById(R.id.btn_close);
        listView = (ListView)findViewById(R.id.listview);
        txtGotoGameDetail = (TextView)findViewById(R.id.txt_goto_game_detail);
        imgTitleGif = (ImageView)findViewById(R.id.img_title_gif);
        //插入底線
        txtGotoGameDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaces every paint flag, including anti-aliasing, so anti-aliasing has to be
        // switched back on after the underline is set.
        txtGotoGameDetail.getPaint().setAntiAlias(true);


        // asGif() makes Glide decode and animate the GIF resource, not just show its first frame.
        Glide.with(mContext).load(R.mipmap.game_gift_gif).asGif().into(imgTitleGif);


        /**
         * 點選close
         * */
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics: two screen views and two events, each tagged with the game number.
                AppApplication.sandView("抽獎遊戲_遊戲列表_"+mgameNumber);
                AppApplication.sandView("抽獎遊戲_抽獎遊戲_"+mgameNumber+"_中獎訊息關閉");
                AppApplication.logEvent("抽獎遊戲","遊戲列表",mgameNumber);
                AppApplication.logEvent("抽獎遊戲","抽獎遊戲_"+mgameNumber,"中獎訊息關閉");
                // The result goes to the caller's onActivityResult; both GameRoulette and
                // GameScratchCard answer alert_many by finishing with goto_list.
                Intent data = new Intent();
                data.putExtra("from","alert_many");
                setResult(RESULT_OK,data);
                finish();
            }
        });

        /**
         * 點選到歷史紀錄清單
         * */
        txtGotoGameDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.sandView("抽獎遊戲_遊戲列表_"+mgameNumber);
                AppApplication.sandView("抽獎遊戲_抽獎遊戲_"+mgameNumber+"_中獎訊息中獎記錄查詢");
                AppApplication.logEvent("抽獎遊戲","遊戲列表",mgameNumber);
                AppApplication.logEvent("抽獎遊戲","抽獎遊戲_"+mgameNumber,"中獎訊息中獎記錄查詢");
                // Sets a static flag on GameFragment, then opens ActivityPreferential with
                // tag_type 0. No result is set, so the caller gets the default RESULT_CANCELED and
                // stays open instead of forwarding goto_list.
                GameFragment.GOTOHistoryList = 1;
                Intent intent = new Intent(mContext, ActivityPreferential.class);
                intent.putExtra("tag_type", 0);
                mContext.startActivity(intent);
                finish();
            }
        });

        try {
            // This runs after the listeners are attached. If an element lacks "name", getString
            // throws, the error is printed, and no adapter is set.
            setGameData(present);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * 偵測鍵盤
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and answered with the same alert_many result as the close button, so
        // the caller reacts the same way; other keys fall through to the default handling.
        if(keyCode == event.KEYCODE_BACK) {
            Log.d("GAME","KEYCODE_BACK");
            Intent data = new Intent();
            data.putExtra("from","alert_many");
            setResult(RESULT_OK,data);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void news_test() throws JSONException {
        JSONObject aa=new JSONObject();
        JSONArray array = new JSONArray();


        JSONObject a1 = new JSONObject();

        aa.put("status","200");
        a1.put("name","京站週年慶 樂刮好運來asdfasdfasdfasdfadfasdfasdfasdfasdf");
        array.put(a1);

        JSONObject a2 = new JSONObject();
        a2.put("name","台北店KIEHLS酪梨面膜乙份兌換券");
        array.put(a2);
        array.put(a2);


        aa.put("data",array);

        setGameData(array);
    }

    /**
     * Each name adds length/13 to textline using integer division: a 30-character name adds 2 and
     * a 12-character name adds 0. The method then builds the adapter, attaches it and resizes the
     * list.
     */
    private void setGameData(final JSONArray news) throws JSONException {
        for (int d = 0; d < news.length(); d++) {
            String title = news.getJSONObject(d).getString("name");

            //取得回應的　title
            Integer titleLen = title.length() / 13;

            textline = textline + titleLen;
        }

        LayoutInflater minflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final AdapterGameAlert adapter = new AdapterGameAlert(GameRecordDetail.this, news, minflater);




        // onCreate already runs on the UI thread, so the runnable executes at once. The adapter
        // must be set first because setListViewHeight returns early when there is none.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listView.setAdapter(adapter);
                setListViewHeight(listView,0);

            }
        });

    }


    /**
     * Sums the measured height of every row plus A per row, adds the dividers between rows, and
     * adds con*textline/2 for wrapped names, so the list needs no scrolling.
     */
    public void setListViewHeight(ListView listView, Integer A) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        Integer con = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // rather than the height it would wrap to at the list's width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight()+A;
            // con ends up holding the last row's height, which the formula below uses as the unit
            // height for wrapped lines.
            con = listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three 100px rows, A=0, 2px dividers and textline 2 give 300 + 2*2 + 100*2/2 =
        // 404. With an empty adapter, count-1 is -1, so one divider height is subtracted and con
        // stays 0.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + con * textline / 2 ;
        listView.setLayoutParams(params);
        listView.invalidate();
    }

}
