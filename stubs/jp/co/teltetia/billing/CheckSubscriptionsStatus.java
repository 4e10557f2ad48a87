/*
 * Only logs; ignores its context and changes nothing.
 */
package jp.co.teltetia.billing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the billing library's subscription check. There is no billing service here, so
 * the check learns nothing and the stored purchase states stay as they are.
 */
public class CheckSubscriptionsStatus {

	public CheckSubscriptionsStatus(Context context) {
	}

	public void checkHAStatus() {
		Log.d("Billing", "no billing service: subscription states unchanged");
	}
}
