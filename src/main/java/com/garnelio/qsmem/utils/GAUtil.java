/*
 * Sends screen views and events to Google Analytics through one static Tracker. The constructor
 * must run first: it fills the static analytics and tracker fields, sets the local dispatch
 * period, turns on exception reporting and turns off advertising-ID collection and automatic
 * activity tracking. Each send method returns without sending while tracker is still null.
 */
package com.garnelio.qsmem.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garnelio.qsmem.R;

public class GAUtil {
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	
	public static final boolean Enable = true;

	public GAUtil(Context context) {
		analytics = GoogleAnalytics.getInstance(context);
		analytics.setLocalDispatchPeriod(1000);
		tracker = analytics.newTracker(R.xml.analytics_global_config);
		tracker.enableExceptionReporting(Enable);
		tracker.enableAdvertisingIdCollection(false);
		tracker.enableAutoActivityTracking(false);
	}

	public void sandView(final String title) {
		if (tracker == null) {
			return;
		}

		tracker.setScreenName(title);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void sandEvent(final String category, final String action) {
		if (tracker == null) {
			return;
		}

		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
	}

	/**
	 * Same as the two-argument form, but the event also carries a label and a numeric value.
	 */
	public void sandEvent(final String category, final String action, final String label, final long value) {
		if (tracker == null) {
			return;
		}

		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
	}
}
