package uistore.fieldsystem.pinkheart_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.teltetia.banner.forLW.MyAppForBanner;

@RunWith(RobolectricTestRunner.class)
public class ActionTest {

    @Test
    public void startLoadsTexturesBuildsObjectsAndListensForTheBannerStatus() {
        WallpaperHost host = new WallpaperHost(false).show(480, 854);
        assertEquals(1024, Assets.base1.width);
        assertNotNull(Assets.myHeart_big[5]);
        assertNotNull(host.engine.myHeart);
        assertEquals(3, host.gl.calls.stream().filter("glGenTextures"::equals).count());

        host.service.sendBroadcast(new Intent(host.service.getPackageName() + ".STATUS_CODE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((MyAppForBanner) host.service.getApplication()).wv);

        host.frames(3);
        assertTrue(host.gl.drawnIndices > 0);
    }
}
