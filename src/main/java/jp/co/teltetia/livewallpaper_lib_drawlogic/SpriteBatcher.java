/*
 * Collects textured quads on the CPU and draws them through Vertices with one indexed call per
 * batch. A caller binds a texture with beginBatch, adds sprites through any drawSprite overload,
 * then calls endBatch. endBatch uploads only the floats written so far and draws numSprites*6
 * indices; one endBatch variant also reads a pixel colour back afterwards. Each sprite is four
 * vertices of x, y, u, v. Before any rotation the corners are, in order, (x, y), (x, y+h), (x+w,
 * y+h) and (x+w, y), which matches the index pattern built once in the constructor. The overloads
 * differ only in how they place the corners: axis-aligned, or rotated about a pivot.
 */
package jp.co.teltetia.livewallpaper_lib_drawlogic;

import android.content.Context;
import android.util.FloatMath;

import javax.microedition.khronos.opengles.GL10;

public class SpriteBatcher {
    /**
     * Staging array for one batch, with bufferIndex as the next free float. drawSprite never
     * checks capacity, so overfilling it throws ArrayIndexOutOfBoundsException.
     */
    final float[] verticesBuffer;
    final Vertices vertices;
    int bufferIndex;
    int numSprites;
    
    public SpriteBatcher(GL10 gl, int maxSprites) {
        this(gl, maxSprites, false);
    }

    /**
     * With hasColor each vertex also carries r, g, b, a after x, y (8 floats a vertex).
     */
    protected SpriteBatcher(GL10 gl, int maxSprites, boolean hasColor) {
        verticesBuffer = new float[maxSprites * 4 * (hasColor ? 8 : 4)];
        vertices = new Vertices(gl, maxSprites * 4, maxSprites * 6, hasColor, true);
        bufferIndex = 0;
        numSprites = 0;
        
        // Each quad is two triangles, (0,1,2) and (2,3,0), shifted by four for each sprite;
        // maxSprites=2 gives 0,1,2,2,3,0,4,5,6,6,7,4. The indices never change, so they are
        // uploaded once here.
        short[] indices = new short[maxSprites * 6];
        int len = indices.length;
        short j = 0;
        for (int i = 0; i < len; i+= 6, j += 4) {
            indices[i + 0] = (short)(j + 0);
            indices[i + 1] = (short)(j + 1);
            indices[i + 2] = (short)(j + 2);
            indices[i + 3] = (short)(j + 2);
            indices[i + 4] = (short)(j + 3);
            indices[i + 5] = (short)(j + 0);
        }
        vertices.setIndices(indices, 0, indices.length);
    }
    
    /**
     * Resets the counters, which drops any earlier sprites; the texture stays bound for every
     * sprite up to endBatch.
     */
    public void beginBatch(Texture texture) {
        texture.bind();
        numSprites = 0;
        bufferIndex = 0;
    }
    
    public void endBatch() {
        // Only bufferIndex floats are copied, so GL sees just this batch's sprites.
        vertices.setVertices(verticesBuffer, 0, bufferIndex);
        vertices.bind();
        vertices.draw(GL10.GL_TRIANGLES, 0, numSprites*6);
        vertices.unbind();
    }
    
    /**
     * Draws the same way as endBatch(), then returns {red, green, blue, alpha}, each 0..255, which
     * Vertices.getRGBA reads from the frame buffer after drawing.
     */
    public int[] endBatch(int x, int y, Context con) {
    	int[] rgba;
    	
        vertices.setVertices(verticesBuffer, 0, bufferIndex);
        vertices.bind();
        vertices.draw(GL10.GL_TRIANGLES, 0, numSprites*6);
        vertices.unbind();
        rgba = vertices.getRGBA(x, y, con);
        
        return rgba;
    }

    /**
     * With isCenter false, (x, y) is the corner with the smallest coordinates; with true it is the
     * middle, so x=100 and width=40 give xl=80 and xr=120.
     */
    public void drawSprite(float x, float y, float width, float height, boolean isCenter, TextureRegion region) {
    	float xl, xr, yt, yb;
    	
    	xl = x;
    	xr = x + width;
    	
    	yt = y;
    	yb = y + height;
    	
    	if( isCenter ){
    	    xl = x - ( width / 2 ) ;
    	    xr = x + ( width / 2 ) ;
    	    
    	    yt = y - ( height / 2 ) ;
    	    yb = y + ( height / 2 ) ;
    	}
    	
        // u1, v1 go with the (xl, yt) corner and u2, v2 with (xr, yb), so the region is mapped
        // without flipping.
        verticesBuffer[bufferIndex++] = xl;
        verticesBuffer[bufferIndex++] = yt;
        verticesBuffer[bufferIndex++] = region.u1;
        verticesBuffer[bufferIndex++] = region.v1;
        
        verticesBuffer[bufferIndex++] = xl;
        verticesBuffer[bufferIndex++] = yb;
        verticesBuffer[bufferIndex++] = region.u1;
        verticesBuffer[bufferIndex++] = region.v2;
        
        verticesBuffer[bufferIndex++] = xr;
        verticesBuffer[bufferIndex++] = yb;
        verticesBuffer[bufferIndex++] = region.u2;
        verticesBuffer[bufferIndex++] = region.v2;

        verticesBuffer[bufferIndex++] = xr;
        verticesBuffer[bufferIndex++] = yt;
        verticesBuffer[bufferIndex++] = region.u2;
        verticesBuffer[bufferIndex++] = region.v1;
        
        numSprites++;
    }

    public void drawSprite(float x, float y, float width, float height, TextureRegion region) {
        drawSprite( x, y, width, height, false, region );
    }
    
    /**
     * Each corner is taken relative to the pivot (rotaPointX, rotaPointY), which is measured from
     * the (x, y) corner of the unrotated sprite, rotated by angle degrees, then moved so the pivot
     * lands at (x + rotaPointX, y + rotaPointY). Example: width 40, height 20, pivot (20, 10) and
     * angle 90 give cos 0 and sin 1, so the first corner's offset (-20, -10) becomes (10, -20) and
     * ends at (x+30, y-10).
     */
    public void drawSprite(float x, float y, float width, float height, float angle, float rotaPointX, float rotaPointY, boolean isCenter, TextureRegion region) {
    	float  rotaVectXL, rotaVectXR, rotaVectYT, rotaVectYB;
    	float radian;
    	float cos,sin;
    	float x1, y1, x2, y2, x3, y3, x4, y4;
    	float adX, adY;

    	rotaVectXL = rotaPointX;
    	rotaVectYT = rotaPointY;
    	rotaVectXR = width - rotaPointX;
    	rotaVectYB = height - rotaPointY;

    	// degrees to radians
    	radian = angle * 0.017453294F;

    	cos = FloatMath.cos( radian ) ;
    	sin = FloatMath.sin( radian ) ;

    	x1 = ( -rotaVectXL ) * cos - ( -rotaVectYT  ) * sin;
    	y1 = ( -rotaVectXL ) * sin + ( -rotaVectYT  ) * cos;

    	x2 = ( -rotaVectXL ) * cos - rotaVectYB * sin;
    	y2 = ( -rotaVectXL ) * sin + rotaVectYB * cos;

    	x3 = rotaVectXR * cos - rotaVectYB * sin;
    	y3 = rotaVectXR * sin + rotaVectYB * cos;

    	x4 = rotaVectXR * cos - ( -rotaVectYT  ) * sin;
    	y4 = rotaVectXR * sin + ( -rotaVectYT  ) * cos;

    	// When isCenter is set, everything shifts back by half the size, so (x, y) becomes the
    	// middle of the unrotated sprite instead of its corner.
    	adX = 0.0F;
    	adY = 0.0F;
    	
    	if(	isCenter == true )
    	{
    		adX = width / 2.0F;
    		adY = height / 2.0F;
    	}
    	
    	x1 = x1 + x + rotaPointX - adX;
    	y1 = y1 + y + rotaPointY - adY;

    	x2 = x2 + x + rotaPointX - adX;
    	y2 = y2 + y + rotaPointY - adY;

    	x3 = x3 + x + rotaPointX - adX;
    	y3 = y3 + y + rotaPointY - adY;

    	x4 = x4 + x + rotaPointX - adX;
    	y4 = y4 + y + rotaPointY - adY;

        verticesBuffer[bufferIndex++] = x1;
        verticesBuffer[bufferIndex++] = y1;
        verticesBuffer[bufferIndex++] = region.u1;
        verticesBuffer[bufferIndex++] = region.v1;
        
        verticesBuffer[bufferIndex++] = x2;
        verticesBuffer[bufferIndex++] = y2;
        verticesBuffer[bufferIndex++] = region.u1;
        verticesBuffer[bufferIndex++] = region.v2;
        
        verticesBuffer[bufferIndex++] = x3;
        verticesBuffer[bufferIndex++] = y3;
        verticesBuffer[bufferIndex++] = region.u2;
        verticesBuffer[bufferIndex++] = region.v2;

        verticesBuffer[bufferIndex++] = x4;
        verticesBuffer[bufferIndex++] = y4;
        verticesBuffer[bufferIndex++] = region.u2;
        verticesBuffer[bufferIndex++] = region.v1;

    	numSprites++;
    }
    
    /**
     * Rotates about the sprite's centre, while (x, y) still places the unrotated corner rather
     * than the centre.
     */
    public void drawSprite(float x, float y, float width, float height, float angle, TextureRegion region) {
    	final float rotaPointX;
    	final float rotaPointY;
    	
    	rotaPointX = width / 2.0F;
    	rotaPointY = height / 2.0F;
    	
    	drawSprite(x, y, width, height, angle, rotaPointX, rotaPointY, false, region);
    }
    
    public void drawSprite(float x, float y, float width, float height, float angle, boolean isCenter, TextureRegion region) {
    	final float rotaPointX;
    	final float rotaPointY;
    	
    	rotaPointX = width / 2.0F;
    	rotaPointY = height / 2.0F;
    	
    	drawSprite(x, y, width, height, angle, rotaPointX, rotaPointY, isCenter, region);
    }

    /**
     * Uses a custom pivot, with (x, y) as the corner.
     */
    public void drawSprite(float x, float y, float width, float height, float angle, float rotaPointX, float rotaPointY, TextureRegion region) {
    	drawSprite(x, y, width, height, angle, rotaPointX, rotaPointY, false, region);
    }
}
