/*
 * Each time this activity becomes visible, it passes a fixed web page to whichever app handles
 * viewing it, then closes itself.
 */
package com.example.member_app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 健康資料權限說明頁。
 * 開啟隱私權說明網頁後即結束本頁。
 */
public final class HealthPermissionsRationaleActivity extends Activity {

    @Override
    public final void onStart() {
        super.onStart();
        // 開啟隱私權說明頁
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://www.member-app.example/m/privacy/"));
        startActivity(intent);
        // Finishing straight after launching the viewer removes this activity from the back stack,
        // so pressing Back skips this empty screen.
        finish();
    }
}
