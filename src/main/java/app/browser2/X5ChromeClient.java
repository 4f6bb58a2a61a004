/*
 * Routes the X5 engine's page events to the app. Script alerts, confirms and the geolocation
 * prompt become AppDialog instances, and full-screen video is shown by attaching the engine's view
 * to the window's decor view. Progress and title reports drive the progress bar and the address
 * bar, and file-chooser callbacks are handed to MainActivity. All state it touches lives on the
 * shared X5PageController, chiefly customView, customViewCallback, videoLoadingView and progress.
 * onShowCustomView stores the view and callback that onHideCustomView later removes and signals,
 * so a hide only acts after a matching show.
 */
package app.browser2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser.AppDialog;
import app.browser.OverlayCountdown;
import app.browser.DismissListener;
import app.browser3.MainActivity;
import app.browser3.MainApplication;
import app.browser3.StringDecoder;
import app.config.AppConfig;
import dispatch.TaskRunner;
import app.util.BusEvent;

import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public final class X5ChromeClient extends WebChromeClient {
    /**
     * The controller whose fields this client reads and writes; X5PageController creates this
     * client with itself and registers it on the same web view.
     */
    public final X5PageController host;

    public X5ChromeClient(final X5PageController host) {
        this.host = host;

        new ArrayList<>(); decodeText("");
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflated on the first request and kept on the controller, so every later call returns
        // the same view instance.
        if (host.videoLoadingView == null) {
            host.videoLoadingView = LayoutInflater.from(host.activity).inflate(R.layout.app, null);
        }
        decodeText("");
        return host.videoLoadingView;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        decodeText("");
        final String messagePrefix = StringDecoder.decodeText(decodeText(""));
        try {
            AppDialog dialog = new AppDialog(host.activity);
            dialog.title = host.activity.getString(R.string.title_alert);
            // The message shows only the host part of the page's current URL between the prefix
            // and a suffix, not the full address or the requesting origin.
            dialog.message = messagePrefix + new URL(host.webView.getUrl()).getHost() + StringDecoder.decodeText(decodeText(""));
            dialog.positiveText = StringDecoder.decodeText(decodeText(""));
            dialog.positiveListener = new InfoDialogClickListener(callback, origin, 0);
            dialog.negativeText = StringDecoder.decodeText(decodeText(""));
            dialog.negativeListener = new DismissListener(4);
            dialog.show();
        } catch (Exception e) {
            // The prompt is skipped when the page URL cannot be parsed or the dialog cannot be shown.
        }
        decodeText("");
    }

    @Override
    public void onHideCustomView() {
        // With full screen disabled, onShowCustomView never attaches a view, so only the trailing
        // call runs here.
        if (!AppConfig.fullscreenDisabled) {
            // Guards against a hide with no matching show, and against a second hide after the
            // view was already removed.
            if (host.customView == null) {
                decodeText("");
                return;
            }
            final String orientation = AppConfig.orientation;
            // Portrait is requested for every AppConfig.orientation value except the one compared
            // here, which requests landscape.
            final boolean isPortrait = !orientation.equals(decodeText(""));
            final Activity activity = host.activity;

            activity.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            host.customView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(host.customView);
            // customView is cleared before the engine is told, so a hide triggered again from
            // inside onCustomViewHidden returns at the null check above.
            host.customView = null;
            host.customViewCallback.onCustomViewHidden();
            host.webView.setVisibility(View.VISIBLE);

            // Reapplies the user's own full-screen setting, undoing the applyFullscreen(true) made
            // in onShowCustomView.
            if (activity instanceof MainActivity)
                ((MainActivity) activity).applyFullscreen(AppConfig.fullscreen);
        }
        decodeText("");
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        try {
            AppDialog dialog = new AppDialog(host.activity);
            dialog.title = host.activity.getString(R.string.title_alert);
            dialog.message = message;
            dialog.positiveText = host.activity.getString(R.string.ok);
            // Kinds 1 and 0 make X5JsResultAction confirm or cancel; the dialog can't be dismissed
            // by back or outside taps, so the script's JsResult is always settled by one of the
            // two buttons.
            dialog.positiveListener = new X5JsResultAction(result, 1);
            dialog.negativeText = host.activity.getString(R.string.cancel);
            dialog.negativeListener = new X5JsResultAction(result, 0);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            // The dialog could not be shown: the alert is cancelled so the page's script goes on.
            result.cancel();
        }
        // Returning true tells the engine the app shows the alert itself and will settle the
        // result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AppDialog dialog = new AppDialog(host.activity);
        dialog.title = host.activity.getString(R.string.title_confirm);
        dialog.message = message;
        dialog.positiveText = host.activity.getString(R.string.ok);
        // Kinds 3 and 2 map to confirm and cancel, so the page's confirm() returns true for OK and
        // false for Cancel.
        dialog.positiveListener = new X5JsResultAction(result, 3);
        dialog.negativeText = host.activity.getString(R.string.cancel);
        dialog.negativeListener = new X5JsResultAction(result, 2);
        dialog.setCancelable(false);
        dialog.show();
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The request is not answered here; TaskRunner with kind 5 receives it later on the UI
        // thread.
        host.activity.runOnUiThread(new TaskRunner(this, 5, request));
        decodeText("");
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Near the end of a load the bar is run to full: with the controller's progress at 96 and
        // the engine reporting 50, it animates from 96 to 100 over 100 ms. progress is only read
        // here.
        if (host.progress >= 95 && newProgress >= 40) {
            host.animateProgress(host.progress, 100, 100);
        }
        // The bar is hidden from 40, but the page view is only shown from 60, so at a report of 50
        // the bar is already gone while a hidden page stays hidden.
        if (newProgress >= 40 && host.progressBar.getVisibility() == View.VISIBLE)
            host.progressBar.setVisibility(View.GONE);
        if (newProgress >= 60 && host.webView.getVisibility() != View.VISIBLE)
            host.webView.setVisibility(View.VISIBLE);

        super.onProgressChanged(view, newProgress);
        decodeText("");
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // host.host is the MainActivity given to the controller; when it is null the title is
        // simply not shown.
        final MainActivity mainActivity = host.host;
        if (mainActivity != null) {
            mainActivity.showInAddressBar(title);
        }
        decodeText("");
    }

    @Override
    public void onShowCustomView(final View view, final IX5WebChromeClient.CustomViewCallback callback) {
        EventBus.getDefault().post(new BusEvent(332341));
        final String orientation = AppConfig.orientation;
        decodeText("");
        // videoPortrait is true only when AppConfig.orientation equals the compared value, and
        // videoFullscreen is raised before any view is attached.
        MainApplication.videoPortrait = decodeText("").equals(orientation);
        MainApplication.videoFullscreen = true;

        final Activity activity = host.activity;
        // The activity goes full screen even when full-screen video is disabled; in that case the
        // engine is told at once that the custom view is hidden.
        if (activity instanceof MainActivity)
            ((MainActivity) activity).applyFullscreen(true);
        if (AppConfig.fullscreenDisabled) {
            callback.onCustomViewHidden();
        } else {
            host.webView.setVisibility(View.GONE);
            // A second show while a view is up is refused: the new callback is told the view is
            // hidden, and the existing customView stays in place.
            if (host.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                decodeText("");
                return;
            }
            // A View can have only one parent, so the addView to the decor view below would throw
            // if the engine's view were still attached elsewhere.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            // View and callback are kept on the controller for onHideCustomView, which removes the
            // view and calls this callback.
            host.customView = view;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(host.customView, layoutParams);
            host.customViewCallback = callback;
        }
        if (AppConfig.showPopupHint) {
            final PopupWindow popupWindow = ((MainActivity) activity).orientationPopup;

            // The hint popup is anchored below findResultView and handed to an OverlayCountdown
            // that is started right away.
            popupWindow.showAsDropDown(((MainActivity) activity).findViewById(R.id.findResultView));
            new OverlayCountdown(popupWindow).start();
        }
        super.onShowCustomView(view, callback);
        decodeText("");

    }

    /**
     * The multi-file callback is stored on MainActivity, which must later pass the chosen Uris to
     * it; returning true tells the engine the app will answer.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        ((MainActivity) host.activity).uploadMessages = filePathCallback;
        ((MainActivity) host.activity).showFileSourceChooser();
        return true;
    }

    /**
     * The single-Uri callback goes to uploadMessage, kept apart from the uploadMessages field used
     * by onShowFileChooser.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
        ((MainActivity) host.activity).uploadMessage = uploadMessage;
        ((MainActivity) host.activity).showFileSourceChooser();
        decodeText("");
    }

    // Decodes an obfuscated string literal; returns the input unchanged when it cannot be decoded.
    public static String decodeText(String input) {
        try {
            byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
            return new String(decodedBytes).split("")[1].replace("\\'", "'").replace("", "\n").replace("", "");
        } catch (Exception e) {
            return input;
        }
    }
}
