/*
 * Builds each sprite in one scratch array of four corners. setCorners lays out the unturned quad,
 * and rotate turns all four corners in place about an absolute pivot, once per level from the
 * innermost outward. put then copies the corners with the alpha and texture coordinates into the
 * inherited vertex buffer and counts the sprite. Every draw method ends in put, so the array holds
 * a sprite only between setCorners and put. Sending the buffer to GL is left to the inherited
 * batch calls.
 */
package jp.co.teltetia.livewallpaper_lib_drawlogic;

import android.util.FloatMath;

import javax.microedition.khronos.opengles.GL10;

/**
 * A SpriteBatcher with an alpha for each sprite. Each vertex is x, y, r, g, b, a, u, v; the colour
 * is (alpha, alpha, alpha, alpha), which fades a premultiplied texture under the premultiplied
 * blending that Vertices.bind sets.
 *
 * A sprite is a quad whose corner is (x, y). Rotations are in degrees about a pivot given
 * relative to that corner. drawSprite2 draws a child held by a parent: the child's corner is the
 * parent's corner plus the child's position, the child turns about its own pivot, then the whole
 * turns about the parent's pivot. drawSprite3 adds a grandchild held by the child the same way.
 * With isCenter each given position is the centre of that level's quad instead of its corner.
 */
public class SpriteBatcherAlpha extends SpriteBatcher {
    /**
     * Reused by every draw; holds x, y pairs in setCorners' order.
     */
    private final float[] corners = new float[8];

    public SpriteBatcherAlpha(GL10 gl, int maxSprites) {
        super(gl, maxSprites, true);
    }

    public void drawSprite(float x, float y, float width, float height, float alpha, TextureRegion region) {
        setCorners(x, y, width, height);
        put(alpha, region);
    }

    /** Rotates about the sprite's middle. */
    public void drawSprite(float x, float y, float width, float height, float angle, float alpha, TextureRegion region) {
        // The pivot is relative to the corner, so width / 2, height / 2 is the middle.
        drawSprite(x, y, width, height, angle, width / 2, height / 2, alpha, region);
    }

    /** Rotates about the sprite's middle; with isCenter, (x, y) is that middle. */
    public void drawSprite(float x, float y, float width, float height, float angle, float alpha, boolean isCenter, TextureRegion region) {
        if (isCenter) {
            // With x 10, y 20, a 4 x 2 quad centred there has its corner at (8, 19).
            x -= width / 2;
            y -= height / 2;
        }
        drawSprite(x, y, width, height, angle, width / 2, height / 2, alpha, region);
    }

    public void drawSprite(float x, float y, float width, float height, float angle, float rotaPointX, float rotaPointY, float alpha, TextureRegion region) {
        setCorners(x, y, width, height);
        // The pivot is made absolute by adding the corner.
        rotate(angle, x + rotaPointX, y + rotaPointY);
        put(alpha, region);
    }

    public void drawSprite2(float px, float py, float cx, float cy,
            float pWidth, float pHeight, float cWidth, float cHeight,
            float pAngle, float cAngle,
            float pRotaPointX, float pRotaPointY, float cRotaPointX, float cRotaPointY,
            float alpha, boolean isCenter, TextureRegion region) {
        // The child drawn as a grandchild that lies on it unturned: at its corner, or with
        // isCenter at its centre.
        float g = isCenter ? 0.5f : 0;
        // With isCenter, gx is cWidth / 2, and drawSprite3 then subtracts gWidth / 2, the same
        // value, so the quad lands exactly on the child. With a gAngle of 0, the grandchild turn
        // does nothing.
        drawSprite3(px, py, cx, cy, cWidth * g, cHeight * g, pWidth, pHeight, cWidth, cHeight, cWidth, cHeight,
                pAngle, cAngle, 0, pRotaPointX, pRotaPointY, cRotaPointX, cRotaPointY, 0, 0,
                alpha, isCenter, region);
    }

    public void drawSprite3(float px, float py, float cx, float cy, float gx, float gy,
            float pWidth, float pHeight, float cWidth, float cHeight, float gWidth, float gHeight,
            float pAngle, float cAngle, float gAngle,
            float pRotaPointX, float pRotaPointY, float cRotaPointX, float cRotaPointY,
            float gRotaPointX, float gRotaPointY,
            float alpha, boolean isCenter, TextureRegion region) {
        // Each position is relative to its holder, so each is moved by its own half size.
        if (isCenter) {
            px -= pWidth / 2;
            py -= pHeight / 2;
            cx -= cWidth / 2;
            cy -= cHeight / 2;
            gx -= gWidth / 2;
            gy -= gHeight / 2;
        }
        // The absolute corner of the drawn quad is the parent, child and grandchild offsets added
        // together.
        float x = px + cx + gx;
        float y = py + cy + gy;
        setCorners(x, y, gWidth, gHeight);
        // Turns run innermost first, each about a pivot in the frame not yet turned, so the outer
        // turn carries the inner ones. Take parent corner (100, 100) and child (10, 0), 2 x 2.
        // Turning 90 about (110, 100) gives (110,100), (108,100), (108,102), (110,102). Turning 90
        // about (100, 100) then gives (100,110), (100,108), (98,108), (98,110).
        rotate(gAngle, x + gRotaPointX, y + gRotaPointY);
        rotate(cAngle, px + cx + cRotaPointX, py + cy + cRotaPointY);
        rotate(pAngle, px + pRotaPointX, py + pRotaPointY);
        put(alpha, region);
    }

    /** The corners in SpriteBatcher's order: (xl,yt), (xl,yb), (xr,yb), (xr,yt). */
    private void setCorners(float x, float y, float width, float height) {
        corners[0] = x;         corners[1] = y;
        corners[2] = x;         corners[3] = y + height;
        corners[4] = x + width; corners[5] = y + height;
        corners[6] = x + width; corners[7] = y;
    }

    private void rotate(float angle, float pivotX, float pivotY) {
        // Converts degrees to radians, using π / 180.
        float radian = angle * 0.017453294F;
        float cos = FloatMath.cos(radian);
        float sin = FloatMath.sin(radian);
        for (int i = 0; i < 8; i += 2) {
            float dx = corners[i] - pivotX;
            float dy = corners[i + 1] - pivotY;
            // Positive angles turn from +x toward +y, which is clockwise on screen because y
            // points down.
            corners[i] = dx * cos - dy * sin + pivotX;
            corners[i + 1] = dx * sin + dy * cos + pivotY;
        }
    }

    private void put(float alpha, TextureRegion region) {
        for (int i = 0; i < 4; i++) {
            // Eight floats per vertex: x, y, four alpha channels, u, v.
            verticesBuffer[bufferIndex++] = corners[i * 2];
            verticesBuffer[bufferIndex++] = corners[i * 2 + 1];
            verticesBuffer[bufferIndex++] = alpha;
            verticesBuffer[bufferIndex++] = alpha;
            verticesBuffer[bufferIndex++] = alpha;
            verticesBuffer[bufferIndex++] = alpha;
            // u1 on the left corners (0, 1), v2 on the bottom ones (1, 2).
            verticesBuffer[bufferIndex++] = i < 2 ? region.u1 : region.u2;
            verticesBuffer[bufferIndex++] = i == 1 || i == 2 ? region.v2 : region.v1;
        }
        numSprites++;
    }
}
