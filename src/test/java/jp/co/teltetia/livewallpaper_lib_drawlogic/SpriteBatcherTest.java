/*
 * Builds batchers on GLStandIn's gl and checks the vertex buffer directly for geometry, alpha and
 * texture coordinates. GLStandIn's drawnIndices shows what endBatch drew. All tests share one
 * region covering 512 x 256 pixels at the origin of base3.
 */
package jp.co.teltetia.livewallpaper_lib_drawlogic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uistore.fieldsystem.pinkheart_free.GLStandIn;
import uistore.fieldsystem.pinkheart_free.R;

/** The batchers' vertex output and the pixel read, through a GLStandIn. */
@RunWith(RobolectricTestRunner.class)
public class SpriteBatcherTest {

    private final GLStandIn gl = new GLStandIn();
    /**
     * The u2 of 0.5 and v2 of 0.25 asserted below hold for a 1024 x 1024 image.
     */
    private final TextureRegion region = new TextureRegion(
            new Texture(gl.gl, RuntimeEnvironment.getApplication().getResources(), R.drawable.base3), 0, 0, 512, 256);

    /** The four corners' x, y of sprite n in a buffer of the given floats per vertex. */
    private static float[] corners(SpriteBatcher batcher, int n, int stride) {
        // Vertex i of sprite n starts at (n * 4 + i) * stride; stride is 4 for SpriteBatcher (x,
        // y, u, v) and 8 for SpriteBatcherAlpha.
        float[] out = new float[8];
        for (int i = 0; i < 4; i++) {
            out[i * 2] = batcher.verticesBuffer[(n * 4 + i) * stride];
            out[i * 2 + 1] = batcher.verticesBuffer[(n * 4 + i) * stride + 1];
        }
        return out;
    }

    @Test
    public void rotationTurnsTheQuadAboutItsPivot() {
        SpriteBatcher batcher = new SpriteBatcher(gl.gl, 4);
        batcher.beginBatch(region.texture);
        // Corner (10, 20), 4 x 2, turned 90 about the corner: (14, 20) becomes (10, 24) and (10,
        // 22) becomes (8, 20).
        batcher.drawSprite(10, 20, 4, 2, 90, 0, 0, region);
        // Centred on (10, 20), the corner moves to (8, 19).
        batcher.drawSprite(10, 20, 4, 2, 0, true, region);
        assertArrayEquals(new float[] { 10, 20, 8, 20, 8, 24, 10, 24 }, corners(batcher, 0, 4), 1e-4f);
        assertArrayEquals(new float[] { 8, 19, 8, 21, 12, 21, 12, 19 }, corners(batcher, 1, 4), 1e-4f);
        // Floats 10 and 11 are u and v of the third, bottom-right vertex, so they must be u2 and
        // v2.
        assertEquals(0.5f, batcher.verticesBuffer[10], 0f);
        assertEquals(0.25f, batcher.verticesBuffer[11], 0f);
        batcher.endBatch();
        // Two sprites at six indices each.
        assertEquals(12, gl.drawnIndices);
    }

    @Test
    public void alphaSpritesCarryTheirAlphaAndCentreOnRequest() {
        SpriteBatcherAlpha batcher = new SpriteBatcherAlpha(gl.gl, 4);
        batcher.beginBatch(region.texture);
        // Centred and turned 180 about its middle, so the corners trade places across (10, 20).
        batcher.drawSprite(10, 20, 4, 2, 180, 0.5f, true, region);
        assertArrayEquals(new float[] { 12, 21, 12, 19, 8, 19, 8, 21 }, corners(batcher, 0, 8), 1e-4f);
        // Floats 2 to 7 of the first vertex are the four alpha channels, then u1 and v1, both 0 at
        // the region's top-left.
        assertArrayEquals(new float[] { 0.5f, 0.5f, 0.5f, 0.5f, 0, 0 },
                Arrays.copyOfRange(batcher.verticesBuffer, 2, 8), 0f);
    }

    @Test
    public void childTurnsAboutItsPivotThenWithItsParent() {
        SpriteBatcherAlpha batcher = new SpriteBatcherAlpha(gl.gl, 4);
        batcher.beginBatch(region.texture);
        // Parent corner (100, 100), pivot (0, 0) turns 90; child at (10, 0), 2 x 2, turns 90 about
        // its own corner first.
        batcher.drawSprite2(100, 100, 10, 0, 50, 50, 2, 2, 90, 90, 0, 0, 0, 0, 1, false, region);
        assertArrayEquals(new float[] { 100, 110, 100, 108, 98, 108, 98, 110 }, corners(batcher, 0, 8), 1e-4f);
        // A grandchild at (1, 0) of that child, not turning itself.
        batcher.drawSprite3(100, 100, 10, 0, 1, 0, 50, 50, 2, 2, 2, 2, 90, 90, 0,
                0, 0, 0, 0, 0, 0, 1, false, region);
        // The grandchild's one unit along x, turned twice by 90, becomes one unit toward -x, so
        // every corner lies 1 left of the child's.
        assertArrayEquals(new float[] { 99, 110, 99, 108, 97, 108, 97, 110 }, corners(batcher, 1, 8), 1e-4f);
        batcher.endBatch();
        assertEquals(12, gl.drawnIndices);
    }

    @Test
    public void pixelReadSwapsRedAndBlueBackToRgba() {
        // Each channel gets a distinct value, so red and blue trading places would fail the check.
        gl.setPixel(0x11, 0x22, 0x33, 0xFF);
        assertArrayEquals(new int[] { 0x11, 0x22, 0x33, 0xFF },
                new Vertices(gl.gl, 4, 0, false, true).getRGBA(5, 50, RuntimeEnvironment.getApplication()));
    }
}
