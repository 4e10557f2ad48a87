/*
 * Shows the shared banner WebView in an activity sized to 80% of the screen and turns page-script
 * callbacks into navigation. onCreate registers three receivers for package-prefixed actions that
 * MyBannerWebView's JsObj broadcasts: close the banner, open the Setting activity, or open
 * billing. onDestroy unregisters them. If the application holds no WebView, the activity finishes
 * at once.
 */
package jp.co.teltetia.banner.forLW;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class MyBannerActivity extends Activity {

	private WindowManager wm;
	private Display display;
	private int width;
	private int height;

    public Activity acti = this;
    public Class<?> OpenClass;

    // 呼び出し用
    public BroadcastReceiver ReceiverC = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			acti.finish();
		}
    };

    public BroadcastReceiver ReceiverO = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean err = false;
			try {
				// The settings activity is looked up by name as the package name plus ".Setting";
				// if no such class exists, the broadcast is ignored and the banner stays open.
				OpenClass = Class.forName(String.format("%s.%s", getPackageName(),"Setting"));
			} catch (ClassNotFoundException e) {
				err = true;
			}
			if(!err){
				startActivity(new Intent(getApplicationContext(),OpenClass));
				acti.finish();
			}
		}
    };

    public BroadcastReceiver ReceiverB = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// As in ReceiverO, the target is found by class name; the page's item key is
				// forwarded as item_key along with the package name and call_type inapp, and a
				// missing class is silently ignored.
				OpenClass = Class.forName("jp.co.teltetia.billing.Billing");
				Intent newInt = new Intent(getApplicationContext(),OpenClass);

				String itemkey = intent.getStringExtra("itemkey");
				newInt.setAction(Intent.ACTION_MAIN);
				newInt.putExtra("item_key", itemkey);
				newInt.putExtra("package_name", getPackageName());
				newInt.putExtra("call_type", "inapp");

				startActivity(newInt);
				acti.finish();
			} catch (ClassNotFoundException e) {
			}
		}
	};

  	@Override
  	public void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);

  		//受信クラスの登録
        IntentFilter filter = new IntentFilter(getPackageName() + ".BANNER_CLOSE");
        // Registration happens before the early finish below, so onDestroy's unregister calls find
        // all three receivers registered on both paths.
        registerReceiver(ReceiverC, filter);
        IntentFilter filter2 = new IntentFilter(getPackageName() + ".SETTING_OPEN");
        registerReceiver(ReceiverO, filter2);
        IntentFilter filter3 = new IntentFilter(getPackageName() + ".BILLING_OPEN");
        registerReceiver(ReceiverB, filter3);

  		// スクリーンのwidthを取得
  		wm = (WindowManager)getSystemService(WINDOW_SERVICE);
  		display = wm.getDefaultDisplay();
  		// Both sides are scaled to 80%; a 720x1280 portrait display gives 576x1024.
  		width = (int)(display.getWidth() * 0.8);
  		height = (int)(display.getHeight() * 0.8);

  		// 変数宣言
  		MyAppForBanner WV = (MyAppForBanner)getApplication();
  		// 表示するページが無い（プロセス再起動後など）
  		if(WV.wv == null){
  			finish();
  			return;
  		}

  		LinearLayout layout = new LinearLayout(this);
  		setContentView(layout);
  		layout.setOrientation(LinearLayout.VERTICAL);
  		layout.setGravity(Gravity.CENTER);

  		// 0xFFFFFF has a zero alpha byte, so the WebView background is transparent, not white.
  		WV.wv.setBackgroundColor(0xFFFFFF);
  		WV.wv.setWebViewClient(new WebViewClient(){
  			@Override
  			public boolean shouldOverrideUrlLoading(WebView view, String url) {
  				boolean flag = false;
  				// 外部ブラウザで起動
  				if (!url.startsWith("http://banner.adhost.example/")){
  					view.stopLoading();
  					startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(url)) );
  					acti.finish();
  					flag = true;
  				}
  				return flag;
  			}
  		});

  		// In landscape the sides are swapped: a 1280x720 display gives 1024x576, which becomes
  		// width 576 and height 1024.
  		if(width > height && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
  			int wTmp = width;
  			width = height;
  			height = wTmp;
  		}

  		// The WebView lives in the Application and may still be attached to an earlier
  		// MyBannerActivity layout; a view that has a parent cannot be added again, so it is
  		// detached first.
  		ViewGroup parent = (ViewGroup)WV.wv.getParent();
  		if(parent != null) {
  			parent.removeView(WV.wv);
  		}
		layout.addView(WV.wv, width, height);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //登録解除
        try {
            // Any exception from unregistering is ignored so that onDestroy always completes.
            unregisterReceiver(ReceiverC);
            unregisterReceiver(ReceiverO);
            unregisterReceiver(ReceiverB);
        } catch (Exception e) {
            //don't need catch...
        }
    }
}
