package com.garnelio.qsmem.Games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnelio.qsmem.R;

/**
 * 確認扣點視窗 ("title" holds the question). 確定 returns RESULT_OK with from = "alert_check" and
 * data = "check_enter", which makes GameDetail start the game; 取消 and back return
 * RESULT_CANCELED.
 */
public class GameAlertCheck extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.dialogStyle);
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);

        Bundle b = getIntent().getExtras();
        String title = b == null ? "" : b.getString("title", "");

        setContentView(GameAlert.buildPanel(this, null, title, null,
                "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                },
                "確定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent data = new Intent();
                        data.putExtra("from", "alert_check");
                        data.putExtra("data", "check_enter");
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }));
    }
}
