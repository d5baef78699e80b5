package com.garnelio.qsmem.Games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.garnelio.qsmem.R;

/**
 * 遊戲無法進行的提示 ("title", "msg"). Started for a result by GameDetail: 確認 and the back key
 * both return RESULT_OK with from = "alert_back", and GameDetail then closes itself.
 */
public class GameAlertBack extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.dialogStyle);
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);

        Bundle b = getIntent().getExtras();
        String title = b == null ? "" : b.getString("title", "");
        String msg = b == null ? "" : b.getString("msg", "");

        setContentView(GameAlert.buildPanel(this, null, title, msg, null, null, "確認", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        }));
    }

    private void back() {
        Intent data = new Intent();
        data.putExtra("from", "alert_back");
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
