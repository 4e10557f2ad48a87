/*
 * Shows the wallpaper at given sizes through WallpaperHost and checks the engine's scale factor
 * and scroll helpers. The factor follows the longer side, so rotating leaves it unchanged.
 * Scrolling eases toward the launcher's offset by half the remaining gap each frame, measured over
 * the width hidden off screen.
 */
package uistore.fieldsystem.pinkheart_free;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The framework's design units and scroll helpers, as Action's engine uses them. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void designUnitsFollowTheLongerScreenSide() {
        WallpaperHost host = new WallpaperHost(false).show(960, 1708);
        // 1708 is twice 854, the long side at 480 by 854, hence 2; the helpers divide by it,
        // turning 100 into 50 and 400 into 200.
        assertEquals(2f, host.engine.getUiPer(), 1e-6);
        assertEquals(50, host.engine.getMoveTypeX(100, 0));
        assertEquals(200, host.engine.getMoveTypeY(400, 0.5f));
        host.resize(1708, 960);
        assertEquals(2f, host.engine.getUiPer(), 1e-6);
    }

    @Test
    public void layersScrollEasedByTheirRateOverTheHiddenWidth() {
        WallpaperHost host = new WallpaperHost(false).show(480, 854);
        // An x offset of 0.25 is asked for, which the next frames ease toward.
        host.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, -374, 0);
        host.frames(1);
        // Eased half way at 0.5 a frame; 374 design units are off screen in portrait.
        assertEquals(-0.5f * 374 * 0.5f, host.engine.getEaseEach(0.5f, 1), 1e-3);
        host.frames(1);
        // The second frame closes half the remaining gap, going from 0.5 to 0.75 of the target.
        assertEquals(-0.75f * 374, host.engine.getEaseEach(1f, 1), 1e-3);
        assertEquals(240, host.engine.getMoveTypeX(100, 0.5f));
        host.resize(854, 480);
        // In landscape no width is hidden, so the scroll is 0 whatever the offset.
        assertEquals(0f, host.engine.getEaseEach(1f, 1), 0f);
    }

    @Test
    public void previewScrollsToThePreviewOffset() {
        WallpaperHost host = new WallpaperHost(true).show(480, 854);
        host.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, -374, 0);
        host.frames(30);
        // The preview eases to half the hidden width whatever offset the launcher sends; after 30
        // halvings the gap is negligible.
        assertEquals(-0.5f * 374, host.engine.getEaseEach(1f, 1), 1e-3);
    }
}
