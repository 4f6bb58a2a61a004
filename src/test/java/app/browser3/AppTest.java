/*
 * Gives every test a started MainActivity and a way to advance the main looper, and puts static
 * state back between tests. keepDefaults snapshots every public static non-final AppConfig field
 * once, before the first test changes anything. restoreDefaults writes those values back after
 * each test, clears CacheHelper.values, the shared toast and the MainApplication video flags, and
 * stops the server if serve started one.
 */
package app.browser3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;
import app.util.AppUtils;
import app.util.CacheHelper;

/**
 * Base of the app's tests: the app starts as Android starts it (Robolectric host), and the static
 * settings and caches are put back after each test. A small HTTP server on this machine stands for
 * the web.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final Map<Field, Object> defaults = new HashMap<>();
    protected HttpServer server;

    @Before
    public void keepDefaults() throws Exception {
        // Filled once; after that every test starts from restored values, so there is no need to
        // save again.
        if (defaults.isEmpty()) {
            for (Field field : AppConfig.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    defaults.put(field, field.get(null));
                }
            }
        }
    }

    @After
    public void restoreDefaults() throws Exception {
        for (Map.Entry<Field, Object> entry : defaults.entrySet()) {
            // Setting a static field ignores the target object, hence null.
            entry.getKey().set(null, entry.getValue());
        }
        CacheHelper.values.clear();
        AppUtils.toast = null;
        MainApplication.videoPortrait = false;
        MainApplication.videoFullscreen = false;
        if (server != null) {
            server.stop(0);
        }
    }

    // Starts MainActivity and lets PageHandler build the browser
    public static MainActivity startMain() {
        // setup drives create, start, resume and visible; 20 ms of idle lets the work that
        // PageHandler posts run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(20);
        return activity;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // The system WebView that shows the page: the system view itself, or the one inside the X5 view
    public static WebView pageView(MainActivity activity) {
        // In the X5 case, getView gives the system WebView inside the X5 view, which is the one
        // Robolectric shadows.
        return activity.webContainer == activity.systemWebView
                ? activity.systemWebView : (WebView) activity.x5WebView.getView();
    }

    public static String lastUrl(MainActivity activity) {
        return shadowOf(pageView(activity)).getLastLoadedUrl();
    }

    // Serves body at path from this machine; returns the address
    public String serve(String path, String type, byte[] body) throws IOException {
        // One server per test instance, started on first use; later calls add paths on the same
        // port.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Builds the address from the port the system assigned.
        return "http://localhost:" + server.getAddress().getPort() + path;
    }
}
