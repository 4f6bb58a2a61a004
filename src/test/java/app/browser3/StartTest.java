package app.browser3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;

// The start job: MainActivity as Android starts it, the browser built by PageHandler, the home page loaded.
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void reset() {
        AppConfig.startPageEnabled = true;
        AppConfig.useX5 = true;
    }

    static String lastUrl(MainActivity activity) {
        WebView view = activity.webContainer == activity.systemWebView
                ? activity.systemWebView : (WebView) activity.x5WebView.getView();
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void startPageCountsDownThenLoadsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(View.VISIBLE, activity.contentContainer.getVisibility());
        assertNull(lastUrl(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("1", activity.versionText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(lastUrl(activity).startsWith(AppConfig.homeUrl + "?"));
        assertEquals(View.GONE, activity.contentContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
    }

    @Test
    public void withoutStartPageTheSystemViewLoadsHomeAtOnce() {
        AppConfig.startPageEnabled = false;
        AppConfig.useX5 = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(activity.systemWebView, activity.webContainer);
        assertTrue(lastUrl(activity).startsWith(AppConfig.homeUrl + "?"));
    }
}
