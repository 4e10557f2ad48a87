/*
 * Only logs sessions and events; the real tracker sends them to Analytics servers.
 */
package com.google.analytics.tracking.android;

/**
 * Stand-in for the old Google Analytics SDK's tracker: it keeps the session state and logs the
 * session and each event instead of sending them to a server.
 */
public class Tracker {

	private final String trackingId;
	private final GoogleAnalytics analytics;
	private boolean sessionStarted;

	Tracker(String trackingId, GoogleAnalytics analytics) {
		this.trackingId = trackingId;
		this.analytics = analytics;
	}

	public void setStartSession(boolean start) {
		sessionStarted = start;
		analytics.log(trackingId + (start ? " session start" : " session end"));
	}

	public boolean isSessionStarted() {
		return sessionStarted;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		analytics.log(trackingId + " event " + category + "/" + action + "/" + label + "/" + value);
	}
}
