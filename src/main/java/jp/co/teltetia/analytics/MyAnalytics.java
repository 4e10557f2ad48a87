/*
 * Declares three usage-reporting calls; implementations decide what each sends and where.
 */
package jp.co.teltetia.analytics;

/**
 * Usage analytics of a wallpaper: a session from start to stop, and an event sent on each check.
 */
public interface MyAnalytics {

	public void startAnalytics();

	public void checkEvent();

	public void stopAnalytics();
}
