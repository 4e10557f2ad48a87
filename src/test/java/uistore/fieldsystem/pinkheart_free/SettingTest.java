/*
 * Opens Setting through Robolectric with window focus, clicks its views by id, and reads the
 * preferences file named by Action.SHARED_PREFS_NAME along with the drawables shown. Robolectric
 * starts each test with empty preferences, so defaults hold until a click writes. Purchase state
 * comes from BillingPreferencesEdit and the trial state from trialAfter. The last test hands the
 * stored choices to a wallpaper host to show the engine reads the same keys.
 */
package uistore.fieldsystem.pinkheart_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.teltetia.billing.BillingPreferencesEdit;

/** The settings screen on its real layouts, clicked as a person would. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Read from the application Robolectric builds for each test, so every test sees its own empty
     * file.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences(Action.SHARED_PREFS_NAME, 0);

    private static Setting open() {
        // Runs create, start, resume and visible, then gives window focus, so the screen is ready
        // for clicks.
        return Robolectric.buildActivity(Setting.class).setup().windowFocusChanged(true).get();
    }

    private static void click(Setting setting, int id) {
        setting.findViewById(id).performClick();
        // Idles the main looper so work posted by a click handler has run before the preferences
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shown(ImageView view) {
        // The drawable resource id the view's image was created from, as Robolectric's shadow
        // records it.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int layoutAt(Setting setting, int index) {
        return setting.getPreferenceScreen().getPreference(index).getLayoutResource();
    }

    @Test
    public void layoutFollowsPurchaseAndTrialState() {
        Setting setting = open();
        // Unpaid and before the trial: three entries, the first an ACTION_VIEW link and the second
        // using the trial layout.
        assertEquals(3, setting.getPreferenceScreen().getPreferenceCount());
        assertEquals(Intent.ACTION_VIEW, setting.getPreferenceScreen().getPreference(0).getIntent().getAction());
        assertEquals(R.layout.main_trial, layoutAt(setting, 1));

        // With trialAfter set, the second entry switches to the after-trial layout, and
        // charmButton2 writes nothing, so HeartCharm keeps the -1 default.
        prefs.edit().putBoolean("trialAfter", true).commit();
        setting = open();
        assertEquals(R.layout.main_trial_after, layoutAt(setting, 1));
        click(setting, R.id.charmButton2);
        assertEquals(-1, prefs.getInt("HeartCharm", -1));

        // Once the product is stored as paid, one entry goes and the first uses the full layout.
        new BillingPreferencesEdit(RuntimeEnvironment.getApplication()).writeProductIdStatus("subscriptions001", true);
        setting = open();
        assertEquals(2, setting.getPreferenceScreen().getPreferenceCount());
        assertEquals(R.layout.main, layoutAt(setting, 0));
    }

    @Test
    public void choicesAreStoredAndPreviewed() {
        Setting setting = open();
        assertEquals(R.drawable.pre_h0, shown(setting.findViewById(R.id.pre_h)));
        // Button numbers are not always the stored value: colorButton2, patternButton1 and
        // miniButton2 store 2, 1 and 2, but charmButton1 stores 3.
        click(setting, R.id.colorButton2);
        click(setting, R.id.patternButton1);
        click(setting, R.id.miniButton2);
        click(setting, R.id.charmButton1);
        assertEquals(2, prefs.getInt("HeartColor", -1));
        assertEquals(1, prefs.getInt("PatternColor", -1));
        assertEquals(2, prefs.getInt("HeartMiniColor", -1));
        assertEquals(3, prefs.getInt("HeartCharm", -1));
        ImageView preview = setting.findViewById(R.id.preview);
        // The composed preview bitmap is 200 by 172 pixels.
        assertEquals(200, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        assertEquals(172, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
        assertEquals(R.drawable.pre_h2, shown(setting.findViewById(R.id.pre_h)));
        assertEquals(R.drawable.pre_c1, shown(setting.findViewById(R.id.pre_c)));
    }

    @Test
    public void clockButtonCyclesItsThreeTypes() {
        Setting setting = open();
        int[] backgrounds = { R.drawable.check_ck_on12, R.drawable.check_ck_off, R.drawable.check_ck_on };
        for (int i = 0; i < 3; i++) {
            click(setting, R.id.clockButton);
            // From the default 0, each click stores (previous + 1) mod 3, giving 1, 2, 0, and
            // swaps the button's background to match.
            assertEquals((i + 1) % 3, prefs.getInt("clockType", -1));
            assertEquals(backgrounds[i],
                    shadowOf(setting.findViewById(R.id.clockButton).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void checksAreStoredAndResetRestoresDefaultsButTheClock() {
        Setting setting = open();
        // The battery check starts ticked; one click each turns battery and sensor off.
        assertTrue(((CheckBox) setting.findViewById(R.id.batteryCheck)).isChecked());
        click(setting, R.id.batteryCheck);
        click(setting, R.id.sensorCheck);
        assertFalse(prefs.getBoolean("batteryCheck", true));
        assertFalse(prefs.getBoolean("sensorCheck", true));

        click(setting, R.id.colorButton1);
        click(setting, R.id.clockButton);
        // ResetonClick is called directly with any view. It restores color 0 and both checks, but
        // keeps the clock type of 1 set by the earlier click.
        setting.ResetonClick(setting.findViewById(R.id.clockButton));
        assertEquals(0, prefs.getInt("HeartColor", -1));
        assertTrue(prefs.getBoolean("batteryCheck", false));
        assertTrue(((CheckBox) setting.findViewById(R.id.sensorCheck)).isChecked());
        assertEquals(1, prefs.getInt("clockType", -1));
    }

    @Test
    public void lockedChoiceOffersTheTrialLink() {
        Setting setting = open();
        // colorButton4 and miniButton6 are locked in this state: the click stores nothing and
        // opens a dialog. The negative button starts no activity, and the positive button opens
        // trial_url.
        click(setting, R.id.colorButton4);
        assertEquals(-1, prefs.getInt("HeartColor", -1));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(setting).getNextStartedActivity());

        click(setting, R.id.miniButton6);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(setting.getString(R.string.trial_url), view.getDataString());
    }

    @Test
    public void finishClosesAndTheShortcutEntryStartsShortcut() {
        Setting setting = open();
        PreferenceScreen screen = setting.getPreferenceScreen();
        // The last list position is the shortcut entry; clicking it starts Shortcut.
        setting.getListView().performItemClick(null, screen.getPreferenceCount() - 1, 0);
        assertEquals(Shortcut.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        setting.FinishonClick(setting.findViewById(R.id.clockButton));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void theWallpaperDrawsWhatTheScreenStored() {
        Setting setting = open();
        click(setting, R.id.colorButton2);
        click(setting, R.id.patternButton1);
        // The new host reads the stored choices when shown, so the engine's heart images are 2 and
        // 1.
        WallpaperHost host = new WallpaperHost(false).show(480, 854);
        assertEquals(2, host.engine.myHeart_big.nowImage);
        assertEquals(1, host.engine.myHeart_big_pattern.nowImage);
    }
}
