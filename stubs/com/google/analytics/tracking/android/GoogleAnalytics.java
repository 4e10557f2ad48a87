/*
 * One shared instance hands out one cached tracker per id, and nothing is sent: log writes only
 * after setDebug(true).
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the old Google Analytics SDK for Android, which no registry serves. It keeps one
 * instance per process and one tracker per account id; the trackers record to the log.
 */
public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private Tracker defaultTracker;
	private boolean debug;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId, this);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	public void setDefaultTracker(Tracker tracker) {
		defaultTracker = tracker;
	}

	public Tracker getDefaultTracker() {
		return defaultTracker;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	void log(String message) {
		if (debug) Log.d("GoogleAnalytics", message);
	}
}
