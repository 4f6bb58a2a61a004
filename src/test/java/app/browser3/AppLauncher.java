/*
 * Runs the whole app once in the Robolectric host for a person to look at, asserting nothing. It
 * serves a one-page site on a free local port, points AppConfig.homeUrl at it, starts MainActivity
 * and lets the main looper run past the start countdown. Then it plays the renderer's page-start
 * and page-finish events, waits for timed UI, and prints the visible texts, any showing dialog and
 * the last toast. Finally it draws the decor view into a bitmap and writes it as a PNG.
 */
package app.browser3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;

/**
 * Starts the app as Android would, with Robolectric as the host: the manifest's Application, then
 * MainActivity, the start page countdown, and the home page served from this machine. Prints what
 * the screen holds and saves a picture of the window to target/screen.png.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back for homeUrl.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        byte[] page = "<html><head><title>Home</title></head><body>Home page</body></html>"
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            // The declared length equals the bytes written, so the exchange closes cleanly after
            // the body.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        // Must be set before the activity is built, since the start path loads homeUrl.
        AppConfig.homeUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 3100 ms covers the start page countdown, so the home URL has been handed to the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        String url = AppTest.lastUrl(activity);
        System.out.println("== web view was given: " + url);
        // The renderer's part: the page starts and finishes loading
        WebView view = (WebView) activity.x5WebView.getView();
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        // More looper time for UI scheduled after the page finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        System.out.println("== texts on screen:");
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog showing (" + dialog.getClass().getSimpleName() + "), its texts:");
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("== last toast: " + ShadowToast.getTextOfLatestToast());
        View decor = activity.getWindow().getDecorView();
        // NATIVE graphics mode lets the decor view draw into a real bitmap of its laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file name is relative, so it lands in the process's working directory.
        try (FileOutputStream out = new FileOutputStream("screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture saved: target/screen.png");
        server.stop(0);
    }

    private static void printTexts(View view) {
        // Skips any view that is not VISIBLE along with its whole subtree, so only what shows is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
