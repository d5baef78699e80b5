package com.garnelio.qsmem.Functions;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 讀取 (遊戲頁面用).
 */
public class SharePreference {
    private final Context mContext;

    public SharePreference(Context context) {
        mContext = context;
    }

    // 讀取 prefsName 檔中 key 的字串, 沒有時回傳 defValue
    public String getSharePreference(String prefsName, String key, String defValue) {
        SharedPreferences prefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }
}
