/*
 * Runs a GL ES 1 drawing loop inside a wallpaper engine. The engine owns a GLSurfaceView that
 * draws on the engine's own surface, and the engine is also that view's renderer. GL callbacks
 * therefore run on the view's render thread. Touch, offset, visibility, sensor and battery
 * callbacks run on the main thread and only leave values in fields for the next frame to read.
 * Visibility pauses and resumes the render thread and the sensor listeners together. The data
 * helpers, the trial clock and the notification helper all use the one preferences file the
 * subclass names.
 */
package jp.co.teltetia.livewallpaper_lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A live wallpaper drawn with OpenGL ES 1. Each engine renders through a GLSurfaceView bound to
 * the engine's surface and calls its subclass's hooks: startAction when the GL surface is
 * created, reStartAction when its size changes, custom2DAction every frame and touchAction for
 * each touch.
 *
 * Drawing is in design units: setViewSize gives the design size, and getUiPer is the number of
 * pixels a unit takes, the longer screen side over the design width. The origin is the top-left
 * corner, y down. A design wider than the screen scrolls with the home screen's offset; a layer
 * that moves at a rate r of that scroll is shifted by getEaseEach(r, 1).
 */
public abstract class MyWallpaperService extends WallpaperService {

    /** Device state shared with the subclass. */
    public static class Common {
        /** Battery level in percent, 100 until the first battery broadcast. */
        public int batteryValue = 100;
    }

    /** Two days, in milliseconds. */
    static final long TRIAL_TIME = 2L * 24 * 60 * 60 * 1000;
    /**
     * Preference key holding the wall-clock time of the first setTrial call; a missing key reads
     * as 0, which setTrial takes as not yet started.
     */
    static final String TRIAL_START = "trialStart";

    /**
     * The constructor runs unsetAll, so only settings a subclass makes after super(context) stay
     * in force.
     */
    public abstract class MyEngine extends Engine implements GLSurfaceView.Renderer, SensorEventListener {

        public Context myContext;
        /**
         * Written by batteryReceiver on the main thread and left for the subclass to read while
         * drawing.
         */
        public Common myCommon = new Common();

        private GLEngineView glView;
        /**
         * Newest event per sensor type, keyed by the Sensor type constant; each event replaces the
         * last one of its type.
         */
        private final SparseArray<SensorEvent> sensorEvents = new SparseArray<SensorEvent>();

        private int viewW, viewH;
        /**
         * Share of the gap to the target offset that is closed each frame, used only while
         * easingOn; 1 closes it at once.
         */
        private float easing;
        private boolean easingOn;
        private float previewX;
        private int bgColor;
        private boolean bgColorOn;

        /**
         * Surface size in pixels, set by onSurfaceChanged and read by the unit conversions.
         */
        private int surfaceW, surfaceH;
        /**
         * Home-screen offsets from 0 to 1, and the eased x that onDrawFrame carries from one frame
         * to the next.
         */
        private float xOffset, yOffset, easeX;
        /**
         * Uptime of the previous frame; 0 means no frame has run since the surface was made, so
         * the next frame reports 0 elapsed.
         */
        private long lastTime;

        private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Scales to percent: level 50 of scale 200 gives 25. A missing extra counts as
                // 100. A scale of 0 or less takes level as a percent as it is, which avoids
                // dividing by zero.
                myCommon.batteryValue = scale > 0 ? level * 100 / scale : level;
            }
        };

        public MyEngine(Context context) {
            myContext = context;
            unsetAll();
        }

        /**
         * Runs on the render thread each time a GL context and surface are made, including after a
         * pause has lost the context, so textures must be loaded here each time and not just once.
         */
        public abstract void startAction(GL10 gl);

        /**
         * Runs on the render thread with the new surface size in pixels, after the projection has
         * been set to that size.
         */
        public abstract void reStartAction(int width, int height);

        /**
         * Runs every frame on the render thread. nowTime is uptime in ms and oneTime the ms since
         * the previous frame (0 on the first). xOffset is the raw or preview x, yOffset is the
         * home screen's, and easeX is the eased x.
         */
        public abstract void custom2DAction(GL10 gl, long nowTime, long oneTime,
                float xOffset, float yOffset, float easeX);

        /**
         * type is MotionEvent.getAction, which can carry a pointer index in its upper bits; x and
         * y are pixels truncated toward zero.
         */
        public abstract void touchAction(int type, int x, int y);

        /**
         * Asked each time the engine becomes visible, so a change takes effect on the next show.
         */
        public abstract boolean isSensorUsing();

        /** The sensor types to listen to while visible, when isSensorUsing. */
        public abstract int[] useSensor();

        /** The preferences file of the data helpers. */
        public abstract String prefName();

        /** Called by setTrial once the trial is over. */
        public abstract void trialFunc();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this call the engine's onTouchEvent never runs.
            setTouchEventsEnabled(true);
            glView = new GLEngineView(myContext);
            // setRenderer starts the render thread and may be called only once per view, so the
            // view is made once per engine.
            glView.setRenderer(this);
            // The battery broadcast is sticky, so the receiver gets the current level soon after
            // this call instead of waiting for a change.
            myContext.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            SensorManager sm = (SensorManager) myContext.getSystemService(Context.SENSOR_SERVICE);
            if (visible) {
                // Resumes the render thread, which may rebuild the GL context and so call
                // onSurfaceCreated again.
                glView.onResume();
                if (isSensorUsing()) {
                    // Types with no sensor on the device are skipped silently, so getSensor stays
                    // null for them.
                    for (int type : useSensor()) {
                        Sensor sensor = sm.getDefaultSensor(type);
                        if (sensor != null) {
                            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
                        }
                    }
                }
            } else {
                glView.onPause();
                // Removes this listener from every sensor, whether or not isSensorUsing registered
                // any. Stored events are kept, so getSensor returns the last values while hidden.
                sm.unregisterListener(this);
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // Only the 0 to 1 fractions are kept; steps and pixel offsets are ignored.
            this.xOffset = xOffset;
            this.yOffset = yOffset;
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // The subclass sees the touch before the base engine handles it.
            touchAction(event.getAction(), (int) event.getX(), (int) event.getY());
            super.onTouchEvent(event);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            try {
                myContext.unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException e) {
                // never registered
            }
            ((SensorManager) myContext.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
            // Stops the render thread the way detaching from a window would; the view is never
            // attached to a window, so nothing else stops it.
            glView.release();
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Depth testing is off, so sprites overlap in the order they are drawn.
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glDisable(GL10.GL_DEPTH_TEST);
            // A new context starts a new timeline, so the first frame after it reports 0 elapsed
            // rather than the time spent paused.
            lastTime = 0;
            startAction(gl);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            surfaceW = width;
            surfaceH = height;
            gl.glViewport(0, 0, width, height);
            // One unit maps to one pixel, so any scaling to design units is the caller's, for
            // example by getUiPer.
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            // Pixels, origin top-left, y down.
            gl.glOrthof(0, width, height, 0, -1, 1);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            reStartAction(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            long now = SystemClock.uptimeMillis();
            // Frames at uptime 1000 and 1016 give oneTime 16.
            long oneTime = lastTime == 0 ? 0 : now - lastTime;
            lastTime = now;

            // Both the raw x and the eased x below come from this choice, so preview gets easing
            // too.
            float x = isPreview() ? previewX : xOffset;
            // Each frame, easing moves easeX a fixed share of the remaining gap. Going from 0
            // toward 1 with easing 0.25, it reads 0.25, then 0.4375, and nears 1 with no set end.
            // With easing off, it equals x at once.
            easeX = easingOn ? easeX + (x - easeX) * easing : x;

            int color = bgColorOn ? bgColor : Color.BLACK;
            // Color ints hold 0 to 255 per channel; GL wants 0 to 1.
            gl.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f,
                    Color.blue(color) / 255f, Color.alpha(color) / 255f);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            // The modelview is reset every frame so transforms the subclass left in the previous
            // frame do not add up.
            gl.glLoadIdentity();
            custom2DAction(gl, now, oneTime, x, yOffset, easeX);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Runs on the main thread; an event of a type already held replaces the earlier one.
            sensorEvents.put(event.sensor.getType(), event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /** The latest event of a sensor type that useSensor names, or null before the first. */
        public SensorEvent getSensor(int type) {
            return sensorEvents.get(type);
        }

        /** Back to no settings: no design size, no easing, black background, preview x 0. */
        public void unsetAll() {
            // viewW 0 makes getUiPer return 1, so drawing is in plain pixels until setViewSize
            // runs.
            viewW = viewH = 0;
            easing = 1f;
            easingOn = false;
            previewX = 0;
            bgColor = Color.BLACK;
            bgColorOn = false;
        }

        /** The x offset used in preview, where the home screen gives none. */
        public void setPreviewX(float x) {
            previewX = x;
        }

        /**
         * The design size in units, and the share of the distance to a new offset that the eased
         * offset covers each frame once setAllEasing is on.
         */
        public void setViewSize(int width, int height, float easing) {
            // The easing value is stored here but used only after setAllEasing; with easing on, a
            // value of 1 still moves straight to the offset.
            viewW = width;
            viewH = height;
            this.easing = easing;
        }

        /** The colour each frame is cleared to, when on; otherwise black. */
        public void setBgColor(int color, boolean on) {
            bgColor = color;
            bgColorOn = on;
        }

        /** Scrolled layers follow the offset eased instead of at once. */
        public void setAllEasing() {
            // Only unsetAll turns it back off.
            easingOn = true;
        }

        /** Pixels per design unit. */
        public float getUiPer() {
            // A 480 x 854 surface with a design width of 960 gives 854 / 960, about 0.8896 pixels
            // per unit. Using the longer side keeps the scale the same when the screen turns.
            return viewW == 0 ? 1f : (float) Math.max(surfaceW, surfaceH) / viewW;
        }

        /**
         * The horizontal shift, in design units, of a layer that moves at rate of the scroll; way
         * 1 moves it with the offset as the background does, -1 against it.
         */
        public float getEaseEach(float rate, int way) {
            // range is how much wider the design is than the visible width in units. With the
            // numbers above, 480 px is about 539.6 units, so range is about 420.4. easeX 0.5 at
            // rate 1 and way 1 then gives about -210.2. A design that fits gives a range of 0 and
            // no shift.
            float range = Math.max(0f, viewW - surfaceW / getUiPer());
            return -easeX * range * rate * way;
        }

        /** A touch x in pixels as a design x on a layer moving at rate, in whole units. */
        public int getMoveTypeX(int x, float rate) {
            // Undoes the shift: x 240 px is about 269.8 units, and subtracting -210.2 gives about
            // 480, the middle of the 960-unit design.
            return (int) (x / getUiPer() - getEaseEach(rate, 1));
        }

        /**
         * A touch y in pixels as a design y, in whole units, on a layer moving at rate of the
         * vertical scroll.
         */
        public int getMoveTypeY(int y, float rate) {
            // Works like the horizontal case, but uses yOffset directly, never eased, and adds the
            // scrolled part instead of subtracting a shift.
            float range = Math.max(0f, viewH - surfaceH / getUiPer());
            return (int) (y / getUiPer() + yOffset * range * rate);
        }

        private SharedPreferences prefs() {
            // Looked up on every call, always in private mode.
            return myContext.getSharedPreferences(prefName(), Context.MODE_PRIVATE);
        }

        public void saveBooleanData(String key, boolean value) {
            // commit writes synchronously on the calling thread before returning.
            prefs().edit().putBoolean(key, value).commit();
        }

        public void saveIntData(String key, int value) {
            prefs().edit().putInt(key, value).commit();
        }

        public int readIntData(String key) {
            // A missing key reads as 0.
            return prefs().getInt(key, 0);
        }

        /**
         * The trial lasts two days from the first start; every start after that calls trialFunc.
         */
        public void setTrial() {
            // Uses wall-clock time, so changing the device clock moves the trial's end.
            long now = System.currentTimeMillis();
            long start = prefs().getLong(TRIAL_START, 0);
            // The first call only records the start, and trialFunc never runs on it. From a start
            // at time T, a call at T plus 47 hours does nothing, and one at T plus 48 hours calls
            // trialFunc.
            if (start == 0) {
                prefs().edit().putLong(TRIAL_START, now).commit();
            } else if (now - start >= TRIAL_TIME) {
                trialFunc();
            }
        }

        /** Posts a notification whose tap opens url. */
        public void setTaskBarMessage(int icon, String title, String msg, String longMsg, String url) {
            // url is parsed as is; a tap opens whatever activity handles viewing it.
            PendingIntent open = PendingIntent.getActivity(myContext, 0,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PendingIntent.FLAG_IMMUTABLE);
            // The fixed id 1 makes each call replace the previous notification, and auto-cancel
            // removes it once tapped.
            Notification notification = new Notification.Builder(myContext)
                    .setSmallIcon(icon)
                    .setTicker(msg)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setStyle(new Notification.BigTextStyle().bigText(longMsg))
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build();
            ((NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(1, notification);
        }

        /** A GLSurfaceView on the engine's surface instead of a window's. */
        private class GLEngineView extends GLSurfaceView {
            GLEngineView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView reaches its surface through getHolder, so returning the engine's
                // holder puts its EGL surface on the wallpaper and ties it to that surface's
                // lifecycle.
                return getSurfaceHolder();
            }

            void release() {
                // Lets the engine reach GLSurfaceView's protected detach step, which ends its
                // render thread.
                super.onDetachedFromWindow();
            }
        }
    }
}
