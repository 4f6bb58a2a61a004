package app.browser3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import app.config.AppConfig;

// The start job: MainActivity as Android starts it, the browser built by PageHandler, the home page loaded.
public class StartTest extends AppTest {
    @Test
    public void startPageCountsDownThenLoadsHome() {
        MainActivity activity = startMain();
        assertEquals(View.VISIBLE, activity.contentContainer.getVisibility());
        assertNull(lastUrl(activity));
        idle(1100);
        assertTrue(activity.versionText.getText().toString().matches("[12]"));
        idle(2000);
        assertTrue(lastUrl(activity).startsWith(AppConfig.homeUrl + "?"));
        assertEquals(View.GONE, activity.contentContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
    }

    @Test
    public void withoutStartPageTheSystemViewLoadsHomeAtOnce() {
        AppConfig.startPageEnabled = false;
        AppConfig.useX5 = false;
        MainActivity activity = startMain();
        assertEquals(activity.systemWebView, activity.webContainer);
        assertTrue(lastUrl(activity).startsWith(AppConfig.homeUrl + "?"));
    }
}
