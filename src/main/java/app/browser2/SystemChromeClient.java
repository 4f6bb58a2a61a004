/*
 * Handles browser-chrome events for a system WebView on behalf of one SystemPageController, whose
 * public fields it reads and writes. JS alerts and confirms become non-cancelable AppDialogs
 * answered through SystemJsResultAction, full-screen video adds a custom view to the window's
 * decor view and removes it again, and load progress drives the controller's progress bar and page
 * visibility. decodeString turns the stored setting values it compares against into plain text.
 * File choosing and permission requests are handed to MainActivity and TaskRunner on the UI
 * thread.
 */
package app.browser2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.AppDialog;
import app.browser.OverlayCountdown;
import app.browser3.MainActivity;
import app.browser3.MainApplication;
import app.config.AppConfig;
import dispatch.TaskRunner;
import app.util.BusEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public final class SystemChromeClient extends WebChromeClient {

    /**
     * The page this client serves; its customView and customViewCallback are set together in
     * onShowCustomView and cleared in onHideCustomView.
     */
    public final SystemPageController browserView;

    public SystemChromeClient(SystemPageController browserView) {
        this.browserView = browserView;
        new ArrayList<>();
        marker();
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void pause(String first, String second) {
    }

    // Returns a fixed marker string.
    public static String marker() {
        return "xe9wiota28z2ybvjsd8cypq3pp";
    }

    // Decodes an obfuscated Base64 string; returns the input unchanged if it cannot be decoded.
    public static String decodeString(String encoded) {
        // Example: if the Base64 text decodes to "x" + separator + "it\\'s\\nok\\r", the result is
        // "it's", a newline, then "ok".
        String decoded;
        try {
            SystemClock.uptimeMillis();
            // Base64 flag 0 is DEFAULT; malformed input throws IllegalArgumentException, which
            // returns the input unchanged.
            byte[] bytes = Base64.decode(encoded, 0);
            String text = new String(bytes);
            marker();
            pause("b\u00f9\u0111", "b\u00f9\u0111");
            // Only the segment after the first separator is kept; a string without the separator
            // throws on parts[1] and is also returned unchanged, and text after a second separator
            // is dropped.
            String[] parts = text.split("b\u00f9\u0111");
            Resources.getSystem();
            decoded = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        Resources.getSystem();
        marker();
        Locale.getDefault();
        marker();
        pause("'", "'");
        // The unescaping runs outside the try, after a successful split: escaped quotes first,
        // then literal backslash-n becomes a newline, then literal backslash-r is removed.
        String unescaped = decoded.replace("\\'", "'");
        TimeUnit.values();
        marker();
        pause("\\n", "\\n");
        marker();
        pause("\n", "\n");
        String withNewlines = unescaped.replace("\\n", "\n");
        Calendar.getInstance();
        marker();
        marker();
        pause("", "");
        String result = withNewlines.replace("\\r", "");
        Collections.emptySet();
        marker();
        return result;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        SystemPageController browserView = this.browserView;
        // The loading view is inflated once on first request and the same instance is returned
        // afterwards.
        if (browserView.videoLoadingView == null) {
            browserView.videoLoadingView = LayoutInflater.from(browserView.activity).inflate(R.layout.app, null);
        }

        View loadingView = browserView.videoLoadingView;
        marker();
        return loadingView;
    }

    @Override
    public final void onHideCustomView() {
        // With full screen disabled no custom view is ever added, so there is nothing to undo.
        if (!AppConfig.fullscreenDisabled) {
            SystemPageController browserView = this.browserView;
            // Returns early when no custom view is shown, so repeated hide calls are harmless.
            if (browserView.customView == null) {
                marker();
                return;
            }

            String orientationSetting = AppConfig.orientation;
            marker();
            System.currentTimeMillis();
            // Landscape is restored only when AppConfig.orientation equals the decoded setting;
            // any other value gives portrait.
            int orientation = !orientationSetting.equals(decodeString("x5rHnMSRYsO5xJFmYWxzZWLDucSRYu6fiMST")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            Activity activity = browserView.activity;
            activity.setRequestedOrientation(orientation);

            // The view is detached and the field cleared before the callback runs, so a new
            // onShowCustomView triggered from the callback sees no stale view.
            browserView.customView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(browserView.customView);
            browserView.customView = null;
            browserView.customViewCallback.onCustomViewHidden();
            browserView.webView.setVisibility(View.VISIBLE);

            // Exit full screen mode
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).applyFullscreen(AppConfig.fullscreen);
            }
        }

        marker();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Any failure to build or show the dialog cancels the alert, so the page script is never
        // left waiting.
        SystemPageController browserView = this.browserView;
        Activity activity;
        try {
            activity = browserView.activity;
        } catch (Exception exception) {
            return true;
        }

        Context context = browserView.activity;
        try {
            // Both buttons end the alert: OK uses kind 1 to confirm and Cancel uses kind 0 to
            // cancel.
            AppDialog dialog = new AppDialog(activity);
            dialog.title = context.getString(R.string.title_alert);
            dialog.message = message;
            String confirmText = context.getString(R.string.ok);
            SystemJsResultAction confirmAction = new SystemJsResultAction(result, 1);
            dialog.positiveText = confirmText;
            dialog.positiveListener = confirmAction;
            String cancelText = context.getString(R.string.cancel);
            SystemJsResultAction cancelAction = new SystemJsResultAction(result, 0);
            dialog.negativeText = cancelText;
            dialog.negativeListener = cancelAction;
            // A non-cancelable dialog keeps the JsResult from being dropped by a back press or an
            // outside tap; only a button answers it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception exception) {
            // The dialog could not be shown: the alert is cancelled so the page's script goes on.
            result.cancel();
        }
        // True tells the WebView that this client answers the alert itself.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        SystemPageController browserView = this.browserView;
        // Same dialog as onJsAlert but with kinds 3 and 2, and without a fallback when showing the
        // dialog fails.
        AppDialog dialog = new AppDialog(browserView.activity);
        Context context = browserView.activity;
        dialog.title = context.getString(R.string.title_confirm);
        dialog.message = message;
        String confirmText = context.getString(R.string.ok);
        SystemJsResultAction confirmAction = new SystemJsResultAction(jsResult, 3);
        dialog.positiveText = confirmText;
        dialog.positiveListener = confirmAction;
        String cancelText = context.getString(R.string.cancel);
        SystemJsResultAction cancelAction = new SystemJsResultAction(jsResult, 2);
        dialog.negativeText = cancelText;
        dialog.negativeListener = cancelAction;
        dialog.setCancelable(false);
        dialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        // The request is handed to TaskRunner with kind 4 on the UI thread; the decision on it is
        // made there.
        browserView.activity.runOnUiThread(new TaskRunner(this, 4, permissionRequest));
        marker();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        SystemPageController browserView = this.browserView;
        int currentProgress = browserView.progress;
        // Example: with progress at 95 after the 0 to 95 run, a report of 50 starts a 100 ms run
        // from 95 to 100, and each later report at 40 or above restarts it from the current value.
        if (currentProgress >= 95 && newProgress >= 40) {
            browserView.animateProgress(currentProgress, 100, 100);
        }

        // Hide the progress bar once the page is 40% loaded.
        if (newProgress >= 40 && browserView.progressBar.getVisibility() == View.VISIBLE) {
            // Once the page reports at least 40, the bar is hidden directly whatever the animation
            // is doing.
            browserView.progressBar.setVisibility(View.GONE);
        }

        // Show the page once it is 60% loaded.
        if (newProgress >= 60 && browserView.webView.getVisibility() != View.VISIBLE) {
            // The page view is shown at 60 or later; onPageFinished-style handling elsewhere is
            // not needed for this.
            browserView.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(webView, newProgress);
        marker();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        SystemPageController browserView = this.browserView;

        // The host may be null, in which case the title is not shown anywhere.
        MainActivity client = browserView.host;
        if (client != null) {
            client.showInAddressBar(title);
        }

        marker();
    }

    @Override
    public final void onShowCustomView(View customView, WebChromeClient.CustomViewCallback customViewCallback) {
        // Event 332341 is posted before any view changes, so its subscribers run while the page
        // view is still visible.
        BusEvent event = new BusEvent(332341);
        EventBus.getDefault().post(event);
        String orientation = AppConfig.orientation;
        marker();
        pause("ZGbEk2LDucSRdHJ1ZWLDucSR7p+IZMSV", "ZGbEk2LDucSRdHJ1ZWLDucSR7p+IZMSV");
        // videoPortrait is true only when AppConfig.orientation equals the decoded setting value;
        // videoFullscreen is set even when full screen is disabled.
        MainApplication.videoPortrait = decodeString("ZGbEk2LDucSRdHJ1ZWLDucSR7p+IZMSV").equals(orientation);
        MainApplication.videoFullscreen = true;

        SystemPageController browserView = this.browserView;
        Activity activity = browserView.activity;
        // Full screen is applied to a MainActivity before checking fullscreenDisabled, so it
        // happens in both branches.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).applyFullscreen(true);
        }

        boolean fullscreenDisabled = AppConfig.fullscreenDisabled;
        Activity hostActivity = browserView.activity;
        if (fullscreenDisabled) {
            // With full screen disabled the video view is refused at once and the page stays
            // visible.
            customViewCallback.onCustomViewHidden();
        } else {
            browserView.webView.setVisibility(View.GONE);

            // A custom view is already shown: release the new one
            if (browserView.customView != null) {
                // Refuses the second view; the early return also skips the popup below.
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(customView, customViewCallback);
                marker();
                return;
            }

            // Add the full screen view
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }

            // A View can have only one parent, so it is detached from any previous parent first,
            // otherwise addView would throw.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            browserView.customView = customView;
            ((ViewGroup) hostActivity.getWindow().getDecorView()).addView(browserView.customView, layoutParams);
            // Stored with the view so onHideCustomView can notify the WebView when the video
            // leaves full screen.
            browserView.customViewCallback = customViewCallback;
        }

        // Bring the popup menu over the full screen view
        if (AppConfig.showPopupHint) {
            // This step requires the host activity to be a MainActivity with an orientationPopup,
            // and it runs even when the video view was refused.
            MainActivity mainActivity = (MainActivity) hostActivity;
            PopupWindow orientationPopup = mainActivity.orientationPopup;
            orientationPopup.showAsDropDown(mainActivity.findViewById(R.id.findResultView));
            new OverlayCountdown(orientationPopup).start();
        }

        super.onShowCustomView(customView, customViewCallback);
        marker();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        MainActivity mainActivity = (MainActivity) browserView.activity;
        // The callback is kept on the activity until a file is picked; with true returned, the
        // WebView waits for that callback to be answered.
        mainActivity.systemUploadMessages = filePathCallback;
        mainActivity.showFileSourceChooser();
        return true;
    }
}
