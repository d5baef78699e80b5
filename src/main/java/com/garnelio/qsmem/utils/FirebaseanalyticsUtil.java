/*
 * Logs a Firebase Analytics event with one string parameter; the instance sits in a static field,
 * so logEvent does nothing until a constructor has run.
 */
package com.garnelio.qsmem.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseanalyticsUtil {
	public static FirebaseAnalytics analytics;

	public FirebaseanalyticsUtil(Context context) {
		analytics = FirebaseAnalytics.getInstance(context);
	}

	public void logEvent(final String eventName, final String paramName, final String paramValue) {
		if (analytics == null) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString(paramName, paramValue);

		analytics.logEvent(eventName, bundle);
	}
}
