/*
 * Activity base that sends the AppUtils push-count request every time the screen pauses.
 */
package com.garnelio.qsmem.utils;

public class AppActivity extends BaseActivity {

    @Override
    protected void onPause() {
        super.onPause();

        AppUtils appUtils = new AppUtils();
        appUtils.httpCountPush(AppActivity.this);
    }
}
