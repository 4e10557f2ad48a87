/*
 * Keeps the upload, bind, draw, unbind order of a batch, and sets the blend function between bind
 * and draw so it is the one in force for the draw.
 */
package jp.co.teltetia.livewallpaper_lib_drawlogic;

import javax.microedition.khronos.opengles.GL10;

/**
 * A SpriteBatcher whose batch is drawn with screen blending, which only lightens what is below:
 * result = source + destination * (1 - source).
 */
public class SpriteBatcherScreen extends SpriteBatcher {

    public SpriteBatcherScreen(GL10 gl, int maxSprites) {
        super(gl, maxSprites);
    }

    @Override
    public void endBatch() {
        // Uploads only the floats written this batch.
        vertices.setVertices(verticesBuffer, 0, bufferIndex);
        vertices.bind();
        // Vertices.bind sets premultiplied blending; screen blending replaces it for this draw, and
        // the next batch's bind sets premultiplied blending again.
        vertices.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_COLOR);
        // Six indices per sprite: two triangles per quad.
        vertices.draw(GL10.GL_TRIANGLES, 0, numSprites * 6);
        vertices.unbind();
    }
}
