/*
 * One host and its GLStandIn carry state through every step, so each printed reading depends on
 * the steps before it: the swipe acts on the heart as the three frames left it, and the drag
 * follows the swipe. Nothing is asserted; every result is only printed.
 */
package uistore.fieldsystem.pinkheart_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the wallpaper in its host, Robolectric, as the system would: binds it on a 480 x 854
 * portrait screen, draws frames, swipes the heart, drags on empty space, then opens the settings
 * screen that the wallpaper names. It prints what happened. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        WallpaperHost host = new WallpaperHost(false).show(480, 854);
        // Counts glGenTextures among every GL call recorded so far, which at this point are the
        // calls made by surface creation and change.
        System.out.println("started: " + host.gl.calls.stream().filter("glGenTextures"::equals).count()
                + " textures, pixels per design unit " + host.engine.getUiPer());

        for (int i = 0; i < 3; i++) {
            // Zeroed so that the count covers this frame alone; each sprite takes six indices, so
            // 18 indices print as 3 sprites.
            host.gl.drawnIndices = 0;
            host.frames(1);
            System.out.println("frame " + (i + 1) + ": " + host.gl.drawnIndices / 6 + " sprites drawn");
        }
        System.out.println("clock: " + host.engine.myCalendar_time1.nowImage + host.engine.myCalendar_time2.nowImage
                + ":" + host.engine.myCalendar_time3.nowImage + host.engine.myCalendar_time4.nowImage
                + ", heart scale " + host.engine.myHeart.nowScaleX + " (battery " + host.engine.myCommon.batteryValue + "%)");

        // A rightward swipe of 150 pixels at y=400, from x=150 to x=300; the five frames after it
        // let the swing play out before it is read.
        host.touch(MotionEvent.ACTION_DOWN, 150, 400);
        host.touch(MotionEvent.ACTION_UP, 300, 400);
        host.frames(5);
        System.out.println("swipe across the heart: swing " + host.<Float>state("mHeart_s")
                + ", heart at " + host.engine.myHeart.nowDegrees + " degrees");

        // The array reference is taken before the drag, and the loop below reads visibility from
        // those same objects after the frame.
        ObjAnim[] minis = host.state("myHeartMini");
        // DOWN then MOVE at the same point (400, 150) with no UP, so the drag is still in progress
        // when the frame runs.
        host.touch(MotionEvent.ACTION_DOWN, 400, 150);
        host.touch(MotionEvent.ACTION_MOVE, 400, 150);
        host.frames(1);
        int visible = 0;
        for (ObjAnim mini : minis) {
            if (mini.visible) visible++;
        }
        System.out.println("drag on empty space: " + visible + " little hearts showing");

        // The wallpaper picker's settings button opens the activity the wallpaper's meta-data names.
        String settings = new WallpaperInfo(host.service, host.service.getPackageManager().resolveService(
                new Intent(WallpaperService.SERVICE_INTERFACE).setClass(host.service, Action.class),
                PackageManager.GET_META_DATA)).getSettingsActivity();
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById.
        Setting setting = Robolectric.buildActivity(Setting.class,
                new Intent().setClassName(host.service, settings)).setup().get();
        System.out.println("settings button opens " + settings + ": "
                + (setting.findViewById(R.id.preview) != null ? "screen with its preview" : "no screen"));

        host.destroy();
        System.out.println("destroyed");
        // Runs whatever the teardown posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
