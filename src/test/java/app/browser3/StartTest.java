/*
 * Checks how the app starts. With the start page on, the content container shows and nothing loads
 * until the countdown ends after about 3 s. Then homeUrl plus a query loads and the loading layout
 * shows. With the start page off, the system view loads at once. A third test checks that the
 * activity registers with EventBus and leaves it on destroy.
 */
package app.browser3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebSettings;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.config.AppConfig;

// The start job: MainActivity as Android starts it, the browser built by PageHandler, the home page loaded.
public class StartTest extends AppTest {
    @Test
    public void startPageCountsDownThenLoadsHome() {
        MainActivity activity = startMain();
        assertEquals(View.VISIBLE, activity.contentContainer.getVisibility());
        // No URL is loaded while the countdown runs.
        assertNull(lastUrl(activity));
        idle(1100);
        // After 1.1 s the version text shows a one-digit count, 1 or 2, depending on how the ticks
        // fall.
        assertTrue(activity.versionText.getText().toString().matches("[12]"));
        idle(2000);
        // At 3.1 s in total the countdown is over, and the loaded URL is homeUrl followed by a
        // query.
        assertTrue(lastUrl(activity).startsWith(AppConfig.homeUrl + "?"));
        assertEquals(View.GONE, activity.contentContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        // A secure page loads no insecure scripts or frames
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, pageView(activity).getSettings().getMixedContentMode());
    }

    @Test
    public void withoutStartPageTheSystemViewLoadsHomeAtOnce() {
        AppConfig.startPageEnabled = false;
        AppConfig.useX5 = false;
        // With useX5 false, webContainer is the system view, so pageView returns that view.
        MainActivity activity = startMain();
        assertEquals(activity.systemWebView, activity.webContainer);
        assertTrue(lastUrl(activity).startsWith(AppConfig.homeUrl + "?"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, pageView(activity).getSettings().getMixedContentMode());
    }

    @Test
    public void destroyedMainLeavesTheEventBus() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(EventBus.getDefault().isRegistered(controller.get()));
        // Destroy goes through pause and stop first, in lifecycle order.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }
}
