/*
 * Builds a GL10 with java.lang.reflect.Proxy and routes every call to invoke. invoke logs the
 * call, applies the few side effects tests read, and returns a zero-like value. Tests pass gl to
 * the code under test, then read calls, drawnIndices or the pixel returned.
 */
package uistore.fieldsystem.pinkheart_free;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the device's OpenGL ES 1 renderer, which the host has not got: a GL10 that draws
 * nothing, records each call's name, counts the indices drawn, hands out texture names and answers
 * glReadPixels with one pixel, `pixel`, in GL's byte order (R, G, B, A in memory).
 */
public class GLStandIn implements InvocationHandler {
    /**
     * Created with this as the handler, so every GL10 method called on gl reaches invoke.
     */
    public final GL10 gl = (GL10) Proxy.newProxyInstance(
            GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
    public final List<String> calls = new ArrayList<String>();
    public int drawnIndices;
    public int pixel;
    private int nextTexture = 1;

    /** The pixel glReadPixels answers, as red, green, blue and alpha bytes. */
    public void setPixel(int r, int g, int b, int a) {
        // For example, (255, 0, 0, 255) packs to 0xFF0000FF, with red in the lowest byte.
        pixel = (a << 24) | (b << 16) | (g << 8) | r;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        calls.add(name);
        if (name.equals("glGenTextures")) {
            // glGenTextures(n, ids, offset) fills n slots from offset with 1, 2, 3 and so on;
            // names are never reused within one instance, so 0 is never handed out.
            int[] ids = (int[]) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) {
                ids[(Integer) args[2] + i] = nextTexture++;
            }
        } else if (name.equals("glDrawElements")) {
            // args[1] is the index count, summed over every draw until a test resets the field.
            drawnIndices += (Integer) args[1];
        } else if (name.equals("glReadPixels")) {
            IntBuffer buffer = (IntBuffer) args[6];
            // Fills from the buffer's position to its limit, so the buffer's size decides how many
            // pixels are written.
            while (buffer.hasRemaining()) {
                buffer.put(pixel);
            }
        }
        // boolean and int results get false and 0, because a null there would throw when the proxy
        // unboxes it.
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == String.class) return "";
        return null;
    }
}
