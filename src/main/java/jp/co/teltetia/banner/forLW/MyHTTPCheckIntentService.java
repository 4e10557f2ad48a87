/*
 * Runs on a worker thread and probes the banner URL with one HTTP GET before the page is loaded. A
 * failure or an error status clears the loading flag so that doBanner80 can try again. A success
 * destroys any old shared WebView on the main thread and broadcasts the package name plus
 * ".STATUS_CODE".
 */
package jp.co.teltetia.banner.forLW;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.util.Locale;

public class MyHTTPCheckIntentService extends IntentService {

	public MyHTTPCheckIntentService(String name) {
		super(name);
	}
	public MyHTTPCheckIntentService() {
		super("MyHTTPCheckIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// バナー
		int mCode = 0;

		// ステータスコードチェック

		//--------------------------------
		// URL作成//--------------------------------
		Resources res = getResources();
		Configuration config = res.getConfiguration();
		Locale locale = config.locale;
		String lang = locale.getLanguage();
        String url = "http://banner.adhost.example/index.php?packagename=" + getPackageName() + "&lang="+lang;

        // ステータスコード取得処理
        HttpClient  httpClient = new DefaultHttpClient();
        HttpGet     get = new HttpGet(url);
        
        try{
        	HttpResponse    httpResponse = httpClient.execute(get);
        	mCode = httpResponse.getStatusLine().getStatusCode();
        }
        catch(Exception e){ }
        httpClient.getConnectionManager().shutdown();
        // Codes from 1 to 399 count as success, e.g. 200 or 302, while 404 or 500 fail; the loaded
        // flag stays false either way, and on success the loading flag stays true.
        if(mCode == 0 || 400 <= mCode){
        	// ロード失敗Flag, その他error
			MyAppForBanner WV = (MyAppForBanner)getApplication();
        	WV.setLoading(false);
        }
		else{	// バナーロード処理
			final MyAppForBanner WV = (MyAppForBanner)getApplication();
			// WebViewはメインスレッドで破棄する
			new Handler(Looper.getMainLooper()).post(new Runnable(){
				@Override
				public void run() {
			if(WV.wv != null){
    			WV.wv.clearCache(true); 
    			WV.wv.destroy();
    			WV.wv = null;
			}
				}
			});
			// Sent right after posting the destroy, not after it has run.
			sendBroadcast(new Intent(getPackageName() + ".STATUS_CODE"));
		}
	}

}
