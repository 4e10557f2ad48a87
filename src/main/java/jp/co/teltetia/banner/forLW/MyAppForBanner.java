/*
 * Holds, for the whole process, the banner WebView shared by MyBannerSet, MyBannerActivity and
 * MyHTTPCheckIntentService, plus its two load flags, all reset when the application is created.
 */
package jp.co.teltetia.banner.forLW;

import android.app.Application;

public class MyAppForBanner extends Application {
	// WebViewClass
	public MyBannerWebView wv;
	// 読み込み状態
	private boolean nowLoading;
	private boolean isBannerLoaded;

	@Override
	public void onCreate() {
		wv = null;
		nowLoading = false;
		isBannerLoaded = false;
	}

    public void setLoaded(Boolean load) {
    	isBannerLoaded = load;
    }
    public boolean isLoaded() {
    	return isBannerLoaded;
    }
    public void setLoading(Boolean load) {
    	nowLoading = load;
    }
    public boolean isLoading() {
    	return nowLoading;
    }
}
