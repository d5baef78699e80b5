package com.garnelio.qsmem.Games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;

/**
 * 未中獎視窗: the cat picture with "title" and "msg". Close and back both return RESULT_OK with
 * from = "alert_cat", which the game screen turns into "goto_list" for GameDetail.
 * "mgameNumber" only feeds the analytics labels.
 */
public class GameAlertCat extends Activity {
    private String mgameNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.dialogStyle);
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);

        Bundle b = getIntent().getExtras();
        String title = b == null ? "" : b.getString("title", "");
        String msg = b == null ? "" : b.getString("msg", "");
        mgameNumber = b == null ? "" : b.getString("mgameNumber", "");

        ImageView imgCat = new ImageView(this);
        imgCat.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(this).load(R.mipmap.game_gif_cat).asGif().into(imgCat);

        setContentView(GameAlert.buildPanel(this, imgCat, title, msg, null, null, "確認", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.sandView("抽獎遊戲_遊戲列表_" + mgameNumber);
                AppApplication.sandView("抽獎遊戲_抽獎遊戲_" + mgameNumber + "_未中獎訊息關閉");
                AppApplication.logEvent("抽獎遊戲", "遊戲列表", mgameNumber);
                AppApplication.logEvent("抽獎遊戲", "抽獎遊戲_" + mgameNumber, "未中獎訊息關閉");
                close();
            }
        }));
    }

    private void close() {
        Intent data = new Intent();
        data.putExtra("from", "alert_cat");
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
