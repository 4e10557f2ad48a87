/*
 * A preference screen whose values are read from and written to a named preferences file rather
 * than the default one.
 */
package jp.co.teltetia.livewallpaper_lib;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen of a wallpaper: its preferences are kept in the wallpaper's own file.
 */
public class MySetting extends PreferenceActivity {

    protected void onCreate(Bundle savedInstanceState, String prefsName) {
        super.onCreate(savedInstanceState);
        // The name must be set before any preferences are added, or they bind to the default file.
        getPreferenceManager().setSharedPreferencesName(prefsName);
    }
}
