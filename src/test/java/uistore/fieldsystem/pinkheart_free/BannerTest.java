/*
 * Drives the banner from doBanner80 to the banner screen. doBanner80 starts the status-check
 * service, whose onHandleIntent runs on a worker thread against a local BannerServer; the main
 * looper is then idled so that work handed back to it lands. Later tests show the loaded page in
 * MyBannerActivity and call its JavaScript bridge. The application object carries the web view and
 * the loaded and loading flags between these steps, and one server is shared by the whole class.
 */
package uistore.fieldsystem.pinkheart_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.FutureTask;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import example.adhost.BannerServer;
import jp.co.teltetia.banner.forLW.MyAppForBanner;
import jp.co.teltetia.banner.forLW.MyBannerActivity;
import jp.co.teltetia.banner.forLW.MyBannerSet;
import jp.co.teltetia.banner.forLW.MyBannerWebView;
import jp.co.teltetia.banner.forLW.MyHTTPCheckIntentService;
import jp.co.teltetia.billing.Billing;
import jp.co.teltetia.billing.BillingPreferencesEdit;

/**
 * The ad banner from the preload to the banner screen and its bridge, against the banner server
 * stand-in on this machine's port 80.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * Static so a single server serves every test; errorStatusOrNoServerStopsLoading stops it and
     * puts a new one in this field.
     */
    private static BannerServer server;
    private MyAppForBanner app;
    private MyBannerSet banner;

    @BeforeClass
    public static void startServer() throws Exception {
        // If binding the port throws, @BeforeClass fails and so does every test in the class.
        server = new BannerServer(80);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Resets the status, since a test may leave it at 500.
        server.setStatus(200);
        app = (MyAppForBanner) RuntimeEnvironment.getApplication();
        banner = new MyBannerSet(app, app);
    }

    /**
     * Runs everything queued on the main looper, so work posted there by the service or the bridge
     * has happened before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The preferences named after the package, where the day of the last update is stored.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), 0);
    }

    /** doBanner80, then the status check service run as the system runs it, on a worker thread. */
    private void preload() throws Exception {
        preload(banner);
    }

    /**
     * Requires doBanner80 to have started the check service as the next started service.
     * onHandleIntent is protected, so it is reached by reflection and run in a FutureTask on a new
     * thread, off the main thread. handle.get waits for it and rethrows any failure wrapped in
     * ExecutionException.
     */
    private void preload(MyBannerSet banner) throws Exception {
        banner.doBanner80();
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(MyHTTPCheckIntentService.class.getName(), check.getComponent().getClassName());
        MyHTTPCheckIntentService service = Robolectric.buildIntentService(MyHTTPCheckIntentService.class, check).create().get();
        FutureTask<Object> handle = new FutureTask<Object>(() -> {
            Method onHandleIntent = MyHTTPCheckIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            onHandleIntent.setAccessible(true);
            return onHandleIntent.invoke(service, check);
        });
        new Thread(handle).start();
        handle.get();
        idle();
    }

    @Test
    public void okStatusLoadsTheBannerPageThroughTheWallpapersReceiver() throws Exception {
        // Takes the banner set from a shown wallpaper host rather than from setUp, so the load
        // runs through that wallpaper's path.
        banner = new WallpaperHost(false).show(480, 854).state("myBanner");
        // A one-slot array lets the anonymous subclass record which thread destroy ran on.
        Thread[] destroyedOn = new Thread[1];
        MyBannerWebView old = new MyBannerWebView(app) {
            @Override
            public void destroy() {
                destroyedOn[0] = Thread.currentThread();
                super.destroy();
            }
        };
        // Plants an old web view so the test can see the load replace it.
        app.wv = old;
        preload(banner);
        assertTrue(shadowOf(old).wasDestroyCalled());
        // destroy must run on the main thread even though the check ran on a worker thread.
        assertSame(Looper.getMainLooper().getThread(), destroyedOn[0]);
        assertNotNull(app.wv);
        assertTrue(app.isLoading());
        String url = shadowOf(app.wv).getLastLoadedUrl();
        assertEquals("http://banner.adhost.example/index.php?packagename=uistore.fieldsystem.pinkheart_free&lang=en", url);

        // Simulates the page finishing; only after this are loaded set, loading cleared and
        // today's day stored.
        shadowOf(app.wv).getWebViewClient().onPageFinished(app.wv, url);
        assertTrue(app.isLoaded());
        assertFalse(app.isLoading());
        // The day is stored as year/month/day with slashes, the form doBanner80 compares against
        // today.
        assertEquals(new SimpleDateFormat("yyyy'/'MM'/'dd").format(new Date()), prefs().getString("lastBannerUpdate", null));

        // Loaded today: nothing to do.
        banner.doBanner80();
        // No service is started because the stored day equals today.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void errorStatusOrNoServerStopsLoading() throws Exception {
        // A 500 answer ends loading with no web view kept.
        server.setStatus(500);
        preload();
        assertFalse(app.isLoading());
        assertNull(app.wv);

        // With no server the connection itself fails, and the outcome must match the 500 case;
        // finally brings a server back for the later tests.
        server.stop();
        try {
            preload();
            assertFalse(app.isLoading());
            assertNull(app.wv);
        } finally {
            startServerAgain();
        }
    }

    /**
     * Wraps the checked exception so the call can sit in a finally block.
     */
    private static void startServerAgain() {
        try {
            server = new BannerServer(80);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aNewDayLoadsAgain() {
        // A past stored day makes doBanner80 treat the page as stale despite the loaded flag:
        // loaded is cleared, loading is set and the check service starts again.
        prefs().edit().putString("lastBannerUpdate", "2000/01/01").commit();
        app.wv = new MyBannerWebView(app);
        app.setLoaded(true);
        banner.doBanner80();
        assertFalse(app.isLoaded());
        assertTrue(app.isLoading());
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Gives displayBanner a web view and the loaded flag. It must start MyBannerActivity, and
     * after setup the shared web view's parent must belong to that activity, meaning the view was
     * moved into its layout.
     */
    private ActivityController<MyBannerActivity> display() {
        app.wv = new MyBannerWebView(app);
        app.setLoaded(true);
        banner.displayBanner();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyBannerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyBannerActivity> controller = Robolectric.buildActivity(MyBannerActivity.class, intent).setup();
        assertSame(controller.get(), ((ViewGroup) app.wv.getParent()).getContext());
        return controller;
    }

    /**
     * The bridge object registered on the web view under the name JsObject, which the page's
     * scripts call.
     */
    private MyBannerWebView.JsObj bridge() {
        return (MyBannerWebView.JsObj) shadowOf(app.wv).getJavascriptInterface("JsObject");
    }

    @Test
    public void bannerScreenShowsThePageAndItsBridgeClosesIt() throws Exception {
        MyBannerActivity activity = display().get();
        // With minSdkVersion 17, scripts reach only methods annotated @JavascriptInterface, so
        // every bridge method must carry the annotation.
        for (String method : new String[] {"ActivityClose", "SettingOpen"}) {
            assertTrue(MyBannerWebView.JsObj.class.getMethod(method).isAnnotationPresent(JavascriptInterface.class));
        }
        assertTrue(MyBannerWebView.JsObj.class.getMethod("BillingOpen", String.class).isAnnotationPresent(JavascriptInterface.class));
        assertEquals(17, app.getApplicationInfo().minSdkVersion);
        // idle runs whatever the call queued on the main looper before finishing is checked.
        bridge().ActivityClose();
        idle();
        assertTrue(activity.isFinishing());

        // Recreated with no page kept, as after the process was restarted.
        app.wv = null;
        // With no web view held, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(MyBannerActivity.class).setup().get().isFinishing());
    }

    @Test
    public void bridgeOpensSettings() {
        MyBannerActivity activity = display().get();
        bridge().SettingOpen();
        idle();
        assertEquals(Setting.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeOpensBillingWhichAnswersUnpaid() {
        MyBannerActivity activity = display().get();
        // The key passes through to Billing as item_key, together with the package name and
        // call_type inapp.
        bridge().BillingOpen("subscriptions001");
        idle();
        Intent billing = shadowOf(app).getNextStartedActivity();
        assertEquals(Billing.class.getName(), billing.getComponent().getClassName());
        assertEquals("subscriptions001", billing.getStringExtra("item_key"));
        assertEquals(app.getPackageName(), billing.getStringExtra("package_name"));
        assertEquals("inapp", billing.getStringExtra("call_type"));
        assertTrue(activity.isFinishing());

        // Billing finishes during setup here, and the product stays unpaid.
        assertTrue(Robolectric.buildActivity(Billing.class, billing).setup().get().isFinishing());
        assertFalse(new BillingPreferencesEdit(app).readProductIdStatus("subscriptions001"));
    }

    @Test
    public void linksOutsideTheBannerHostOpenAView() {
        MyBannerActivity activity = display().get();
        WebView wv = app.wv;
        // Links on the banner host return false and stay in the web view. Any other link returns
        // true, goes to the system as an ACTION_VIEW intent, and closes the banner screen.
        assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://banner.adhost.example/next"));
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://store.example/item"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://store.example/item", view.getDataString());
        assertTrue(activity.isFinishing());
    }
}
