/*
 * Decodes a drawable at its own pixel size, uploads it to a new GL texture with linear filtering,
 * keeps the size for TextureRegion and frees the bitmap. It must be built on the thread holding
 * the GL context, and the id is good only for that context.
 */
package jp.co.teltetia.livewallpaper_lib_drawlogic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawable uploaded as a GL texture at its own pixel size. Android bitmaps are premultiplied by
 * alpha, which is what the batchers' blending expects.
 */
public class Texture {
    final GL10 gl;
    final int textureId;
    public final int width;
    public final int height;

    public Texture(GL10 gl, Resources res, int resId) {
        this.gl = gl;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Regions are given in the image's own pixels, so it must not be scaled for the density.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        // The size is read before recycle, which frees the pixels.
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        textureId = ids[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Unbinds so later texture calls cannot change this texture.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        // The pixels now live in GL, so the bitmap's memory is freed at once.
        bitmap.recycle();
    }

    public void bind() {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    }
}
