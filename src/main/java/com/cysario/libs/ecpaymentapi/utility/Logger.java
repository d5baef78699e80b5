/*
 * Routes the library's diagnostics to logcat or to printed stack traces; every overload does
 * nothing unless PaymentConfig debug mode is on.
 */
package com.cysario.libs.ecpaymentapi.utility;

import android.util.Log;

import com.cysario.libs.ecpaymentapi.network.PaymentConfig;

public class Logger {

	/**
	 * A call with two String arguments binds to log(tag, msg), not to this method. With no args
	 * the format is printed as is, so a lone % is not parsed.
	 */
	public static void log(String format, Object... args) {
		if (PaymentConfig.isDebug()) {
			String text = (args == null || args.length == 0) ? format : String.format(format, args);
			Log.d("Logger", text);
		}
	}

	public static void log(OutOfMemoryError error) {
		if (PaymentConfig.isDebug()) {
			error.printStackTrace();
		}
	}

	public static void log(Error error) {
		if (PaymentConfig.isDebug()) {
			error.printStackTrace();
		}
	}

	public static void log(Exception e) {
		if (PaymentConfig.isDebug()) {
			e.printStackTrace();
		}
	}

	public static void log(String tag, String msg) {
		if (PaymentConfig.isDebug()) {
			Log.d(tag, msg);
		}
	}

	public static void log(String msg) {
		if (PaymentConfig.isDebug()) {
			Log.d("Logger", msg);
		}
	}
}
