/*
 * Handles clicks for many views on the main browser screen. The integer passed at construction
 * picks the behavior in one switch. Each instance holds the activity and that kind, and onClick
 * uses them to do one of these: hide or show frames, pause downloads, lock the orientation, or
 * move the active web view back, forward or reload. It can also open the flash screen after
 * probing the camera, or store one value in both an in-memory table and shared preferences before
 * loading the home page. Strings handed to the system come from decode followed by
 * StringDecoder.decodeText.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Hashtable;

import app.download.ActiveDownloads;
import app.util.AppUtils;
import app.util.CacheHelper;
import app.browser3.MainActivity;
import app.web.core.R;
import app.browser3.StringDecoder;
import app.camera.activity.FlashActivity;
import app.core.ui.web.WebContentView;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Activity whose views, web views and methods every branch reads or changes; the listener
     * keeps it for as long as the view keeps the listener.
     */
    public final MainActivity activity;
    /**
     * Values 0 to 13 have their own cases; any other value falls to the default, which shows the
     * error frame and loads a decoded URL into the offline web view.
     */
    public final int kind;

    public ActionClickListener(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;

    }

    public static void ignore(String first, String second) {}

    // Decodes Base64 text, keeps the second part after splitting and applies the replacements.
    public static String decode(String encoded) {
        String part;
        // Any failure inside the try, such as invalid Base64 or a split that yields fewer than two
        // parts, makes decode return its input unchanged instead of throwing.
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            String text = new String(bytes);
            String[] parts = text.split("");
            part = parts[1];
        } catch (Exception e) {
            return encoded;
        }
        // Escaped single quotes are turned back into plain quotes before the remaining
        // replacements run on the text.
        String unquoted = part.replace("\\'", "'");
        String withBreaks = unquoted.replace("", "\n");
        return withBreaks.replace("", "");
    }

    public static String tag() {
        return "";
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                        
                activity.errorFrame.setVisibility(View.GONE);

                break;
            case 1:
                
                // The start button is enabled and pause disabled before all downloads are paused,
                // so the buttons match the paused state; case 2 does the same but leaves the
                // download panel visible.
                activity.downloadStartButton.setEnabled(true);
                activity.downloadPauseButton.setEnabled(false);
                ActiveDownloads.pauseAll();
                
                activity.downloadPanel.setVisibility(View.GONE);

                break;
            case 2:
                
                activity.downloadStartButton.setEnabled(true);
                activity.downloadPauseButton.setEnabled(false);
                ActiveDownloads.pauseAll();

                break;
            case 3:
                
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 4:
                // A WebContentView container routes navigation to x5WebView, anything else to
                // systemWebView; instanceof is false for null, so a null container reaches the
                // else branch, where the null check skips navigation.
                if (activity.webContainer instanceof WebContentView) {
                    if (activity.webContainer != null && activity.x5WebView.canGoBack()) {
                        activity.x5WebView.goBack();
                    }
                } else {
                    if (activity.webContainer != null && activity.systemWebView.canGoBack()) {
                        activity.systemWebView.goBack();
                    }
                }
                break;
            case 5:
                if (activity.webContainer instanceof WebContentView) {
                    if (activity.webContainer != null && activity.x5WebView.canGoForward()) {
                        activity.x5WebView.goForward();
                    }
                } else {
                    if (activity.webContainer != null && activity.systemWebView.canGoForward()) {
                        activity.systemWebView.goForward();
                    }
                }
                break;
            case 6:
                
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 7:
                
                if (activity.webContainer instanceof WebContentView) {
                    // Reload uses the same container test as back and forward but has no canGo
                    // check, since reloading needs no history.
                    activity.x5WebView.reload();
                } else {
                    activity.systemWebView.reload();
                }
                break;
            case 8:
                
                // Reloads by handing the activity's stored current URL back to loadUrl, and only
                // when a container exists.
                if (activity.webContainer != null) {
                    activity.loadUrl(activity.currentUrl);
                }
                break;
            case 9:
                
                activity.handleBackPress();
                break;
            case 10:
                
                String permission = StringDecoder.decodeText(decode(""));
                String[] permissions = new String[]{permission};
                // On API 23 and above a runtime permission must be asked for, so the
                // one-permission array is requested with request code 1 when it is not yet
                // granted.
                if (Build.VERSION.SDK_INT >= 23 && !AppUtils.hasPermissions(activity, permissions)
                        && activity != null) {
                    if (!AppUtils.hasPermissions(activity, permissions)) {
                        activity.requestPermissions(permissions, 1);
                    }
                }
                
                boolean hasCamera = false;
                Camera camera = null;
                // Camera.open serves as a probe: it returns null when there is no back-facing
                // camera and throws when the camera is unavailable, and both cases leave hasCamera
                // false.
                try {
                    camera = Camera.open();
                    hasCamera = camera != null;
                } catch (Exception e) {
                    hasCamera = false;
                }
                // A successfully opened camera is released at once so the device is free again
                // before FlashActivity starts.
                if (hasCamera) {
                    if (camera != null) {
                        camera.release();
                    }
                }
                if (hasCamera) {
                    activity.startActivity(new Intent(activity, FlashActivity.class));
                } else {
                    Toast.makeText(activity, activity.getString(R.string.camera_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case 11:
                
                // Only shows a confirmation toast; this listener does nothing else for this kind.
                AppUtils.showToast(activity, activity.getString(R.string.copy_url_toast));
                break;
            case 12:
                
                // The same key and value go into CacheHelper.values for immediate use and into a
                // private preferences file so they persist; commit writes synchronously and its
                // boolean result is ignored.
                activity.offlineFrame.setVisibility(View.GONE);
                String cacheKey = StringDecoder.decodeText(decode(""));
                Hashtable<String, String> cacheValues = CacheHelper.values;
                String cacheValue = decode("");
                cacheValues.put(cacheKey, cacheValue);
                SharedPreferences preferences = activity
                        .getSharedPreferences(StringDecoder.decodeText(decode("")), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(cacheKey, cacheValue);
                editor.commit();
                // The home page loads only after the value is stored, and permissions are
                // requested after that.
                activity.loadHomeUrl();
                activity.requestPermissionsIfNeeded();
                break;
            case 13:
                
                // Shows the error frame and loads a decoded URL into the offline web view; the
                // default branch does the same with its own encoded input.
                activity.errorFrame.setVisibility(View.VISIBLE);
                WebView privacyView = activity.offlineWebView;
                String privacyUrl = StringDecoder.decodeText(decode(""));
                privacyView.loadUrl(privacyUrl);
                break;
            default:
                
                activity.errorFrame.setVisibility(View.VISIBLE);
                WebView termsView = activity.offlineWebView;
                String termsUrl = StringDecoder.decodeText(decode(""));
                termsView.loadUrl(termsUrl);

                break;
        }

    }
}
