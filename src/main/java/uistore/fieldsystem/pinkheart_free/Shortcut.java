/*
 * Activity that installs a home-screen shortcut for Setting and then closes without showing any
 * UI. It builds an intent that opens Setting, then sends it with a name and icon in the launcher's
 * install-shortcut broadcast.
 */
package uistore.fieldsystem.pinkheart_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class Shortcut extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
        shortcutIntent.setClassName(
        		this,
                Setting.class.getName());

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut));
    	
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
        		this, 
                R.drawable.icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
     
        // The shortcut is created by whichever launcher receives and handles this broadcast
        // action.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(intent);
        finish();
    }
}
