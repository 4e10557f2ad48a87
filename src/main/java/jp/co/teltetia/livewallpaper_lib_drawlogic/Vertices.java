/*
 * Keeps interleaved per-vertex floats (position, optional RGBA colour, optional texture
 * coordinates) in a direct native-order buffer, with an optional 16-bit index buffer, and feeds
 * them to OpenGL ES 1.x client arrays. Callers fill the buffers with setVertices and setIndices,
 * then call bind, draw and unbind in that order. getRGBA reads a small block of the frame buffer
 * back and returns one pixel's colour channels.
 */
package jp.co.teltetia.livewallpaper_lib_drawlogic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Vertices {
    final GL10 gl;
    final boolean hasColor;
    final boolean hasTexCoords;
    final int vertexSize;
    final IntBuffer vertices;
    final ShortBuffer indices;
    final int[] tmpBuffer;
        
    public Vertices(GL10 gl, int maxVertices, int maxIndices, boolean hasColor, boolean hasTexCoords) {
    	this.gl = gl;
        this.hasColor = hasColor;
        this.hasTexCoords = hasTexCoords;
        // Stride in bytes: 2 position floats, 4 colour floats if present and 2 texture floats if
        // present, at four bytes each; texture coordinates alone give 16.
        this.vertexSize = (2 + (hasColor?4:0) + (hasTexCoords?2:0)) * 4;
        // Scratch ints for one full upload; a setVertices call with more than
        // maxVertices*vertexSize/4 floats overruns it.
        this.tmpBuffer = new int[maxVertices * vertexSize / 4];
        
        ByteBuffer buffer = ByteBuffer.allocateDirect(maxVertices * vertexSize);
        buffer.order(ByteOrder.nativeOrder());
        vertices = buffer.asIntBuffer();
        
        // With maxIndices 0 there is no index buffer, so draw falls back to glDrawArrays and
        // setIndices cannot be used.
        if(maxIndices > 0) {
            buffer = ByteBuffer.allocateDirect(maxIndices * Short.SIZE / 8);
            buffer.order(ByteOrder.nativeOrder());
            indices = buffer.asShortBuffer();
        } else {
            indices = null;
        }
    }
    
    public void setVertices(float[] vertices, int offset, int length) {
        this.vertices.clear();
        int len = offset + length;
        for(int i = offset, j = 0; i < len; i++, j++) {
            // Each float is stored as its raw bits in the IntBuffer, so GL still reads the data as
            // GL_FLOAT.
            this.tmpBuffer[j] = Float.floatToRawIntBits(vertices[i]);
        }
        this.vertices.put(tmpBuffer, 0, length);
        // flip sets the limit to the written length and the position to 0, so GL reads from the
        // start.
        this.vertices.flip();
    }
    
    public void setIndices(short[] indices, int offset, int length) {
        this.indices.clear();
        this.indices.put(indices, offset, length);
        this.indices.flip();
    }
    
    public void bind() {
        // Weights the source by one and the destination by one minus source alpha, the blend for
        // colours already multiplied by alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        vertices.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, vertexSize, vertices);
        if(hasColor) {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            // Positions count floats, not bytes: colour starts after x and y, and texture
            // coordinates start after the colour when there is one.
            vertices.position(2);
            gl.glColorPointer(4, GL10.GL_FLOAT, vertexSize, vertices);
        }
        if(hasTexCoords) {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            vertices.position(hasColor?6:2);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, vertexSize, vertices);
        }
    }
    
    /**
     * With an index buffer, offset is a position in that buffer and numVertices is the number of
     * indices drawn.
     */
    public void draw(int primitiveType, int offset, int numVertices) {
        if(indices != null) {
            indices.position(offset);
            gl.glDrawElements(primitiveType, numVertices, GL10.GL_UNSIGNED_SHORT, indices);
        } else {
            gl.glDrawArrays(primitiveType, offset, numVertices);
        }
    }
    
    public void unbind() {
        if(hasTexCoords) gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        if(hasColor) gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }
    
    
    public int[] getRGBA(int x ,int y, Context context){
    
        int rgba[] = new int[4];
        IntBuffer ib = null;
        
        int g_nWidth,g_nHeight;
    	    
    	int iPS_data[], iPS_result[];
    	Bitmap bBitmap;
        
		g_nWidth 	= 10;
		g_nHeight	= 10;
   	
	    iPS_data	= new int[g_nWidth * g_nHeight];
	    iPS_result	= new int[g_nWidth * g_nHeight];
	    
	    ib = IntBuffer.wrap(iPS_data); 
	    ib.position(0);
    
		// Reads a 10 by 10 block whose lowest row is y-10 in GL window coordinates, where rows
		// count up from the bottom.
		gl.glReadPixels(x, y - g_nHeight, g_nWidth, g_nHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib );

	    // 形式変更・反転
	    int nOffset1, nOffset2, x1, x2;
	    for(int i = 0 ; i < g_nHeight; i++)
	    {
	    	nOffset1 = i * g_nWidth;
	    	nOffset2 = (g_nHeight - i - 1) * g_nWidth;
	    	for(int j = 0; j < g_nWidth; j++)
	    	{
	    		x1 = iPS_data[nOffset1 + j];
	    		// Keeps the second and fourth bytes and swaps the lowest and third, so 0x11223344
	    		// becomes 0x11443322. Rows are written in reverse order, so result row 0 is the
	    		// highest row read.
	    		x2 = 0xFF00FF00 & x1;
	    		x2 = x2 | ((x1 >>16) & 0xFF);
	    		x2 = x2 | ((x1 <<16) & 0xFF0000);	
	    		
	    		iPS_result[nOffset2 + j] = x2;
	    	}
     	}
	    
		// 読み取ったピクセルをビットマップにする
	    bBitmap = Bitmap.createBitmap(iPS_result, g_nWidth, g_nHeight, Bitmap.Config.ARGB_8888);
        
        // Only bitmap pixel (0, 0) is used, which is window pixel (x, y-1).
        rgba[0] = Color.red(bBitmap.getPixel(0, 0));
        rgba[1] = Color.green(bBitmap.getPixel(0, 0));
        rgba[2] = Color.blue(bBitmap.getPixel(0, 0));
        rgba[3] = Color.alpha(bBitmap.getPixel(0, 0));
        
        bBitmap.recycle();
        
        return rgba;
                
    }
    
}
