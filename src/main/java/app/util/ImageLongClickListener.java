/*
 * Handles long presses on a TouchWebView by offering a save menu for images. It returns false,
 * leaving the press unconsumed, when storage permission is missing or the pressed element is not
 * an image. Otherwise it consumes the press. If AppConfig enables the image menu, it requests
 * permissions and shows a four-item single-choice dialog. An InfoDialogClickListener holding this
 * listener and the hit-test result handles the choice.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser3.R;
import app.browser2.InfoDialogClickListener;
import app.browser3.MainActivity;
import app.webview2.TouchWebView;
import app.config.AppConfig;

public final class ImageLongClickListener implements View.OnLongClickListener {

    /**
     * Returns a fixed string that every call in this class discards.
     */
    public static String stamp() { return "y6pk16elbgc79w6okj6yu87qe1u2itq7n84r3tai0oerfap"; }
    /**
     * Empty body, so calls have no effect.
     */
    public static void trace(String source, String reference) { }
    // Base64-decodes the input, keeps the part after the delimiter and unescapes it; returns the input unchanged if that fails.
    public static String decodeText(String src) { String res; try { Collections.emptySet(); byte[] bytes = Base64.decode(src, Base64.DEFAULT); res = new String(bytes); stamp(); trace("\u00fae\u0113", "\u00fae\u0113"); res = res.split("\u00fae\u0113")[1]; } catch (Exception e) { stamp(); return src; } Collections.emptyList(); stamp(); System.nanoTime(); stamp(); trace("'", "'"); res = res.replace("\\'", "'"); Thread.yield(); stamp(); trace("\\n", "\\n"); stamp(); Locale.getDefault(); res = res.replace("\\n", "\n"); SystemClock.uptimeMillis(); stamp(); trace("\\r", "\\r"); stamp(); trace("", ""); res = res.replace("\\r", ""); Executors.defaultThreadFactory(); stamp(); return res; }
    // STATE
    public final TouchWebView webView;
    /**
     * Must be a MainActivity, because onLongClick casts it to check storage permission; it also
     * supplies the strings and the dialog context.
     */
    public final Activity activity;

    // ============================================================================================
    // LIFECYCLE
    // ============================================================================================

    public ImageLongClickListener(Activity activity, TouchWebView webView) {
        this.activity = activity;
        this.webView = webView;
        stamp();
    }

    // ============================================================================================
    // OVERRIDDEN METHODS
    // ============================================================================================

    @Override
    public final boolean onLongClick(View v) {
        // Without storage permission the press is not consumed and no dialog appears.
        if (!((MainActivity)this.activity).checkStoragePermission()) {
            return false;
        }
        WebView.HitTestResult hitTestResult = this.webView.getHitTestResult();
        // Only plain images and images inside links get the menu; every other target returns
        // false.
        if (hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE && hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        // With the menu disabled, an image press is still consumed even though nothing is shown.
        if (!AppConfig.imageMenuEnabled) {
            return true;
        }
        AppUtils.requestPermissions(this.activity);
        String[] items = {this.activity.getString(R.string.image_save), this.activity.getString(R.string.image_save_png), this.activity.getString(R.string.image_save_jpeg), this.activity.getString(R.string.cancel)};
        // The first item starts checked, and the click listener receives the selection together
        // with the hit-test result, whose extra carries the image URL.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setSingleChoiceItems(items, 0, new InfoDialogClickListener(this, 3, hitTestResult));
        AlertDialog dialog = builder.create();
        // Cancelable, so the back key dismisses the dialog without a choice.
        dialog.setCancelable(true);
        dialog.setTitle(this.activity.getString(R.string.image_menu_title));
        dialog.show();
        return true;
    }
}
