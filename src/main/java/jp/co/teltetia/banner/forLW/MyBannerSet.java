/*
 * Drives the daily banner. doBanner80 decides whether a reload is due and starts
 * MyHTTPCheckIntentService, loadStart builds the shared WebView and loads the banner page, and
 * displayBanner opens MyBannerActivity once a page is ready. State lives in the MyAppForBanner
 * flags and in the lastBannerUpdate preference, which records the day of the last finished load.
 * nowDate is set by doBanner80 and written by the page-finished callback, so a date is stored only
 * if doBanner80 ran first.
 */
package jp.co.teltetia.banner.forLW;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyBannerSet {

	// Android変数
	private MyAppForBanner WV;              		// バナー状態を保持するApplication
	private Context myContext;						// コンテキスト
	private SharedPreferences myPref;				// SharedPreferences

	private String nowDate;
	public MyBannerSet(Context context, MyAppForBanner application) {
		myContext = context;
		WV = application;

		init();
	}

	/**
	 * 初期化
	 */
	private void init(){

		// Android変数
		myPref = myContext.getSharedPreferences(myContext.getPackageName() , Context.MODE_PRIVATE);

		// Web関連変数
		nowDate = null;
	}

	/**
	 * WebView インスタンスの初期化
	 */
	private void initWebView(){

		// ロード完了・エラー時の処理
		WV.wv.setWebViewClient(new WebViewClient(){
			// Set by onReceivedError; WebView still calls onPageFinished after an error, and this
			// flag keeps a failed page from being marked loaded or from having its date stored.
			boolean wvFlag = false;
			@Override
			public void onPageFinished( WebView view, String url ) {
				if(!wvFlag){
					SharedPreferences.Editor edit = myPref.edit();
					if(nowDate != null){
						edit.putString("lastBannerUpdate",nowDate);
						edit.commit();
					}
					WV.setLoading(false);
					WV.setLoaded(true);
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				WV.setLoaded(false);
				WV.setLoading(false);
				// The failed WebView is destroyed and dropped, so the next loadStart builds a
				// fresh one.
				if(WV.wv != null){
	    			WV.wv.clearCache(true);
	    			WV.wv.destroy();
					WV.wv = null;
				}
				wvFlag = true;
			}
		});
	}

	/**
	 * URL Load.
	 */
	private void loadUrl(){

		Resources res = myContext.getResources();
		Configuration config = res.getConfiguration();
		Locale locale = config.locale;
		String lang = locale.getLanguage();
		// This is the same URL the HTTP check service probes, with the device language code added,
		// e.g. lang=ja.
		String url = "http://banner.adhost.example/index.php?packagename=" + myContext.getPackageName() + "&lang="+ lang;

		WV.wv.loadUrl(url);	// URL呼び出し
	}

	// バナーページのロード開始
	public void loadStart(){

		// A view is built and loaded only when none exists, so repeated calls while a view is held
		// do nothing.
		if(WV.wv == null){

			// インスタンス化
			WV.wv = new MyBannerWebView(myContext.getApplicationContext());

			// WebView インスタンスの初期化
			initWebView();

			// URL Load.
			loadUrl();
		}
	}

	/** バナーを表示させる */
	public void displayBanner(){

		// All three conditions must hold: there is a view to show, its page has finished, and no
		// check is running.
		if((WV.wv != null)
			&&(WV.isLoaded())
			&& ! WV.isLoading()){

			// ロック中ではないの？
			KeyguardManager keyguard = (KeyguardManager)myContext.getSystemService(Context.KEYGUARD_SERVICE);
			// The banner is never opened over the lock screen.
			boolean IS_LOCKED = keyguard.inKeyguardRestrictedInputMode();

			if(!IS_LOCKED){
				// MyBannerActivityを呼び出し
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is required because myContext may be a non-activity context, such as a
				// service.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName(myContext,"jp.co.teltetia.banner.forLW.MyBannerActivity");
				try{
			        myContext.startActivity(intent);
				}
				catch(ActivityNotFoundException e){
				}
			}
		}
	}

	/** バナーの読み込み状態を確認し、必要ならロードを開始する */
	public void doBanner80(){

		// 現在の日付を取得
		String lastUpdate = myPref.getString("lastBannerUpdate", "0000/01/01");									//前回更新日の呼び出し
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy'/'MM'/'dd");
        nowDate = sdf.format(date);			// 記録用の日付

        // Dates are zero-padded yyyy/MM/dd strings, so string order matches date order; the
        // default 0000/01/01 sorts before any real day, so the first run always counts as a new
        // day.
        if(lastUpdate.compareTo(nowDate) < 0){				// 日付が変わっているか？
        	// A running check is left alone; otherwise the loaded flag is cleared, so the block
        	// below starts a new check.
        	if(!WV.isLoading()){							// ロードされて無い時
        		WV.setLoaded(false);						// ロードが必要
        	}
        }

    	// まだ読み込んで無かったら
    	if(!WV.isLoaded()){									// setWebViewが成功しているか判定するFlag
    		if(!WV.isLoading()){							// 現在読み込み中じゃない
        		// Setting the loading flag first keeps a second call from starting the service
        		// again before it answers.
        		WV.setLoading(true);						// 読み込み中に変更
        		// バナー表示開始（ステータスコードチェックサービスを呼び出し）
            	Intent intent = new Intent(myContext,MyHTTPCheckIntentService.class);
            	myContext.startService(intent);
    		}
    	}
    	else{	// 読み込み済み
    		// A loaded flag with no view left is reset together with the loading flag, so the next
    		// call starts a new check.
    		if(WV.wv == null){						// でも、変数自体が破棄されていた
    			WV.setLoaded( false );
    			WV.setLoading( false );
    		}
    	}
	}
}
