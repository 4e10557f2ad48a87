/*
 * Logs item_key and finishes; nothing is ever bought.
 */
package jp.co.teltetia.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the billing library's purchase screen. There is no billing service here: it buys
 * nothing, stores no purchase and closes.
 */
public class Billing extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Billing", "no billing service: " + getIntent().getStringExtra("item_key") + " not bought");
		finish();
	}
}
