/*
 * Keeps purchase flags in a private preferences file; unknown products read false.
 */
package jp.co.teltetia.billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the billing library's store of purchase states. A product counts as bought only
 * when its flag is stored; nothing in the program stores one, so it answers unpaid unless a test
 * calls writeProductIdStatus itself.
 */
public class BillingPreferencesEdit {

	private static final String PREFS_NAME = "billing_stand_in";

	private final SharedPreferences prefs;

	public BillingPreferencesEdit(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean readProductIdStatus(String productId) {
		return prefs.getBoolean(productId, false);
	}

	public void writeProductIdStatus(String productId, boolean bought) {
		prefs.edit().putBoolean(productId, bought).commit();
	}
}
