/*
 * Each method forwards to the Action engine the call that the system or the GL thread would make,
 * always passing the one GLStandIn's GL object, so GL calls from every step accumulate in gl. show
 * must run first, because it creates the surface that frames, touch and resize act on. The
 * constructor fixes the preview mode before the engine's onCreate runs. state reads private engine
 * fields by reflection so that tests can inspect them.
 */
package uistore.fieldsystem.pinkheart_free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Stands in for the system's wallpaper manager, the host that binds a live wallpaper: it creates
 * the Action service and its engine, attaches the engine as a wallpaper or a preview, and plays
 * the GL thread's part with a GLStandIn: surface created and changed, then frames. Touches come
 * as the system's MotionEvents. The clock moves 40 ms a frame.
 */
public class WallpaperHost {
    public final Action service;
    public final Action.ActionEngine engine;
    public final GLStandIn gl = new GLStandIn();

    public WallpaperHost(boolean preview) {
        // setupService creates the service and runs its onCreate before the engine is made.
        service = Robolectric.setupService(Action.class);
        engine = (Action.ActionEngine) service.onCreateEngine();
        attach(engine, preview);
        // The engine is attached first so that isPreview already gives the chosen answer during
        // onCreate.
        engine.onCreate(engine.getSurfaceHolder());
    }

    /** The engine as the wallpaper manager would attach it; Engine.isPreview reads this. */
    private static void attach(WallpaperService.Engine engine, boolean preview) {
        try {
            // Unsafe.allocateInstance builds the wrapper without running any of its constructors;
            // only its mIsPreview field is then set.
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            Class<?> wrapperClass = Class.forName(
                    "android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
            Object wrapper = unsafeClass.getMethod("allocateInstance", Class.class)
                    .invoke(unsafe, wrapperClass);
            Field isPreview = wrapperClass.getDeclaredField("mIsPreview");
            isPreview.setAccessible(true);
            isPreview.setBoolean(wrapper, preview);
            Field field = WallpaperService.Engine.class.getDeclaredField("mIWallpaperEngine");
            field.setAccessible(true);
            field.set(engine, wrapper);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The surface appears at this size and the wallpaper becomes visible. */
    public WallpaperHost show(int width, int height) {
        // null is passed where the GL thread would pass an EGLConfig.
        engine.onSurfaceCreated(gl.gl, null);
        engine.onSurfaceChanged(gl.gl, width, height);
        engine.onVisibilityChanged(true);
        return this;
    }

    public void resize(int width, int height) {
        engine.onSurfaceChanged(gl.gl, width, height);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Runs main-thread tasks that fall due within these 40 ms before the frame is drawn,
            // so five frames cover 200 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            engine.onDrawFrame(gl.gl);
        }
    }

    public void touch(int action, int x, int y) {
        // Down time and event time are both 0 and no modifier keys are set; the coordinates are
        // surface pixels.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        engine.onTouchEvent(event);
        // The event is recycled as soon as the engine returns, so the engine must not keep it.
        event.recycle();
    }

    public void destroy() {
        // Hidden first, then destroyed, so the engine sees its visibility turn off before
        // onDestroy.
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    /** A field of the engine's own state, by name. */
    @SuppressWarnings("unchecked")
    public <T> T state(String name) {
        try {
            // getDeclaredField finds only fields declared in ActionEngine itself, not inherited
            // ones; a wrong name fails here as IllegalStateException, and a wrong T fails at the
            // caller's cast.
            Field field = Action.ActionEngine.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(engine);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
