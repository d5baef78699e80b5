/*
 * Shows a QPay payment code screen with a title, blocking screenshots and keeping the display on
 * while it is open. On each resume it records the user's brightness mode and level once, asks for
 * write-settings access if it is missing, then forces manual mode at full brightness. On each
 * pause it writes the recorded values back. The brightness and mode fields carry the saved values
 * between these callbacks, and activity results are passed on to QPayView.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.code.qcard.QPayView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQPay extends BaseActivity {

    private TitleView mTitleView;
    private QPayView mQPayView;

    private Activity mActivity;
    private int brightness, mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        // FLAG_SECURE keeps the window's content out of screenshots and out of the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_q_pay);

        mTitleView = (TitleView) findViewById(R.id.qpay_title);
        mTitleView.setTitle(getString(R.string.qpay_title), false);

        mQPayView = (QPayView) findViewById(R.id.qpay_view);

        AppApplication.logEvent("QPay", "QPay支付碼", "QPay支付碼");
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTitleView.onResume();
        mQPayView.onResume();

        try {
            // A brightness of 0 means nothing has been saved yet, so the user's values are
            // normally read only on the first resume. A user whose stored level really is 0 has it
            // read again on every resume.
            if (brightness == 0) {
                mode = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                brightness = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

                // Without WRITE_SETTINGS access, the system settings page for this package is
                // opened. Its result comes back through onActivityResult with request code 100 and
                // is forwarded to QPayView.
                if (!Settings.System.canWrite(mActivity)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + mActivity.getPackageName()));
                    mActivity.startActivityForResult(intent, 100);
                }
            }
            // This is checked again rather than put in an else, because access may already be
            // granted on the first pass. 255 is the top of the SCREEN_BRIGHTNESS range 0..255.
            if (Settings.System.canWrite(mActivity)) {
                Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mTitleView.onPause();
        mQPayView.onPause();

        try {
            // Restoring is skipped when nothing was recorded, so a pause before any successful
            // read leaves the system settings untouched.
            if (brightness != 0) {
                if (Settings.System.canWrite(mActivity)) {
                    Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
                    Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mQPayView.onActivityResult(requestCode, resultCode, data);
    }
}
