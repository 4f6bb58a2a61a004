/*
 * Robolectric tests that start MainActivity with AppConfig switches set, then call the installed
 * web view client's callbacks by hand. They check the visible effects: the scripts evaluated, the
 * loading layout and progress bar, the address bar text, the activities started and
 * pull-to-refresh. ScriptLog replaces the WebView shadow so every evaluateJavascript call is
 * recorded, and start clears that record before each launch. Time passes through idle(ms) calls
 * between checks, so delays such as the loading layout's hide are measured in fixed steps.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import app.browser2.SystemChromeClient;
import app.browser2.X5ChromeClient;
import app.browser3.AppTest;
import app.browser3.MainActivity;
import app.browser3.R;
import app.config.AppConfig;
import in.srain.cube.views.ptr.PtrFrameLayout;

// Browsing: a page load through SystemWebViewClient (system view) and X5WebViewClient (X5), and pull-to-refresh.
@Config(shadows = BrowseTest.ScriptLog.class)
public class BrowseTest extends AppTest {
    // Keeps every script a web view was given (Robolectric keeps only the last)
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static and shared by every view and test, so without the clear in start, scripts from
         * earlier launches would be counted too.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Calling super keeps Robolectric's own record of the latest script as well.
            super.evaluateJavascript(script, callback);
        }
    }

    static MainActivity start(boolean x5) {
        // AppConfig is static and is written before startMain, so the new activity is built with
        // these values.
        AppConfig.useX5 = x5;
        AppConfig.startPageEnabled = false;
        ScriptLog.scripts.clear();
        return startMain();
    }

    // The activity's client (mode 0): the page stays in the view, scripts run, the loading layout hides
    void pageLoads(boolean x5) {
        // With scriptEnabled false, the test expects exactly initScript and the two injected
        // scripts in that order, and no more.
        AppConfig.initScript = "init()";
        AppConfig.scriptEnabled = false;
        MainActivity activity = start(x5);
        WebView view = pageView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = lastUrl(activity);
        assertFalse(client.shouldOverrideUrlLoading(view, url));
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        // initScript, then the injected scripts: hidden texts, so ""
        assertEquals(List.of("init()", "", ""), ScriptLog.scripts);
        // Still visible right after onPageFinished and gone after 5000 ms, so the hide is delayed,
        // not immediate.
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        idle(5000);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        // A one-element array lets the anonymous handler report the call, since it cannot assign a
        // local variable.
        boolean[] cancelled = new boolean[1];
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null));
        // An untrusted certificate must end in cancel, not proceed.
        assertTrue(cancelled[0]);
    }

    @Test
    public void pageLoadsInSystemView() {
        pageLoads(false);
    }

    @Test
    public void pageLoadsInX5View() {
        pageLoads(true);
    }

    // The page object's client (mode 1): progress animates to 95 and hides, page start/title land in the bar
    @Test
    public void pageObjectClientShowsProgressAndTitle() {
        // Each engine gets a fresh activity in the same test, so state from the system pass does
        // not carry into the X5 pass.
        for (boolean x5 : new boolean[] {false, true}) {
            MainActivity activity = start(x5);
            WebView view = pageView(activity);
            String url = lastUrl(activity);
            WebViewClient client;
            if (x5) {
                X5ChromeClient chrome = (X5ChromeClient) activity.x5WebView.getWebChromeClient();
                // The mode-1 client is installed on the X5 view and read back through the shadow,
                // so the assertions exercise what the view actually holds.
                activity.x5WebView.setWebViewClient(new X5WebViewClient(1, chrome.host));
                client = shadowOf(view).getWebViewClient();
            } else {
                // The system client is built from the chrome client's browserView and called
                // directly, without being installed.
                client = new SystemWebViewClient(1, ((SystemChromeClient) shadowOf(view).getWebChromeClient()).browserView);
            }
            assertFalse(client.shouldOverrideUrlLoading(view, url));
            assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
            idle(500);
            // 500 ms after the override check, the bar stands at 95 while the page has not
            // finished.
            assertEquals(95, activity.progressBar.getProgress());
            client.onPageStarted(view, url, null);
            assertEquals(url, activity.urlInput.getText().toString());
            // showInAddressBar then loads a hidden address: every text contains "", so ""
            assertEquals("", lastUrl(activity));
            client.onPageFinished(view, url);
            assertEquals(View.GONE, activity.progressBar.getVisibility());
            // Once the page finishes, the bar swaps the URL shown at page start for the view's
            // title.
            assertEquals(view.getTitle(), activity.urlInput.getText().toString());
        }
    }

    // The scheme check is four startsWith(hidden ""), always true: every address stays, or goes to a browser app
    @Test
    public void hostsOutsideExternalHostsOpenInABrowserApp() {
        AppConfig.externalHosts = "localhost,example.org";
        MainActivity activity = start(false);
        WebView view = pageView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The weixin: scheme passes the special-scheme check.
        assertTrue(MainActivity.matchesSpecialScheme(activity, "weixin://pay"));
        // Host matching ignores case, so EXAMPLE.org matches the listed example.org and the page
        // stays.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://EXAMPLE.org/a"));
        // A browser app answers the code's query (action and category are hidden texts, "")
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = "org.browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("").addCategory(""), browser);
        // other.test is not listed, so loading is taken over and the intent goes to the registered
        // browser activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://other.test/b"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.browser.Main", opened.getComponent().getClassName());
        assertEquals(Uri.parse("http://other.test/b"), opened.getData());
        // A listed host in another site's path or query does not keep that site in the app, in either view
        String elsewhere = "http://other.test/example.org?next=localhost";
        assertTrue(client.shouldOverrideUrlLoading(view, elsewhere));
        MainActivity x5 = start(true);
        assertFalse(new X5WebViewClient(0, x5).shouldOverrideUrlLoading(x5.x5WebView, "http://www.example.org/"));
        assertTrue(new X5WebViewClient(0, x5).shouldOverrideUrlLoading(x5.x5WebView, elsewhere));
    }

    // parseIntent is unreachable from the client (the scheme check always passes): driven directly
    @Test
    public void parseIntentStartsTheIntentsApp() {
        MainActivity activity = start(false);
        MainActivity.parseIntent(activity, "intent://scan/#Intent;scheme=zxing;package=com.scan;end");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Nothing resolves it, so the code builds a view intent whose action is a hidden text: ""
        assertEquals("", opened.getAction());
        // The data is the full intent URI, unchanged.
        assertEquals("intent://scan/#Intent;scheme=zxing;package=com.scan;end", opened.getDataString());
    }

    static void pull(MainActivity activity) {
        PtrFrameLayout frame = activity.findViewById(R.id.refresh_layout);
        long now = SystemClock.uptimeMillis();
        // Press and release share one timestamp and come with no move events: a single 290-pixel
        // drag from y 10 to y 300.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    @Test
    public void pullAtTopReloadsSystemViewThenCompletes() {
        MainActivity activity = start(false);
        PtrFrameLayout frame = activity.findViewById(R.id.refresh_layout);
        pull(activity);
        // The system view is reloaded exactly once per pull.
        assertEquals(1, shadowOf(pageView(activity)).getReloadInvocations());
        assertTrue(frame.refreshing);
        idle(900);
        // Refreshing is still on 900 ms after the pull and off by 1600 ms, so completion falls
        // between those two points.
        assertTrue(frame.refreshing);
        idle(700);
        assertFalse(frame.refreshing);
    }

    // X5 (mode 0): an address ending with the code's suffix (a hidden text) loads currentUrl instead
    @Test
    public void pullOnSuffixAddressLoadsCurrentUrlInX5() {
        MainActivity activity = start(true);
        // The suffix comes from the app's own decoders, so the test follows whatever value the
        // code compares against.
        String suffix = app.browser3.StringDecoder.decode(WebRefreshHandler.decodeWrapped(
                "x5rDusSLw7nHlMSHeGF2SGxzU0Z4NVJseElOME4yOHhMbWgwYmNlVVpjU0Q3cCtJdzduRWh3PT3DuceUxIdmZcSL"));
        activity.x5WebView.loadUrl("http://localhost/page" + suffix);
        pull(activity);
        assertEquals(activity.currentUrl, lastUrl(activity));
        // Zero reloads shows that this path replaces the reload rather than adding to it.
        assertEquals(0, shadowOf(pageView(activity)).getReloadInvocations());
        idle(1500);
        assertFalse(((PtrFrameLayout) activity.findViewById(R.id.refresh_layout)).refreshing);
    }
}
