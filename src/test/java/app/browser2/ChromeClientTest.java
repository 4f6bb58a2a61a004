/*
 * Drives the two chrome clients directly against a started MainActivity and checks both what the
 * user sees and what the page gets back. startSystem or startX5 sets AppConfig.useX5 before
 * startMain, so each test picks its view before the activity builds the browser. sys and x5 then
 * fetch the client registered on that view. Everything the clients hand back to the page is
 * appended to the shared seen list: JsResult answers, granted resources, geolocation answers and
 * picked files. Tests compare that list in call order. The dialog helpers body, message and press
 * reach into the app's dialog layout by child position, so they depend on its child order.
 */
package app.browser2;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.browser.FileChooserClient;
import app.browser3.AppTest;
import app.browser3.MainActivity;
import app.browser3.MainApplication;
import app.config.AppConfig;
import app.task.PermissionCallback;
import app.util.AppUtils;

// Chrome-client jobs of the system view (SystemChromeClient, SystemJsBridge) and the X5 view
// (X5ChromeClient, X5JsBridge): page dialogs, permissions, geolocation, fullscreen video,
// file upload and the JS bridge. The test plays the renderer by calling the clients.
public class ChromeClientTest extends AppTest {
    /**
     * Holds every answer the clients give back, in call order; JUnit makes a new test instance per
     * method, so each test starts with an empty list.
     */
    private final List<Object> seen = new ArrayList<>();

    /**
     * The flag must be set before starting, because the activity reads it while building its
     * browser; AppTest's restoreDefaults puts it back after the test.
     */
    private static MainActivity startSystem() {
        AppConfig.useX5 = false;
        return startMain();
    }

    private static MainActivity startX5() {
        AppConfig.useX5 = true;
        return startMain();
    }

    /**
     * The system client is read through the Robolectric shadow, which records the client set on
     * the WebView.
     */
    private static SystemChromeClient sys(MainActivity a) {
        return (SystemChromeClient) shadowOf(a.systemWebView).getWebChromeClient();
    }

    private static X5ChromeClient x5(MainActivity a) {
        return (X5ChromeClient) a.x5WebView.getWebChromeClient();
    }

    /**
     * Keeps every system JsResult handed out, so a test can later ask the shadow whether the
     * first, second and later results were cancelled.
     */
    private final List<JsResult> results = new ArrayList<>();

    // A system JsResult: confirm reaches the receiver; cancel is recorded by Robolectric's shadow
    private JsResult sysResult() {
        // Adds and then returns the last entry, so results follow call order: the first sysResult
        // call is results.get(0), the second is results.get(1).
        results.add(new JsResult(r -> seen.add("confirm")));
        return results.get(results.size() - 1);
    }

    /**
     * Hand-written X5 result where both answers go to seen, so a cancel shows up in the list as
     * "cancel" instead of through a shadow.
     */
    private com.tencent.smtt.export.external.interfaces.JsResult x5Result() {
        return new com.tencent.smtt.export.external.interfaces.JsResult() {
            public void confirm() { seen.add("confirm"); }
            public void cancel() { seen.add("cancel"); }
        };
    }

    // The app's AppDialog: title, message, then the negative and the positive button
    private static ViewGroup body(Dialog d) {
        // Child 0 of the content frame is the dialog's root layout; message and press index into
        // its children.
        return (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String message(Dialog d) {
        // Child 1 of the body is the message text view, with the title at child 0.
        return ((TextView) body(d).getChildAt(1)).getText().toString();
    }

    /**
     * Child 2 of the body holds the buttons: index 1 for BUTTON_POSITIVE and index 0 for any other
     * value, so BUTTON_NEUTRAL would also press the negative button.
     */
    private static void press(Dialog d, int which) {
        ((ViewGroup) body(d).getChildAt(2)).getChildAt(which == DialogInterface.BUTTON_POSITIVE ? 1 : 0).performClick();
    }

    /**
     * Reads the window attributes directly; this is true only while FLAG_FULLSCREEN is set on the
     * activity's window.
     */
    private static boolean fullscreen(Activity a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    // ---- JS alert and confirm

    @Test
    public void systemAlertOkConfirmsAndConfirmCancelCancels() {
        MainActivity a = startSystem();
        assertTrue(sys(a).onJsAlert(a.systemWebView, "u", "hello", sysResult()));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("hello", message(alert));
        // OK on the system alert confirms its result, which is the only "confirm" that reaches
        // seen in this test.
        press(alert, DialogInterface.BUTTON_POSITIVE);
        assertFalse(alert.isShowing());
        sys(a).onJsConfirm(a.systemWebView, "u", "sure?", sysResult());
        // Negative on the confirm dialog does not reach seen; the shadow records the cancel, which
        // the last two assertions read for results 1 and 0.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("confirm"), seen);
        assertFalse(shadowOf(results.get(0)).wasCancelled());
        assertTrue(shadowOf(results.get(1)).wasCancelled());
    }

    @Test
    public void x5AlertCancelCancelsAndConfirmOkConfirms() {
        MainActivity a = startX5();
        assertTrue(x5(a).onJsAlert(a.x5WebView, "u", "hello", x5Result()));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("hello", message(alert));
        // On the X5 alert the negative button cancels, so seen gets "cancel" first and then
        // "confirm" from the confirm dialog's OK.
        press(alert, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(alert.isShowing());
        x5(a).onJsConfirm(a.x5WebView, "u", "sure?", x5Result());
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("cancel", "confirm"), seen);
    }

    @Test
    public void backDoesNotLeaveAPageDialogUnanswered() {
        MainActivity a = startSystem();
        sys(a).onJsConfirm(a.systemWebView, "u", "sure?", sysResult());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Back is ignored: the dialog stays up, so the user still has to choose an answer.
        confirm.onBackPressed();
        assertTrue(confirm.isShowing());
        // A second activity in the same test, this time X5; ShadowDialog.getLatestDialog then
        // returns that activity's alert.
        MainActivity b = startX5();
        x5(b).onJsAlert(b.x5WebView, "u", "hello", x5Result());
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.onBackPressed();
        assertTrue(alert.isShowing());
        // Neither path answered: seen stays empty and the system result reports no cancel.
        assertTrue(seen.isEmpty());
        assertFalse(shadowOf(results.get(0)).wasCancelled());
    }

    // ---- Web permission requests

    private static class SysRequest extends PermissionRequest {
        /**
         * resources is what the request asks for; granted stays null until grant runs, and deny
         * records nothing.
         */
        final String[] resources;
        String[] granted;

        SysRequest(String... resources) { this.resources = resources; }
        public Uri getOrigin() { return Uri.parse("http://localhost/"); }
        public String[] getResources() { return resources; }
        public void grant(String[] r) { granted = r; }
        public void deny() { }
    }

    @Test
    public void systemPermissionRequestIsGranted() {
        MainActivity a = startSystem();
        // Snapshot of the last runtime permission request before the call; the later assertSame
        // proves the client asked Android for nothing new.
        Object asked = shadowOf(a).getLastRequestedPermission();
        SysRequest request = new SysRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        sys(a).onPermissionRequest(request);
        // The client grants exactly the resources asked for, video and then audio capture,
        // compared by content.
        assertArrayEquals(request.resources, request.granted);
        // the permission names are hidden strings that yield "": no app permission check is made
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void x5PermissionRequestIsGranted() {
        MainActivity a = startX5();
        Object asked = shadowOf(a).getLastRequestedPermission();
        String[] resources = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        // The anonymous X5 request's grant puts the array it receives into seen.
        x5(a).onPermissionRequest(new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("http://localhost/"); }
            public String[] getResources() { return resources; }
            public void grant(String[] r) { seen.add(r); }
            public void deny() { }
        });
        // List equality compares arrays by reference, so this passes only if grant received the
        // very array that getResources returned.
        assertEquals(Arrays.asList((Object) resources), seen);
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void permissionCheckAsksForAMissingPermissionAndReportsTheGrant() {
        MainActivity a = startSystem();
        // PermissionCallback is built with 18 and the system client; its result field holds the
        // outcome of the latest check.
        PermissionCallback callback = new PermissionCallback(18, sys(a));
        AppUtils.checkPermissionsWithCallback(a, callback, Manifest.permission.CAMERA);
        // CAMERA is not granted yet: the check reports FALSE and asks Android for that one
        // permission only.
        assertEquals(Boolean.FALSE, callback.result);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // After the grant is made through the application shadow, the same callback gets TRUE on
        // the second check.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppUtils.checkPermissionsWithCallback(a, callback, Manifest.permission.CAMERA);
        assertEquals(Boolean.TRUE, callback.result);
    }

    // ---- Geolocation prompt (X5)

    private final GeolocationPermissionsCallback geo = (origin, allow, retain) -> seen.add(origin + " " + allow + " " + retain);

    /**
     * The geo callback joins origin, allow and retain into one string, so a single seen entry
     * shows all three arguments.
     */
    @Test
    public void geolocationAllowGrantsTheOrigin() {
        MainActivity a = startX5();
        // Loads a URL first so the client has a current page; the prompt's message then holds its
        // host, "localhost".
        a.x5WebView.loadUrl("http://localhost:8080/map");
        x5(a).onGeolocationPermissionsShowPrompt("http://localhost:8080", geo);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // the text around the host is hidden and yields ""
        assertEquals("localhost", message(prompt));
        // Showing the prompt answers nothing yet; only a button press does.
        assertTrue(seen.isEmpty());
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // Allow answers for the origin passed to the prompt, port included, with retain true.
        assertEquals(Arrays.asList("http://localhost:8080 true true"), seen);
        assertFalse(prompt.isShowing());
    }

    @Test
    public void geolocationDenyDismissesWithoutAnswer() {
        MainActivity a = startX5();
        a.x5WebView.loadUrl("http://localhost:8080/map");
        x5(a).onGeolocationPermissionsShowPrompt("http://localhost:8080", geo);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Deny only dismisses the prompt: the callback never runs, so seen stays empty.
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        assertTrue(seen.isEmpty());
    }

    // ---- Fullscreen video

    @Test
    public void systemVideoGoesFullscreenAndBack() {
        MainActivity a = startSystem();
        // The test starts in portrait, so both the switch during the video and the return
        // afterwards can be seen.
        a.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        View video = new View(a);
        // The hide callback records "hidden"; onHideCustomView must run it exactly once.
        sys(a).onShowCustomView(video, () -> seen.add("hidden"));
        // The video is attached straight to the decor view, and the web view behind it is set
        // GONE.
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, a.systemWebView.getVisibility());
        assertTrue(fullscreen(a));
        assertTrue(MainApplication.videoFullscreen);
        // The orientation change is applied after a delay; 100 ms of main-looper time lets it run.
        idle(100);
        // 332341 → MainActivity.message → OverlayCountdown 1: "true" (the code's yield) is not the setting ""
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Hiding detaches the video, runs the callback, shows the web view again, clears
        // fullscreen and restores the orientation from before.
        sys(a).onHideCustomView();
        assertNull(video.getParent());
        assertEquals(Arrays.asList("hidden"), seen);
        assertEquals(View.VISIBLE, a.systemWebView.getVisibility());
        assertFalse(fullscreen(a));
        // the setting "" is not "false" (the code's yield): portrait
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void x5VideoGoesFullscreenAndBack() {
        MainActivity a = startX5();
        // The X5 test starts in landscape, the opposite of the system test, so the restore to
        // landscape at the end is checked.
        a.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        View video = new View(a);
        x5(a).onShowCustomView(video, () -> seen.add("hidden"));
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, a.x5WebView.getVisibility());
        assertTrue(fullscreen(a));
        idle(100);
        // hidden string "" equals the setting "": videoPortrait, so portrait during the video
        assertTrue(MainApplication.videoPortrait);
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        x5(a).onHideCustomView();
        assertNull(video.getParent());
        assertEquals(Arrays.asList("hidden"), seen);
        assertEquals(View.VISIBLE, a.x5WebView.getVisibility());
        assertFalse(fullscreen(a));
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    }

    @Test
    public void videoIsHandedBackWhenFullscreenIsDisabledOrAnotherIsShown() {
        // With fullscreenDisabled set, onShowCustomView hands the video back at once: "first" runs
        // and the view is never attached.
        AppConfig.fullscreenDisabled = true;
        MainActivity a = startSystem();
        View video = new View(a);
        sys(a).onShowCustomView(video, () -> seen.add("first"));
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, a.systemWebView.getVisibility());
        // Called with no video showing; it must not throw and must add nothing to seen.
        sys(a).onHideCustomView();
        AppConfig.fullscreenDisabled = false;
        MainActivity b = startX5();
        // The same View is reused on a new X5 activity. A second show while it is up runs only the
        // new view's callback, "second", and the first video stays on the decor.
        x5(b).onShowCustomView(video, () -> seen.add("shown"));
        x5(b).onShowCustomView(new View(b), () -> seen.add("second"));
        assertSame(b.getWindow().getDecorView(), video.getParent());
        assertEquals(Arrays.asList("first", "second"), seen);
    }

    @Test
    public void leavingVideoRestoresTheSettings() {
        // These are the settings the window returns to after a video: fullscreen on, and
        // orientation "false", which lands on landscape as asserted below.
        AppConfig.fullscreen = true;
        AppConfig.orientation = "false";
        MainActivity a = startSystem();
        a.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        sys(a).onShowCustomView(new View(a), () -> { });
        sys(a).onHideCustomView();
        // After hiding, full screen is kept because the setting asks for it, unlike in the plain
        // video tests.
        assertTrue(fullscreen(a));
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Back after a video: full screen back to the setting, once
        AppConfig.fullscreen = false;
        sys(a).onShowCustomView(new View(a), () -> { });
        // Back while a video is up leaves the video and applies the now-off fullscreen setting; it
        // also clears MainApplication.videoFullscreen.
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(fullscreen(a));
        assertFalse(MainApplication.videoFullscreen);
    }

    @Test
    public void popupHintShowsOverTheVideoThenCloses() {
        // The popup hint shows at the start of each video and is gone after its timer; 3100 ms of
        // idle lets that timer run.
        AppConfig.showPopupHint = true;
        MainActivity a = startSystem();
        sys(a).onShowCustomView(new View(a), () -> { });
        assertTrue(a.orientationPopup.isShowing());
        idle(3100);
        assertFalse(a.orientationPopup.isShowing());
        MainActivity b = startX5();
        x5(b).onShowCustomView(new View(b), () -> { });
        assertTrue(b.orientationPopup.isShowing());
        idle(3100);
        assertFalse(b.orientationPopup.isShowing());
    }

    @Test
    public void videoLoadingViewIsInflatedOnce() {
        MainActivity a = startSystem();
        // The first call inflates a layout whose first child is a ProgressBar; the second call
        // returns the same instance, so each client inflates it once.
        View loading = sys(a).getVideoLoadingProgressView();
        assertTrue(((ViewGroup) loading).getChildAt(0) instanceof ProgressBar);
        assertSame(loading, sys(a).getVideoLoadingProgressView());
        MainActivity b = startX5();
        View x5Loading = x5(b).getVideoLoadingProgressView();
        assertTrue(((ViewGroup) x5Loading).getChildAt(0) instanceof ProgressBar);
        assertSame(x5Loading, x5(b).getVideoLoadingProgressView());
    }

    // ---- File upload

    private static IntentForResult choose(Activity a, int item) {
        // The chooser menu always has three items; item 0 starts the camera and items 1 and 2
        // start pickers, as the request codes below show.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, shadowOf(menu).getItems().length);
        // Drains the activities started earlier, so the intent returned is the one this click
        // started.
        while (shadowOf(a).getNextStartedActivityForResult() != null) { }
        shadowOf(menu).clickOnItem(item);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void systemCameraPhotoReachesThePage() {
        MainActivity a = startSystem();
        // Returns true so the renderer knows the chooser is handled; the callback adds whatever
        // Uri array the page would receive.
        assertTrue(sys(a).onShowFileChooser(a.systemWebView, v -> seen.add(v), null));
        IntentForResult camera = choose(a, 0);
        // The camera uses request code 11, and the pickers use 10000.
        assertEquals(11, camera.requestCode);
        Uri photo = a.cameraImageUri;
        assertEquals("content", photo.getScheme());
        // authority: package name + a hidden suffix that yields ""
        assertEquals("app.browser3", photo.getAuthority());
        // The photo Uri handed to the camera is the same one the activity keeps as cameraImageUri.
        assertEquals(photo, camera.intent.getParcelableExtra(""));
        // RESULT_OK with no data: the client answers with the stored camera Uri.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {photo}, (Uri[]) seen.get(0));
    }

    @Test
    public void x5PickedFilesAndPhotoReachThePage() {
        MainActivity a = startX5();
        Uri file = Uri.parse("content://media/1");
        x5(a).onShowFileChooser(a.x5WebView, v -> seen.add(v), null);
        IntentForResult picker = choose(a, 2);
        assertEquals(10000, picker.requestCode);
        assertEquals("*/*", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        // the older entry point takes one item
        x5(a).openFileChooser(v -> seen.add(v), "image/*", "");
        picker = choose(a, 1);
        assertEquals(10000, picker.requestCode);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        x5(a).openFileChooser(v -> seen.add(v), "image/*", "");
        // The camera through the older entry point reports the stored cameraImageUri.
        shadowOf(a).receiveResult(choose(a, 0).intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {file}, (Uri[]) seen.get(0));
        assertEquals(Arrays.asList(file, a.cameraImageUri), seen.subList(1, 3));
        // FileChooserClient's older entry point keeps its callback for the answer too
        new FileChooserClient(a).openFileChooser(v -> seen.add(v), "", "");
        shadowOf(a).receiveResult(choose(a, 1).intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(Arrays.asList(file, a.cameraImageUri, file), seen.subList(1, 4));
    }

    @Test
    public void severalPickedFilesAllReachThePage() {
        Uri one = Uri.parse("content://media/1");
        Uri two = Uri.parse("content://media/2");
        // a gallery returns the first item as data and all of them as clip data
        Intent result = new Intent().setData(one);
        // The clip is built with one and then two appended; the expected array shows that the data
        // Uri is not added again beside the clip items.
        result.setClipData(new ClipData("", new String[] {"image/*"}, new ClipData.Item(one)));
        result.getClipData().addItem(new ClipData.Item(two));
        MainActivity a = startSystem();
        sys(a).onShowFileChooser(a.systemWebView, v -> seen.add(v), null);
        // The system view picks item 1 and the X5 view item 2, and both must read every clip item.
        shadowOf(a).receiveResult(choose(a, 1).intent, Activity.RESULT_OK, result);
        MainActivity b = startX5();
        x5(b).onShowFileChooser(b.x5WebView, v -> seen.add(v), null);
        shadowOf(b).receiveResult(choose(b, 2).intent, Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[] {one, two}, (Uri[]) seen.get(0));
        assertArrayEquals(new Uri[] {one, two}, (Uri[]) seen.get(1));
    }

    @Test
    public void cancelledChooserAnswersNull() {
        MainActivity a = startSystem();
        sys(a).onShowFileChooser(a.systemWebView, v -> seen.add(v), null);
        // RESULT_CANCELED answers the page with null.
        shadowOf(a).receiveResult(choose(a, 0).intent, Activity.RESULT_CANCELED, null);
        MainActivity b = startX5();
        x5(b).openFileChooser(v -> seen.add(v), "", "");
        // Backing out of the menu without choosing also answers null once the looper runs, so the
        // list ends as two nulls.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        idle(10);
        assertEquals(Arrays.asList(null, null), seen);
    }

    // ---- JS bridge

    @Test
    public void systemBridgeGetSourceSetsEnabled() {
        MainActivity a = startSystem();
        // registered under the name the code yields (the inner text of a hidden string)
        SystemJsBridge bridge = (SystemJsBridge) shadowOf(a.systemWebView).getJavascriptInterface("x5jDvMSLx5RlxINqYXZhX29iaseUZcSDx5THlsSN");
        // the answers compared with are what the bridge's own decoder yields: its literals as written
        bridge.getSource("true");
        // Results follow the literals: "true" leaves videoPortrait false, the next literal sets
        // it, and the last clears it.
        assertFalse(MainApplication.videoPortrait);
        bridge.getSource("w7xdp2xOa9YpfWu5lwVaNUCIi2Y4DyDB");
        assertTrue(MainApplication.videoPortrait);
        // openImage between the getSource calls leaves videoPortrait as it was.
        bridge.openImage("http://localhost:8080/a.png");
        assertTrue(MainApplication.videoPortrait);
        bridge.getSource("x5atp0cDzJJttTmdSOpuBLRncKdjFwHM");
        assertFalse(MainApplication.videoPortrait);
    }

    @Test
    public void x5BridgeGetSourceSetsEnabled() {
        MainActivity a = startX5();
        // registered under "" (a hidden string)
        X5JsBridge bridge = (X5JsBridge) shadowOf(pageView(a)).getJavascriptInterface("");
        // For the X5 bridge, "true" sets videoPortrait, an unknown value leaves it, and "false"
        // clears it.
        bridge.getSource("true");
        assertTrue(MainApplication.videoPortrait);
        bridge.openImage("http://localhost:8080/a.png");
        bridge.getSource("other");
        assertTrue(MainApplication.videoPortrait);
        bridge.getSource("false");
        assertFalse(MainApplication.videoPortrait);
    }
}
