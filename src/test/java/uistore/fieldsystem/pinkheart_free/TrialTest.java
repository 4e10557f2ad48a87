/*
 * Each test stores a first-start time some hours back, starts a wallpaper through WallpaperHost,
 * and checks what the engine did at start: the trialAfter flag, a notification, the banner
 * service, the stored choices and the engine's m2day_flag. The 47-hour and 49-hour cases fall on
 * either side of a 48-hour limit. A stored purchase changes the result past that limit.
 */
package uistore.fieldsystem.pinkheart_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.teltetia.banner.forLW.MyHTTPCheckIntentService;
import jp.co.teltetia.billing.BillingPreferencesEdit;

/** The two-day trial, checked at each start of the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    /**
     * This is the same preferences file the engine reads, so values written here are what it sees
     * at start.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(Action.SHARED_PREFS_NAME, 0);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Locked choices stored, and a first start the given hours ago. */
    private WallpaperHost startAfter(long hours) {
        // Nonzero choices are stored first so that a reset to 0 shows; for 49 hours, trialStart
        // lies 49 × 3,600,000 = 176,400,000 ms back.
        prefs.edit().putInt("HeartColor", 4).putInt("HeartMiniColor", 5).putInt("HeartCharm", 2)
                .putLong("trialStart", System.currentTimeMillis() - hours * 3600 * 1000).commit();
        return new WallpaperHost(false).show(480, 854);
    }

    @Test
    public void withinTwoDaysNothingHappens() {
        WallpaperHost host = startAfter(47);
        assertFalse(prefs.contains("trialAfter"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(2, prefs.getInt("HeartCharm", -1));
        assertFalse(host.<Boolean>state("m2day_flag"));
    }

    @Test
    public void firstStartBeginsTheTrial() {
        // Robolectric gives each test a fresh application, so nothing is stored here and the
        // engine must write trialStart itself.
        new WallpaperHost(false).show(480, 854);
        assertTrue(prefs.getLong("trialStart", 0) > 0);
        assertFalse(prefs.contains("trialAfter"));
    }

    @Test
    public void afterTwoDaysTheTrialEnds() {
        WallpaperHost host = startAfter(49);
        assertTrue(prefs.getBoolean("trialAfter", false));

        // The first posted notification; its title, text, big text and tap intent are checked
        // against the app's strings.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.trial_title), shadowOf(notification).getContentText());
        assertEquals(app.getString(R.string.trial_message), shadowOf(notification).getBigText());
        // The intent that the PendingIntent would send; its data must be the trial URL.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(app.getString(R.string.trial_url), tap.getDataString());

        Intent banner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyHTTPCheckIntentService.class.getName(), banner.getComponent().getClassName());

        // Ending the trial resets all three locked choices to 0.
        assertEquals(0, prefs.getInt("HeartColor", -1));
        assertEquals(0, prefs.getInt("HeartMiniColor", -1));
        assertEquals(0, prefs.getInt("HeartCharm", -1));
        assertTrue(host.<Boolean>state("m2day_flag"));
        host.frames(1);
        int withRibbon = host.gl.drawnIndices;
        // Bought later: the next surface change drops the ribbon, one sprite fewer.
        new BillingPreferencesEdit(app).writeProductIdStatus("subscriptions001", true);
        host.resize(480, 854);
        // Zeroed so that the second count covers one frame only.
        host.gl.drawnIndices = 0;
        host.frames(1);
        // One sprite is six indices, so if the ribbon frame drew 60 indices, this one must draw
        // 54.
        assertEquals(withRibbon - 6, host.gl.drawnIndices);
    }

    @Test
    public void paidUsersOnlyGetTheFlag() {
        // Bought before start and 72 hours past the first start: the flag is still set, but
        // nothing is notified, started or reset, and m2day_flag stays false.
        new BillingPreferencesEdit(app).writeProductIdStatus("subscriptions001", true);
        WallpaperHost host = startAfter(72);
        assertTrue(prefs.getBoolean("trialAfter", false));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(4, prefs.getInt("HeartColor", -1));
        assertEquals(2, prefs.getInt("HeartCharm", -1));
        assertFalse(host.<Boolean>state("m2day_flag"));
    }
}
