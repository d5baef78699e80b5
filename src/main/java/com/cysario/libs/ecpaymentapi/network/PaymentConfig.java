/*
 * Holds the library's settings in static fields, so every caller in the process shares one copy
 * and a setter takes effect for all later reads. Logger and CryptUtility check isDebug before
 * writing any trace. The default-card accessors build an ECPaymentSettingHelper from the current
 * memberID, so setMemberID has to run before them for the card to be filed under the right member.
 * clearConfig puts host, path, member, drawable, protocol, encryption and result URL back to their
 * start values; it leaves the debug flag, wallet code and device type as they are.
 */
package com.cysario.libs.ecpaymentapi.network;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cysario.libs.ecpaymentapi.R;
import com.cysario.libs.ecpaymentapi.api.ECPaymentSettingHelper;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;

import java.io.Serializable;

public class PaymentConfig implements Serializable {

	private static boolean DEBUG_PAYMENT_API = false;
	private static String ecPayHost = "";
	private static String prePath = "";
	private static String memberID;
	private static Drawable backgroundDrawable;
	private static boolean isHttps = true;
	private static boolean isNeedEncrypt = false;
	
	private static String walletDefineCode;
	private static String apposId = "";
	private static String deviceType = "1";
	
	private static String resultUrl = "";
	
	public static String getDeviceType(){
		return deviceType;
	}
	
	/**
	 * Pushes the same version string into all four per-API slots of ApiVersion at once.
	 */
	public static void setApiVer(String apiVer){
		ApiVersion.setVerGetCardPage(apiVer);
		ApiVersion.setVerGetCreditcardList(apiVer);
		ApiVersion.setVerGetPaymentBarcode(apiVer);
		ApiVersion.setVerGetOrderList(apiVer);
	}
	
	public static String getApposId()
	{
		return apposId;
	}
	public static void setApposId(String apposId)
	{
		PaymentConfig.apposId = apposId;
	}
	public static Drawable getBackgroundDrawable() {
		return backgroundDrawable;
	}
	public static void setBackgroundDrawable(Drawable drawable) {
		PaymentConfig.backgroundDrawable = drawable;
	}
	public static void enableDebug(boolean isDebugModel) {
		DEBUG_PAYMENT_API = isDebugModel;
	}
	public static boolean isDebug() {
		return DEBUG_PAYMENT_API;
	}

	public static String getHost() {
		return ecPayHost;
	}

	/**
	 * Returns the value it stored, so a caller can set the host and use it in one expression.
	 */
	public static String setHost(String domainUrl) {
		ecPayHost = domainUrl;
		return domainUrl;
	}

	public static void setProtocolMode(boolean isUseHttps) {
		isHttps = isUseHttps;
	}
	
	public static boolean isHttps() {
		return isHttps;
	}
	
	public static boolean getIsNeedEncrypt() {
		return isNeedEncrypt;
	}
	
	public static void setIsNeedEncrypt(boolean isNeedEncrypt) {
		PaymentConfig.isNeedEncrypt = isNeedEncrypt;
	}

	public static String getPrePath() {
		return prePath;
	}
	
	public static void setPrePath(String path) {
		prePath = path;
	}

	public static String getMemberID() {
		return memberID;
	}
	
	public static void setMemberID(String mID) {
		memberID = mID;
	}
	
	/**
	 * The IV comes from the app's string resources, so it is fixed when the app is built and
	 * cannot be set at run time.
	 */
	public static String getAesIv(Context context) {
		String iv = context.getResources().getString(R.string.aes_iv);
		return iv;
	}

	public static String getWalletDefineCode() {
		return walletDefineCode;
	}
	

	public static void setWalletDefineCode(String define) {
		PaymentConfig.walletDefineCode = define;
	}

	/**
	 * The helper is keyed by whatever memberID is set at call time; after the member changes,
	 * getDefaultCard reads through a helper built for the new member.
	 */
	public static void setDefaultCard(Context ctx, CreditCardItemDTO1_0_1 creditCard) {
		ECPaymentSettingHelper helper = new ECPaymentSettingHelper(ctx, memberID);
		helper.setDefaultCreditCard(creditCard);
	}

	public static CreditCardItemDTO1_0_1 getDefaultCard(Context ctx) {
		ECPaymentSettingHelper helper = new ECPaymentSettingHelper(ctx, memberID);
		CreditCardItemDTO1_0_1 card = helper.getDefaultCard();
		return card;
	}

	/**
	 * Never returns null: a null stored through setResultUrl is replaced by an empty string on the
	 * first read.
	 */
	public static String getResultUrl() {
		if (StringUtility.isEmpty(resultUrl))
			resultUrl = "";
		return resultUrl;
	}
	
	public static void setResultUrl(String url) {
		resultUrl = url;
	}
	
	/**
	 * Only static fields are written, so clearing through any one instance resets the settings for
	 * every user of the class.
	 */
	private void initData(){
		PaymentConfig.apposId = "";
		PaymentConfig.backgroundDrawable = null;
		PaymentConfig.ecPayHost = "";
		PaymentConfig.memberID = "";
		PaymentConfig.prePath = "";
		PaymentConfig.isHttps = true;
		PaymentConfig.isNeedEncrypt = false;
		PaymentConfig.resultUrl = "";
	}
	
	public void clearConfig(){
		initData();
	}

}
