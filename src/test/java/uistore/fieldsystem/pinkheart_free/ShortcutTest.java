/*
 * Creates the Shortcut activity and checks the first broadcast it sends. That broadcast asks the
 * launcher to install a shortcut whose intent opens Setting, labelled with the shortcut string and
 * carrying the app icon. Only create is run, so both the broadcast and the finish happen during
 * creation.
 */
package uistore.fieldsystem.pinkheart_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    @Test
    public void asksTheLauncherForAShortcutToSettingAndCloses() {
        ActivityController<Shortcut> controller = Robolectric.buildActivity(Shortcut.class).create();
        Application app = RuntimeEnvironment.getApplication();

        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.getAction());
        // The target comes back as a parcelable Intent, and only its component class is compared.
        Intent opens = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Setting.class.getName(), opens.getComponent().getClassName());
        assertEquals(app.getString(R.string.shortcut), sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The icon travels as a resource reference rather than a bitmap, so it is compared by its
        // full resource name.
        Intent.ShortcutIconResource icon = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getResources().getResourceName(R.drawable.icon), icon.resourceName);
        assertTrue(controller.get().isFinishing());
    }
}
