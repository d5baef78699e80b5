/*
 * Provides small text helpers for payment screens and requests: empty checks, countdown and money
 * formatting, error-code suffixes, card-number grouping, padding keys to 16 characters, and a
 * SHA-256 request checksum built on CryptUtility.
 */
package com.cysario.libs.ecpaymentapi.utility;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.List;

public class StringUtility {
	
	public static final long TIMEMILL_DAY = 24 * 60 * 60 * 1000L;
	public static final long TIMEMILL_HOUR = 60 * 60 * 1000L;
	public static final long TIMEMILL_MIN = 60 * 1000L;
	
	private static final String preStr = "#NC:";

	private static final SecureRandom RANDOM = new SecureRandom();

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
	
	/**
	 * Takes milliseconds: 125000 gives 02:05. Minutes do not wrap at 60, so 3600000 gives 60:00.
	 */
	public static String getCountdown_mmss_ShowText(long countdown){
		long mm = countdown / TIMEMILL_MIN;
		long ss = countdown / 1000L % 60;
		
		return (mm <= 9 ? "0" : "") + mm + ":" + (ss > 9 ? "" : "0") + ss;
	}

	public static boolean isEmptyList(List<?> list) {
		return (list == null || list.size() == 0);
	}

	public static String getMoneyDecimalFormatText(int money) {
		DecimalFormat df = new DecimalFormat("#,###.##");
		return df.format(money);
	}

	/**
	 * Appends a code tag after the message: 500, 3 and Fail give Fail, a line break, then
	 * #NC:N500C3. A code of 200 is left out, and a non-empty message keeps its trailing line break
	 * even when no tag follows.
	 */
	public static String getApiErrorMessage(Integer rescode, Integer subcode, String resultMessage) {
		String errorMsg = "";
		if (isEmpty(resultMessage)) {
			errorMsg = "";
		} else {
			errorMsg = resultMessage + "\n";
		}
		if (rescode != null && rescode != 200 && subcode != null) {
			errorMsg += preStr + "N" + rescode + "C" + subcode;
		} else if (rescode != null && rescode != 200) {
			errorMsg += preStr + "N" + rescode;
		} else if (subcode != null) {
			errorMsg += preStr + "C" + subcode;
		}
		return errorMsg;
	}

	/**
	 * A 16-digit number is split 4-4-4-4 and a 15-digit one 4-6-5; any other non-empty length
	 * yields an empty string.
	 */
	public static String getFourDigitCreditCardText(String cardnumber) {
		if (isEmpty(cardnumber)) {
			return cardnumber;
		}
		int length = cardnumber.length();
		int times = length / 4;
		String result = "";
		if (length == 16) {
			for (int i = 0; i < times; i++)
			{
				result += cardnumber.substring(i * 4, i * 4 + 4);
				if (i < times - 1)
				result += "-";
			}
		} else if (length == 15) {
			result = cardnumber.substring(0, 4) + "-";
			result += cardnumber.substring(4, 10) + "-";
			result += cardnumber.substring(10);
		}
		return result;
	}

	/**
	 * Pads with random decimal digits, or cuts, to exactly 16 characters, the length
	 * EncryptForECPay requires; abc becomes abc plus 13 random digits. The key must not be null.
	 */
	public static String getSixteenKey(String key) {
		String result = new String(key);
		if (result.length() < 16) {
			int times = 16 - result.length();
			for (int i = 0; i < times; i++) {
				result += RANDOM.nextInt(10);
			}
		}
		result = result.substring(0, 16);
		return result;
	}

	/**
	 * Hashes request=, the request's JSON, &apikey= and the key, and returns the digest as 64
	 * uppercase hex characters. If serialising or hashing throws, it returns an empty string.
	 */
	public static String getRequestCheckSum(Object requestClass, Type requestType, String apiKey) {
		StringBuilder sb = new StringBuilder();
		sb.append("request=");
		try {
			String str = SystemUtility.getGson().toJson(requestClass, requestType);
			sb.append(str);
			sb.append("&apikey=").append(apiKey);
			
			Logger.log("request=" + str);
			String RequestCheckSum = CryptUtility.shaEncrypt(sb.toString().getBytes()).toUpperCase();
			return RequestCheckSum;
		} catch (Exception e) {
			Logger.log(e);
			return "";
		}
	}

}
