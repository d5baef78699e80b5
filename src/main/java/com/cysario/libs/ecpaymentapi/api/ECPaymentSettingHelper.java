/*
 * Persists one ECPaymentSettingDTO per member as JSON in the default SharedPreferences. Every
 * getter parses the stored string anew. Every setter reads the whole object, changes one field and
 * writes it back, so the other field is kept. The key is "ECPaySetting_" plus the member id, for
 * example "A1" gives "ECPaySetting_A1", and a null id gives "ECPaySetting_null".
 */
package com.cysario.libs.ecpaymentapi.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.api.getticketno.AuthTicketDTO;
import com.cysario.libs.ecpaymentapi.utility.SystemUtility;

/**
 * Cysario 支付相關的 Sharepreference 工具箱
 */
public class ECPaymentSettingHelper {
    private Context mContext;
    private String mMemberID;

    public ECPaymentSettingHelper(Context context, String memberID) {
        mContext = context;
        mMemberID = memberID;
    }

    private SharedPreferences getPref() {
        // Uses the application context, so the same preference file is reached from any activity.
        return PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
    }

    private SharedPreferences.Editor getPrefEditor() {
        return PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()).edit();
    }

    private String getSettingKey() {
        return "ECPaySetting_" + mMemberID;
    }

    /**
     * 取得預設信用卡
     *
     * @return 預設信用卡, 　沒有則為空
     */
    public CreditCardItemDTO1_0_1 getDefaultCard() {
        return getSettingFromPref().getDefaultCreditCard();
    }

    /**
     * 設定預設信用卡
     *
     * @param card 信用卡
     */
    public void setDefaultCreditCard(CreditCardItemDTO1_0_1 card) {
        // Read-modify-write: the current object is loaded first so that the stored auth ticket
        // survives a card change.
        ECPaymentSettingDTO setting = getSettingFromPref();
        setting.setDefaultCreditCard(card);
        saveCysaRioPaySetting(setting);
    }

    /**
     * 取得授權碼
     *
     * @return 不存在則為 null
     */
    public AuthTicketDTO getAuthTicket() {
        return getSettingFromPref().getAuthTicket();
    }

    /**
     * 設定授權碼
     *
     * @param authTicket 新的授權碼
     */
    public void setAuthTicketDTO(AuthTicketDTO authTicket) {
        ECPaymentSettingDTO setting = getSettingFromPref();
        setting.setAuthTicket(authTicket);
        saveCysaRioPaySetting(setting);
    }

    /**
     * 儲存資料
     *
     * @param setting 設定檔
     */
    private void saveCysaRioPaySetting(ECPaymentSettingDTO setting) {
        String json = SystemUtility.getGson().toJson(setting);
        // apply() writes to disk asynchronously, but a read made right after still sees the new
        // value through the in-memory SharedPreferences.
        getPrefEditor().putString(getSettingKey(), json).apply();
    }

    /**
     * 讀取資料
     *
     * @return 設定檔
     */
    public ECPaymentSettingDTO getSettingFromPref() {
        String json = getPref().getString(getSettingKey(), "");

        ECPaymentSettingDTO userSetting = null;
        // A missing key yields "", which skips parsing.
        if (json != null && !json.equals("")) {
            userSetting = SystemUtility.getGson().fromJson(json, ECPaymentSettingDTO.class);
        }

        // Guarantees a non-null result, so callers such as getDefaultCard can chain calls without
        // a null check.
        if (userSetting == null) {
            userSetting = new ECPaymentSettingDTO();
        }
        return userSetting;
    }

    /**
     * 清除設定檔
     */
    public void removeSettingPref() {
        // commit() writes synchronously, so the entry is gone from disk when this returns.
        getPrefEditor().remove(getSettingKey()).commit();
    }
}
