/*
 * A WebView for the banner page with JavaScript on and caching off, which exposes JsObj to page
 * script under the name JsObject. Each JsObj method sends a broadcast whose action is the package
 * name plus BANNER_CLOSE, SETTING_OPEN or BILLING_OPEN, and MyBannerActivity's receivers turn
 * these into closing the banner, opening settings or opening billing.
 */
package jp.co.teltetia.banner.forLW;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MyBannerWebView extends WebView {

	private Context myContext;

	public MyBannerWebView(Context context) {
		super(context);
		myContext = context;
		init();
	}

	public MyBannerWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		myContext = context;
		init();
	}

	public MyBannerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext = context;
		init();
	}

	private void init(){
		getSettings().setJavaScriptEnabled(true);
		JsObj jo = new JsObj();
		// Page script calls these as JsObject.ActivityClose(), JsObject.SettingOpen() or
		// JsObject.BillingOpen(key); only methods marked @JavascriptInterface can be reached from
		// script.
		addJavascriptInterface(jo, "JsObject");

		// キャッシュを使わない
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

  	public class JsObj{
  		// バナーを閉じる
  		@JavascriptInterface
  		public void ActivityClose() {
        	// リスナの呼び出し
  			myContext.sendBroadcast(new Intent(myContext.getPackageName() + ".BANNER_CLOSE"));
  		}
  		// 設定画面を開く
  		@JavascriptInterface
  		public void SettingOpen() {
        	// リスナの呼び出し
  			myContext.sendBroadcast(new Intent(myContext.getPackageName() + ".SETTING_OPEN"));
  		}
  		// バナーを閉じた後に購入画面を開く
  		@JavascriptInterface
  		public void BillingOpen(String key){
  			Intent bi = new Intent(myContext.getPackageName() + ".BILLING_OPEN");
  			// The key travels in the itemkey extra, which ReceiverB reads back.
  			bi.putExtra("itemkey", key);
        	// リスナの呼び出し
  			myContext.sendBroadcast(bi);
  		}
  	}
}
