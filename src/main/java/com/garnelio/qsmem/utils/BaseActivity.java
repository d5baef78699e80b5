/*
 * Shared base for the app's screens. It draws edge to edge, pads the content root by the
 * system-bar insets, and resets the font scale to 100 percent on each resume. When the device is
 * shaken while a member token is stored, it opens ActivityCode with its barcode shown. The shake
 * detector listens to the accelerometer only between onResume and onPause, so shakes while paused
 * are ignored.
 */
package com.garnelio.qsmem.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.activity.ActivityCode;

public class BaseActivity extends FragmentActivity {

    private SharedPreferences mPrefs;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;
    private SensorManager mSensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), findViewById(android.R.id.content));

        // Switches the status-bar icons to their dark variant, for drawing over light content.
        controller.setAppearanceLightStatusBars(true);

        // 對根視圖應用 WindowInsets
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, insets) -> {
            // With edge-to-edge drawing, content would sit under the status and navigation bars;
            // padding the root by their insets keeps views clear of them. The insets are returned
            // unconsumed, so child views still receive them.
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // 在根視圖上應用系統欄的padding
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // feel shake
        mPrefs = getSharedPreferences(SetResolution.UserData, 0);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                String token = mPrefs.getString("member_token", "");

                // Acts only when the detector reports a count of exactly 1 and a member token is
                // stored; every other count, and shakes without a token, are ignored.
                if (count == 1 && !"".equals(token)) {
                    AppApplication.sandView("\u6416\u4e00\u6416");
                    AppApplication.logEvent("\u6416\u4e00\u6416", "\u6416\u4e00\u6416", "\u6416\u4e00\u6416_Q\u5361");
                    Intent intent = new Intent(BaseActivity.this, ActivityCode.class);
                    intent.putExtra("show_barcode", true);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // On each resume the font scale is forced back to 1.0, so layouts keep their designed size
        // whatever the system text-size setting is, including a change made while the screen was
        // paused.
        super.onResume();

        // Get the current configuration
        Configuration configuration = getResources().getConfiguration();

        // Set your desired font scale (1.0 is default, use 1.0f for 100% scale)
        configuration.fontScale = 1.0f;

        // Update the activity's configuration with the modified one
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        // 晃一晃
        // Add the following line to register the Sensor Manager Listener onResume
        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        // Add the following line to unregister the Sensor Manager onPause
        mSensorManager.unregisterListener(mShakeDetector);
        // Unregistering before super.onPause pairs with the registration in onResume, so the
        // accelerometer is not left feeding a paused screen.
        super.onPause();
    }
}
