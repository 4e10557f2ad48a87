/*
 * Drives the wallpaper through WallpaperHost, which starts it at a screen size, runs frames and
 * touches, and reads engine fields by name through state. Each test writes preferences in the
 * Action.SHARED_PREFS_NAME file and device input through Robolectric shadows. It then asserts on
 * engine objects, stored preferences, GLStandIn's recorded calls or started activities. Some
 * settings are picked up on the next frame and others only on a resize, as the tests show.
 * Broadcasts reach the engine only when the main looper is idled.
 */
package uistore.fieldsystem.pinkheart_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import com.google.analytics.tracking.android.GoogleAnalytics;

import jp.co.teltetia.banner.forLW.MyAppForBanner;
import jp.co.teltetia.banner.forLW.MyBannerActivity;
import jp.co.teltetia.billing.BillingPreferencesEdit;

/** The wallpaper's jobs, run as its host runs it, on a 480 x 854 portrait screen. */
@RunWith(RobolectricTestRunner.class)
public class ActionTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The same file the engine reads and writes, so tests can set and check its settings.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(Action.SHARED_PREFS_NAME, 0);
    }

    private static WallpaperHost start() {
        // Shows the engine on a portrait 480 x 854 surface.
        return new WallpaperHost(false).show(480, 854);
    }

    private static void idle() {
        // Robolectric delivers queued broadcasts only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLoadsTexturesBuildsObjectsAndListensForTheBannerStatus() {
        WallpaperHost host = start();
        assertEquals(1024, Assets.base1.width);
        assertNotNull(Assets.myHeart_big[5]);
        assertNotNull(host.engine.myHeart);
        // Exactly three textures are made at start.
        assertEquals(3, host.gl.calls.stream().filter("glGenTextures"::equals).count());
        // No banner view exists until the status broadcast arrives.
        assertNull(((MyAppForBanner) host.service.getApplication()).wv);

        // The action is the package name plus .STATUS_CODE.
        host.service.sendBroadcast(new Intent(host.service.getPackageName() + ".STATUS_CODE"));
        idle();
        assertNotNull(((MyAppForBanner) host.service.getApplication()).wv);
    }

    @Test
    public void unpaidSurfaceChangeResetsLockedColours() {
        // Written before start so the first surface change sees them.
        prefs().edit().putInt("HeartColor", 4).putInt("PatternColor", 5).putInt("HeartMiniColor", 6).commit();
        start();
        // Without a paid subscription, each locked colour is reset to 0.
        assertEquals(0, prefs().getInt("HeartColor", -1));
        assertEquals(0, prefs().getInt("PatternColor", -1));
        assertEquals(0, prefs().getInt("HeartMiniColor", -1));
    }

    @Test
    public void paidSurfaceChangeKeepsColours() {
        // Marks the subscription as bought before start.
        new BillingPreferencesEdit(app).writeProductIdStatus("subscriptions001", true);
        prefs().edit().putInt("HeartColor", 4).putInt("PatternColor", 5).putInt("HeartMiniColor", 6).commit();
        WallpaperHost host = start();
        assertEquals(4, prefs().getInt("HeartColor", -1));
        assertEquals(5, prefs().getInt("PatternColor", -1));
        assertEquals(6, prefs().getInt("HeartMiniColor", -1));
        // The big heart shows the kept HeartColor.
        assertEquals(4, host.engine.myHeart_big.nowImage);
    }

    @Test
    public void framesDrawAndTakeTheMiniColourFromPreferences() {
        WallpaperHost host = start();
        host.frames(1);
        // One frame clears the screen and draws something.
        assertTrue(host.gl.drawnIndices > 0);
        assertTrue(host.gl.calls.contains("glClear"));

        // Changed after start and picked up on the next frame without a resize.
        prefs().edit().putInt("HeartMiniColor", 2).commit();
        host.frames(1);
        for (ObjAnim mini : host.<ObjAnim[]>state("myHeartMini")) {
            assertEquals(2, mini.nowImage);
        }
    }

    @Test
    public void clockShows24Or12HoursOrHides() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone where it is now 15:xx, so that 12-hour and 24-hour clocks differ.
            int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            // Shifts the zone so local time is 15:xx. At 06 UTC the offset is 9, so GMT+9; at 20
            // UTC it is 19, above 12, so GMT-5.
            int offset = (15 - utcHour + 24) % 24;
            TimeZone.setDefault(TimeZone.getTimeZone(offset > 12 ? "GMT-" + (24 - offset) : "GMT+" + offset));
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            WallpaperHost host = start();
            host.frames(1);
            // The clock's two digit images give the tens and units of the hour.
            assertEquals(hour, host.engine.myCalendar_time1.nowImage * 10 + host.engine.myCalendar_time2.nowImage);

            // Applied by resizing the surface; 15 in 12-hour form shows 3.
            prefs().edit().putInt("clockType", 1).commit();
            host.resize(854, 480);
            assertEquals(hour % 12, host.engine.myCalendar_time1.nowImage * 10 + host.engine.myCalendar_time2.nowImage);
            assertTrue(host.engine.myCalendar.visible);

            // clockType 2 hides the clock.
            prefs().edit().putInt("clockType", 2).commit();
            host.resize(480, 854);
            assertFalse(host.engine.myCalendar.visible);
        } finally {
            // The default zone is process-wide, so it is restored for later tests.
            TimeZone.setDefault(zone);
        }
    }

    private void sendBattery(int level) {
        // Sticky, like the real broadcast; a scale of 100 makes level a percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
    }

    @Test
    public void batteryLevelShrinksTheHeartWhenChecked() {
        WallpaperHost host = start();
        sendBattery(50);
        host.frames(1);
        // Half charge shrinks the big heart to 0.9 of its size.
        assertEquals(0.9f, host.engine.myHeart.nowScaleX, 1e-4);
    }

    @Test
    public void batteryLevelIsIgnoredWhenUnchecked() {
        // Battery use is turned off before start.
        prefs().edit().putBoolean("batteryCheck", false).commit();
        WallpaperHost host = start();
        sendBattery(50);
        host.frames(1);
        // Unchecked, the heart stays full size at 50%.
        assertEquals(1.0f, host.engine.myHeart.nowScaleX, 1e-4);
    }

    private float tiltAfterFrames(boolean sensorCheck) {
        prefs().edit().putBoolean("sensorCheck", sensorCheck).commit();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Added before start so the engine finds a default accelerometer when it becomes visible.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager device = shadowOf(sm);
        device.addSensor(accelerometer);
        WallpaperHost host = start();
        // Gravity lies mostly along z with 4 along x, a sideways tilt.
        device.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] { 4f, 0f, 9.8f }).build());
        host.frames(30);
        return host.<Float>state("mSensor_r");
    }

    @Test
    public void accelerometerTiltsTheHeartWhenChecked() {
        float tilt = tiltAfterFrames(true);
        // Only a range is asserted: above 10, at most 20.
        assertTrue("tilt " + tilt, tilt > 10f && tilt <= 20f);
    }

    @Test
    public void accelerometerIsIgnoredWhenUnchecked() {
        // Unchecked, the tilt stays exactly 0.
        assertEquals(0f, tiltAfterFrames(false), 0f);
    }

    private static float swipe(WallpaperHost host, int fromX, int toX) {
        // A press and release at the same height, 400; only the x distance varies between calls.
        host.touch(MotionEvent.ACTION_DOWN, fromX, 400);
        host.touch(MotionEvent.ACTION_UP, toX, 400);
        return host.<Float>state("mHeart_s");
    }

    @Test
    public void swipeAcrossTheHeartSwingsItWithinLimits() {
        WallpaperHost host = start();
        // A 5 px swipe leaves the swing at 0, a 100 px swipe gives 12, and a 300 px swipe gives
        // 16, the upper limit.
        assertEquals(0f, swipe(host, 200, 205), 0f);
        assertEquals(12f, swipe(host, 200, 300), 0f);
        assertEquals(16f, swipe(host, 100, 400), 0f);
        host.frames(1);
        assertTrue(host.engine.myHeart.nowDegrees != 0f);
        // One frame later the swing has decayed by 0.98, to 15.68.
        assertEquals(16f * 0.98f, host.<Float>state("mHeart_s"), 1e-4);
    }

    @Test
    public void shortSwipeSwingsAtLeastTheLowerLimit() {
        WallpaperHost host = start();
        // A 15 px swipe still swings by 4, the lower limit, and sets mHeart_r to 180.
        assertEquals(4f, swipe(host, 200, 215), 0f);
        assertEquals(180, (int) host.<Integer>state("mHeart_r"));
    }

    @Test
    public void dragOnEmptySpaceShowsAHiddenMiniAtTheFinger() {
        WallpaperHost host = start();
        ObjAnim[] minis = host.state("myHeartMini");
        // Mini 5 starts hidden.
        assertFalse(minis[5].visible);
        // A press then a move at the same point is a drag with no travel, here away from the
        // heart.
        host.touch(MotionEvent.ACTION_DOWN, 400, 150);
        host.touch(MotionEvent.ACTION_MOVE, 400, 150);
        assertTrue(minis[5].visible);
        // Each assert's delta equals its offset, so nowX lies from 310 to 400 and nowY from 70 to
        // 150. The mini's corner is therefore up to 90 px left of the finger and 80 px above it.
        assertEquals(400, minis[5].nowX + 45, 45);
        assertEquals(150, minis[5].nowY + 40, 40);
        // Scene 1 is the state a shown, idle mini returns to.
        assertEquals(1, host.<int[]>state("mHeart_m_scene")[5]);
    }

    @Test
    public void touchedMiniBouncesWhenSmallAndFliesAwayWhenLarge() {
        WallpaperHost host = start();
        ObjAnim[] minis = host.state("myHeartMini");
        int[] scene = host.state("mHeart_m_scene");
        // Scales are set directly: mini 0 is small, mini 1 is large.
        minis[0].nowScaleX = minis[0].nowScaleY = 0.7f;
        minis[1].nowScaleX = minis[1].nowScaleY = 1.0f;

        // Ten pixels inside a mini's top-left corner counts as touching it.
        host.touch(MotionEvent.ACTION_DOWN, (int) minis[0].nowX + 10, (int) minis[0].nowY + 10);
        host.touch(MotionEvent.ACTION_MOVE, (int) minis[0].nowX + 10, (int) minis[0].nowY + 10);
        // A small mini enters scene 2 and grows over the next frames.
        assertEquals(2, scene[0]);
        host.frames(2);
        assertTrue(minis[0].nowScaleX > 0.7f);
        host.frames(20);
        // After 22 frames it is back in scene 1 at a scale of exactly 1.
        assertEquals(1, scene[0]);
        assertEquals(1.0f, minis[0].nowScaleX, 0f);

        host.touch(MotionEvent.ACTION_DOWN, (int) minis[1].nowX + 10, (int) minis[1].nowY + 10);
        host.touch(MotionEvent.ACTION_MOVE, (int) minis[1].nowX + 10, (int) minis[1].nowY + 10);
        // A large mini enters scene 6, rises, and within 60 frames is hidden with scene 0.
        assertEquals(6, scene[1]);
        float y = minis[1].nowY;
        host.frames(20);
        assertTrue(minis[1].nowY < y);
        host.frames(40);
        assertFalse(minis[1].visible);
        assertEquals(0, scene[1]);
    }

    @Test
    public void crowdedMinisAreThinnedOut() {
        WallpaperHost host = start();
        // Eight drags at nearly one point, y from 100 to 107.
        for (int i = 0; i < 8; i++) {
            host.touch(MotionEvent.ACTION_DOWN, 400, 100 + i);
            host.touch(MotionEvent.ACTION_MOVE, 400, 100 + i);
        }
        int[] scene = host.state("mHeart_m_scene");
        host.frames(340);
        int fading = 0;
        for (int s : scene) {
            if (s == 6 || s == 7) fading++;
        }
        // After 340 frames, exactly one mini is in scene 6 or 7.
        assertEquals(1, fading);
    }

    private WallpaperHost afterTrialWithBanner() {
        // Sets the after-trial flag and a loaded banner, then drags on the heart at (200, 400).
        prefs().edit().putBoolean("trialAfter", true).commit();
        WallpaperHost host = start();
        MyAppForBanner banner = (MyAppForBanner) host.service.getApplication();
        banner.wv = new jp.co.teltetia.banner.forLW.MyBannerWebView(app);
        banner.setLoaded(true);
        host.touch(MotionEvent.ACTION_DOWN, 200, 400);
        host.touch(MotionEvent.ACTION_MOVE, 200, 400);
        return host;
    }

    @Test
    public void dragOverTheHeartOutsideItsPinkShowsTheBanner() {
        WallpaperHost host = afterTrialWithBanner();
        // The pixel read under the drag is dark grey, not pink, so the banner activity starts.
        host.gl.setPixel(20, 20, 20, 255);
        host.frames(1);
        assertTrue(host.gl.calls.contains("glReadPixels"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyBannerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void dragOverTheHeartsPinkShowsNoBanner() {
        WallpaperHost host = afterTrialWithBanner();
        // A pink pixel under the drag starts no activity.
        host.gl.setPixel(250, 200, 220, 255);
        host.frames(1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void destroyStopsAnalyticsAndReleasesReceiversAndSensors() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A sensor must exist for the engine's listener to be registered and seen.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        WallpaperHost host = start();
        assertTrue(shadowOf(sm).hasListener(host.engine));
        // start begins an analytics session.
        assertTrue(GoogleAnalytics.getInstance(app).getDefaultTracker().isSessionStarted());
        String statusCode = host.service.getPackageName() + ".STATUS_CODE";
        // Both receivers are registered on the application.
        assertTrue(listening(statusCode) && listening(Intent.ACTION_BATTERY_CHANGED));

        // destroy ends the session and removes the listener and both receivers.
        host.destroy();
        assertFalse(GoogleAnalytics.getInstance(app).getDefaultTracker().isSessionStarted());
        assertFalse(shadowOf(sm).hasListener(host.engine));
        assertFalse(listening(statusCode));
        assertFalse(listening(Intent.ACTION_BATTERY_CHANGED));
    }

    private static boolean listening(String action) {
        // Any registered filter with the action counts, whoever registered it.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(action)) return true;
        }
        return false;
    }
}
