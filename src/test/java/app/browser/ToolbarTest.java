/*
 * Robolectric tests of the toolbar buttons and their labels, the address bar, the back key, the
 * exit dialog and the orientation popup, run against the system view and, where noted, the X5
 * view. start also moves lastBackPressTime 3 s into the past, so a single back press takes the
 * toast path. Helpers call onPageFinished to refresh toolbar state, drain the queue of started
 * activities, and click dialog buttons by their text. FrameworkCamera lets one test remove every
 * camera so the scanner's error path runs.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.browser3.AppTest;
import app.browser3.MainActivity;
import app.browser3.R;
import app.camera.activity.FlashActivity;
import app.config.AppConfig;

// The toolbar, the back key and the popup menu.
public class ToolbarTest extends AppTest {
    // As the framework's Camera.open(): the first back-facing camera, or null when the device has none
    @Implements(Camera.class)
    public static class FrameworkCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // With no cameras registered this yields null, which the camera test relies on after
            // clearCameraInfo.
            return Camera.getNumberOfCameras() == 0 ? null : open(0);
        }
    }

    static MainActivity start(boolean x5) {
        AppConfig.useX5 = x5;
        AppConfig.startPageEnabled = false;
        MainActivity activity = startMain();
        // Well past the last press: a second press within 2 s would call System.exit
        MainActivity.lastBackPressTime = System.currentTimeMillis() - 3000;
        return activity;
    }

    static void pageFinished(MainActivity activity) {
        WebView view = pageView(activity);
        // Calls the installed client directly with the last URL, so toolbar state refreshes
        // without a real page load.
        shadowOf(view).getWebViewClient().onPageFinished(view, lastUrl(activity));
    }

    // The components of the activities started since the last call
    static String started(MainActivity activity) {
        StringBuilder names = new StringBuilder();
        // getNextStartedActivity removes each intent as it is read, so every call returns only
        // activities started since the previous one. An intent without a component adds the word
        // null.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.append(i.getComponent()).append(' ');
        }
        return names.toString();
    }

    static void click(View root, CharSequence text) {
        // Searches depth first and clicks every TextView whose text matches, so two matching views
        // would both be clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void backAndForwardFollowTheHistory() {
        for (boolean x5 : new boolean[] {false, true}) {
            MainActivity activity = start(x5);
            ShadowWebView view = shadowOf(pageView(activity));
            view.pushEntryToHistory("http://localhost/1");
            view.pushEntryToHistory("http://localhost/2");
            pageFinished(activity);
            // 255 marks a direction the history allows and 120 one it does not: with two entries
            // and the second current, back is available and forward is not.
            assertEquals(255, activity.navBack.getImageAlpha());
            assertEquals(120, activity.navForward.getImageAlpha());
            activity.navBack.performClick();
            assertEquals(1, view.getGoBackInvocations());
            pageFinished(activity);
            // After one step back the two alphas swap.
            assertEquals(120, activity.navBack.getImageAlpha());
            assertEquals(255, activity.navForward.getImageAlpha());
            activity.navForward.performClick();
            assertEquals(1, view.getGoForwardInvocations());
        }
    }

    // Buttons 7 (reload), 8 (home address) and 9 (the exit path of the back key)
    @Test
    public void reloadHomeAndExitButtons() {
        MainActivity activity = start(false);
        activity.clearButton.performClick();
        assertEquals(1, shadowOf(pageView(activity)).getReloadInvocations());
        // Loading another address first shows that the home button loads currentUrl, not just
        // whatever was loaded last.
        activity.loadUrl("http://localhost/other");
        activity.shareButton.performClick();
        assertEquals(activity.currentUrl, lastUrl(activity));
        activity.reloadButton.performClick();
        // String resource 2131492930 is the same toast the back key gives on the first page. The
        // activity keeps running because the last back press is 3 s old.
        assertEquals(activity.getString(2131492930), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    // Each toolbar button shows the word for what it does; a tap on the word reaches the button beneath
    @Test
    public void toolbarWordsShowAndATapOnOnePassesToItsButton() {
        MainActivity activity = start(false);
        View[] buttons = {activity.navBack, activity.navForward, activity.clearButton,
                activity.shareButton, activity.reloadButton, activity.logoView};
        // Each word is child 1 of its button's parent; the logo is labelled Scan and the exit
        // button Home's neighbour Exit.
        String[] words = {"Back", "Forward", "Reload", "Home", "Exit", "Scan"};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(words[i], ((TextView) ((ViewGroup) buttons[i].getParent()).getChildAt(1)).getText().toString());
        }
        View word = ((ViewGroup) activity.clearButton.getParent()).getChildAt(1);
        int[] at = new int[2];
        word.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The touch is sent through the decor view at the centre of the word's window
            // position, so it must be routed down to the button beneath.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + word.getWidth() / 2f, at[1] + word.getHeight() / 2f, 0));
        }
        // View.onTouchEvent posts the click on ACTION_UP instead of running it, so the queue has
        // to run before the reload count is checked.
        idle(0);
        assertEquals(1, shadowOf(pageView(activity)).getReloadInvocations());
    }

    @Test
    public void enterLoadsTheTypedAddress() {
        MainActivity activity = start(true);
        activity.urlInput.setText("http://localhost/typed");
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // A key-up Enter alone loads nothing, and the load happens on the key-down event.
        assertFalse("http://localhost/typed".equals(lastUrl(activity)));
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://localhost/typed", lastUrl(activity));
    }

    @Test
    public void focusClearsTheBarAndLosingItShowsTheCutTitle() {
        MainActivity activity = start(false);
        activity.urlInput.setText("typed");
        assertTrue(activity.urlInput.requestFocus());
        // Gaining focus empties the bar.
        assertEquals("", activity.urlInput.getText().toString());
        String title = pageView(activity).getTitle();
        // The keyboard service is looked up by a hidden name (inner text): getSystemService gives null
        assertThrows(NullPointerException.class, activity.urlInput::clearFocus);
        // The title is cut to its first 14 characters plus '...'; a title of 20 letters a to t
        // shows abcdefghijklmn... The test needs a title of at least 14 characters, or substring
        // throws.
        assertEquals(title.substring(0, 14) + "...", activity.urlInput.getText().toString());
        activity.systemWebView.loadUrl("http://a.b/");
        activity.urlInput.requestFocus();
        assertThrows(NullPointerException.class, activity.urlInput::clearFocus);
        assertEquals("http://a.b/", activity.urlInput.getText().toString());
    }

    @Test
    @Config(shadows = FrameworkCamera.class)
    public void logoOpensTheScannerOrToastsCameraError() {
        MainActivity activity = start(false);
        ShadowCamera.clearCameraInfo();
        activity.logoView.performClick();
        // With no camera, the logo shows the camera_error toast instead of opening the scanner.
        assertEquals(activity.getString(R.string.camera_error), ShadowToast.getTextOfLatestToast());
        // The camera permission's name is a hidden text: "" is requested (the request screen starts)
        assertArrayEquals(new String[] {""}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // started drains the queue here, including the permission request screen, so the next call
        // sees only what the second click started.
        assertFalse(started(activity).contains(FlashActivity.class.getName()));
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        activity.logoView.performClick();
        // One registered camera is enough for the logo to start FlashActivity.
        assertTrue(started(activity).contains(FlashActivity.class.getName()));
    }

    @Test
    public void backKeyGoesBackThenToastsAtTheFirstPage() {
        MainActivity activity = start(true);
        ShadowWebView view = shadowOf(pageView(activity));
        view.pushEntryToHistory("http://localhost/1");
        view.pushEntryToHistory("http://localhost/2");
        activity.onBackPressed();
        // The first press goes back one entry.
        assertEquals(1, view.getGoBackInvocations());
        activity.onBackPressed();
        assertEquals(1, view.getGoBackInvocations());
        // The second press finds no history left: goBack is not called again and the exit toast
        // shows.
        assertEquals(activity.getString(2131492930), ShadowToast.getTextOfLatestToast());
        // A single press within the window only warns; it does not finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void confirmExitDialogCancelsOrFinishes() {
        AppConfig.confirmExit = true;
        MainActivity activity = start(false);
        activity.onBackPressed();
        // With confirmExit on, back opens an AppDialog whose message field holds
        // alert_confirm_close.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_confirm_close), ((AppDialog) dialog).message);
        click(dialog.getWindow().getDecorView(), activity.getString(R.string.alert_cancel));
        // Cancel closes the dialog and leaves the activity running.
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.alert_button_confirm));
        // A second back opens a new dialog, and confirming in it finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupItemsSetLandscapeAndPortrait() {
        MainActivity activity = start(false);
        View menu = activity.orientationPopup.getContentView();
        menu.findViewById(R.id.menu_search).performClick();
        // menu_search sets landscape and menu_profile sets portrait; the ids do not describe these
        // effects.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        menu.findViewById(R.id.menu_profile).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
