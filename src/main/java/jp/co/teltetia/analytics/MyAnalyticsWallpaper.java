/*
 * Sends Google Analytics events that report the app's label and package name, for a live wallpaper
 * engine. The constructor decides once whether tracking runs: a null context, a null engine or a
 * preview engine leaves isExecution false, and no tracker is created. Callers then use
 * startAnalytics, checkEvent and stopAnalytics, which touch the tracker only while isExecution
 * holds. Every method catches its exceptions and logs them only when DEBUG is set.
 */
package jp.co.teltetia.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class MyAnalyticsWallpaper implements MyAnalytics {

	private boolean DEBUG = true;
	private Context context;

	// トラッカーID
	private final String UA_ACCOUNT_ID = "UA-XXXXXXXX-X";

	// ディスパッチ間隔(秒) 0=リアルタイムでアップ
	private final int DISPATCH_SECOND = 60;

	// イベント設定
	private final String EVENT_CATEGORY = "day_user_count";

	private String EVENT_ACTION = null;
	private String EVENT_LABEL = null;

	private final long EVENT_VALUE = 1;

	public GoogleAnalytics myAnalyticsInstance;
	public Tracker tracker;

	// Preview中などは実行しない
	private boolean isExecution = true;

	/**
	 * コンストラクタ（クラス内で毎回使うものは定義しちゃう）
	 *
	 * @param context_base
	 */
	public MyAnalyticsWallpaper(Context context_base, WallpaperService.Engine engine) {
		try {
			if (DEBUG) Log.d("value", "コンストラクタ");

			if (context_base == null) {
				isExecution = false;
				if (DEBUG) Log.d("value", "context is null...");
				return;
			}
			if (engine == null) {
				isExecution = false;
				if (DEBUG) Log.d("value", "engine is null...");
				return;
			}
			// Assigned before the preview check, so a preview engine still keeps a context even
			// though tracking stays off.
			context = context_base;

			if (engine.isPreview()) {
				isExecution = false;
				if (DEBUG) Log.d("value", "is Preview...");
				return;
			}

			isExecution = true;

			if (DEBUG) Log.d("value", "is Not Preview!!!");

			myAnalyticsInstance = GoogleAnalytics.getInstance(context_base.getApplicationContext());
			// The tracker for UA_ACCOUNT_ID becomes the default tracker of the shared
			// GoogleAnalytics instance, and the library's debug logging follows the DEBUG field.
			tracker = myAnalyticsInstance.getTracker(UA_ACCOUNT_ID);
			myAnalyticsInstance.setDefaultTracker(tracker);

			myAnalyticsInstance.setDebug(DEBUG);

		} catch (Exception e) {
			if (DEBUG) Log.d("value", e.toString());
		}
	}

	/**
	 * Analytics 開始
	 */
	@Override
	public void startAnalytics() {
		try {
			if (DEBUG) Log.d("value", "startAnalytics");

			// If the constructor's setup threw after isExecution was set to true, tracker is still
			// null, so this call throws and the exception is caught below.
			if (isExecution) tracker.setStartSession(true);

		} catch (Exception e) {
			if (DEBUG) Log.d("value", e.toString());
		}
	}

	/**
	 * Analytics 送信
	 */
	@Override
	public void checkEvent() {
		try {
			if (DEBUG) Log.d("value", "checkEvent");

			ApplicationInfo applicationInfo = context.getApplicationInfo();
			PackageManager pm = context.getPackageManager();
			// Each call sends one event with value 1 under the category day_user_count, so every
			// call counts once more; the label and package name are read again on each call.
			if (isExecution) {
				//EVENT_ACTIONにアプリ名、EVENT_LABELにパッケージ名をセットする
				EVENT_ACTION = (String) applicationInfo.loadLabel(pm);
				EVENT_LABEL = context.getPackageName();

				tracker.sendEvent(EVENT_CATEGORY, EVENT_ACTION, EVENT_LABEL, EVENT_VALUE);
			}
		} catch (Exception e) {
			if (DEBUG) Log.d("value", e.toString());
		}
	}

	/**
	 * Analytics 停止
	 */
	@Override
	public void stopAnalytics() {
		try {
			if (DEBUG) Log.d("value", "stopAnalytics");

			// Ends the session that startAnalytics opened, under the same isExecution guard.
			if (isExecution) tracker.setStartSession(false);

		} catch (Exception e) {
			if (DEBUG) Log.d("value", e.toString());
		}
	}

}
