/*
 * Loads the atlases once through the GL10 proxy, then checks a sample of regions against pixel
 * rectangles. Each rectangle becomes texture coordinates by dividing by the 1024-pixel atlas side.
 * Identity checks confirm that the week labels and the trial ribbon are cut from the same texture
 * object.
 */
package uistore.fieldsystem.pinkheart_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.teltetia.livewallpaper_lib_drawlogic.TextureRegion;

/** The atlases' grids and the regions' texture coordinates, on the 1024 x 1024 atlases. */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    /**
     * Turns a pixel rectangle into the corners a region must hold: left and top over 1024 give u1
     * and v1, right and bottom edges give u2 and v2. For example, x 590 with w 294 needs u1 0.5762
     * and u2 0.8633, each within 1e-6.
     */
    private static void assertRegion(TextureRegion region, float x, float y, float w, float h) {
        assertEquals(x / 1024, region.u1, 1e-6);
        assertEquals(y / 1024, region.v1, 1e-6);
        assertEquals((x + w) / 1024, region.u2, 1e-6);
        assertEquals((y + h) / 1024, region.v2, 1e-6);
    }

    @Test
    public void gridsStepByFramePlusOnePixelAndWrapEachRow() {
        // Assets.load must run before any region field is read; the proxy GL10 hands out texture
        // names and draws nothing.
        Assets.load(new GLStandIn().gl, RuntimeEnvironment.getApplication().getResources());
        // Frames 294 wide step by 295, so index 2 sits at x 590 and index 3 no longer fits in
        // 1024; index 4 is the second on row two, at x 295 and y 253 (252 plus one).
        assertRegion(Assets.myHeart_big[2], 590, 0, 294, 252);
        assertRegion(Assets.myHeart_big[4], 295, 253, 294, 252);
        assertRegion(Assets.myHeart_pattern[3], 0, 759, 294, 252);
        assertRegion(Assets.myHeart_charm[3], 543, 844, 180, 179);
        assertRegion(Assets.myHeart_m[29][6], 855, 573, 90, 80);
        assertRegion(Assets.myTime[3][9], 702, 181, 45, 58);
        // Follows myTime[3][9] on the same row: 702 + 45 + 1 gives 748.
        assertRegion(Assets.myTime10, 748, 181, 45, 58);
        assertRegion(Assets.myWeek[6], 756, 274, 77, 33);
        assertSame(Assets.base3, Assets.myWeek[6].texture);
        assertSame(Assets.base3, Assets.myTrial_ribbon.texture);
    }
}
