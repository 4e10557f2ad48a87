package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old Google Analytics SDK's tracker: it keeps the session state and the events
 * sent, and logs each, instead of sending them to a server.
 */
public class Tracker {

	private final String trackingId;
	private final GoogleAnalytics analytics;
	private boolean sessionStarted;
	private final List<String> events = new ArrayList<String>();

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
		String event = category + "/" + action + "/" + label + "/" + value;
		events.add(event);
		analytics.log(trackingId + " event " + event);
	}

	public List<String> getEvents() {
		return events;
	}
}
