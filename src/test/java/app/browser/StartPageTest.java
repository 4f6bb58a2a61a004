/*
 * Robolectric tests of the launch screen. Each test starts MainActivity, steps time with idle and
 * checks several results: the countdown text, the URL the page view last loaded, whether the
 * consent and error frames are shown, and the stored consent. startWithConsentOverlay seeds
 * CacheHelper.values and turns on offline mode before launch.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.browser3.AppTest;
import app.browser3.MainActivity;
import app.browser3.R;
import app.config.AppConfig;
import app.util.CacheHelper;

// The start page: its countdown, the skip, and the consent overlay's buttons and links.
public class StartPageTest extends AppTest {
    // The consent overlay shows only when the cached consent value (under a hidden key, "") differs
    // from its expected value (also hidden, ""): the code's own cache table holds another value here.
    static MainActivity startWithConsentOverlay() {
        // Seeded before startMain, so the value is already in place when the activity decides at
        // launch whether to show the overlay.
        CacheHelper.values.put("", "declined");
        AppConfig.offlineModeEnabled = true;
        return startMain();
    }

    static String homeLoaded(MainActivity activity) {
        return lastUrl(activity).substring(0, AppConfig.homeUrl.length());
    }

    @Test
    public void countdownShowsSecondsThenLoadsHome() {
        MainActivity activity = startMain();
        // The count shows 2, 1 and 0 at 0, 1000 and 2000 ms. Nothing is loaded at 0, and home
        // loads one second later, 3000 ms after launch.
        assertEquals("2", activity.versionText.getText().toString());
        idle(1000);
        assertEquals("1", activity.versionText.getText().toString());
        idle(1000);
        assertEquals("0", activity.versionText.getText().toString());
        assertNull(lastUrl(activity));
        idle(1000);
        assertEquals(AppConfig.homeUrl, homeLoaded(activity));
    }

    // The consent value equals its default (both hidden, ""), so the skip is forced even when locked
    @Test
    public void logoSkipsTheCountdownEvenWhenLocked() {
        AppConfig.offlineLocked = true;
        MainActivity activity = startMain();
        activity.findViewById(R.id.image_logo).performClick();
        assertEquals(AppConfig.homeUrl, homeLoaded(activity));
        // The logo click loads home at once and hides the start content, without waiting for the
        // count.
        assertEquals(View.GONE, activity.contentContainer.getVisibility());
    }

    @Test
    public void skipIsHeldWhileLockedUnlessConsentGiven() {
        AppConfig.offlineLocked = true;
        MainActivity activity = startWithConsentOverlay();
        assertEquals(View.VISIBLE, activity.offlineFrame.getVisibility());
        // While the overlay is up, the countdown text is hidden.
        assertEquals(View.GONE, activity.versionText.getVisibility());
        activity.findViewById(R.id.image_logo).performClick();
        activity.versionText.performClick();
        idle(4000);
        // With the lock on, neither click loads anything, even after 4000 ms, which is longer than
        // the normal 3000 ms count.
        assertNull(lastUrl(activity));
        AppConfig.offlineLocked = false;
        // After unlocking, one click on the countdown text hides the overlay and loads home.
        activity.versionText.performClick();
        assertEquals(View.GONE, activity.offlineFrame.getVisibility());
        assertEquals(AppConfig.homeUrl, homeLoaded(activity));
    }

    @Test
    public void consentButtonsAndInfoLinks() {
        MainActivity activity = startWithConsentOverlay();
        activity.findViewById(R.id.button_send).performClick();
        assertEquals(activity.getString(R.string.copy_url_toast), ShadowToast.getTextOfLatestToast());
        // Send shows the copy toast and leaves the overlay up.
        assertEquals(View.VISIBLE, activity.offlineFrame.getVisibility());
        for (int link : new int[] {R.id.text_info_privacy, R.id.text_info_terms}) {
            // Reset before each link, so the check on the last loaded URL can only pass through
            // the link's own load.
            activity.offlineWebView.loadUrl("about:blank");
            activity.findViewById(link).performClick();
            assertEquals(View.VISIBLE, activity.errorFrame.getVisibility());
            // The info pages' addresses are hidden texts: ""
            assertEquals("", shadowOf(activity.offlineWebView).getLastLoadedUrl());
            // Closing the error frame returns the loop to its starting state for the next link.
            activity.findViewById(R.id.button_error_close).performClick();
            assertEquals(View.GONE, activity.errorFrame.getVisibility());
        }
        // Accepting hides the overlay, loads home, and writes the consent both to the cache table
        // and to shared preferences.
        activity.findViewById(R.id.button_call).performClick();
        assertEquals(View.GONE, activity.offlineFrame.getVisibility());
        assertEquals("", CacheHelper.values.get(""));
        assertEquals(AppConfig.homeUrl, homeLoaded(activity));
        assertTrue(activity.getSharedPreferences("", 0).contains(""));
    }
}
