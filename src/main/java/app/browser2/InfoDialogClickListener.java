/*
 * Handles a button press in several different dialogs, picking its action from the integer kind
 * set at construction. The two fields payload and target hold objects whose types depend on that
 * kind, so each branch casts them differently. The branches grant a geolocation request, pass a
 * URL to the main activity, start an activity from a URL, or save an image on a background thread.
 * decodePayload turns a Base64 string into the text used as the intent action.
 */
package app.browser2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.browser3.MainActivity;
import app.browser3.StringDecoder;
import app.util.ImageLongClickListener;
import app.util.ImageSaveTask;
import app.util.UpdateChecker;

public final class InfoDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 means a geolocation grant, 1 means an update URL, 2 means an intent start, and any other
     * value means an image save.
     */
    public final int kind;
    public final Object payload;
    /**
     * Its runtime type must match the kind, or the cast in onClick throws ClassCastException.
     */
    public final Object target;

    public InfoDialogClickListener(Object payload, int kind, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        marker();
    }

    /**
     * The URL is stored as payload even though it comes second in the argument list.
     */
    public InfoDialogClickListener(Object target, String url, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = url;
        marker();
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    String url = ((WebView.HitTestResult) this.target).getExtra();
                    // The button index is passed to ImageSaveTask. An index of 3 or more saves
                    // nothing and only cancels the dialog.
                    if (index < 3) {
                        Activity activity = ((ImageLongClickListener) this.payload).activity;
                        ImageSaveTask task = new ImageSaveTask(url, activity, index, 0);
                        // The save runs on a new thread so the click callback returns without
                        // waiting for it.
                        new Thread(task).start();
                    }
                    dialog.cancel();
                    InfoDialogClickListener.marker();
                    return;
                }
                Uri uri = Uri.parse((String) this.payload);
                InfoDialogClickListener.marker();
                InfoDialogClickListener.log("YmTEh8eaYsSHdzdydW40akVoY2VVWmNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMbFpKUlZmSGxHWEVnMkxIbk1TRseaYsSHx5zHnMSJ", "YmTEh8eaYsSHdzdydW40akVoY2VVWmNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMbFpKUlZmSGxHWEVnMkxIbk1TRseaYsSHx5zHnMSJ");
                // The action is decodePayload's result run through StringDecoder.decodeText. If
                // decoding fails, the encoded string itself goes to decodeText.
                String action = StringDecoder.decodeText(InfoDialogClickListener.decodePayload("YmTEh8eaYsSHdzdydW40akVoY2VVWmNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMbFpKUlZmSGxHWEVnMkxIbk1TRseaYsSHx5zHnMSJ"));
                Intent intent = new Intent(action, uri);
                ((MainActivity) this.target).startActivity(intent);
                dialog.dismiss();
                InfoDialogClickListener.marker();
                return;
            }
            // For kind 1 the URL is handed to the host activity, and the dialog is left to close
            // on its own.
            MainActivity mainActivity = ((UpdateChecker) this.target).host;
            mainActivity.handleUrl(mainActivity, (String) this.payload);
            InfoDialogClickListener.marker();
            return;
        }
        String origin = (String) this.payload;
        ((GeolocationPermissionsCallback) this.target).invoke(origin, true, true);
        dialog.dismiss();
        InfoDialogClickListener.marker();
    }

    public static String marker() {
        return "oy0nrlx0kis76c6puiogtzmtg";
    }

    public static void log(String first, String second) {}

    // Base64-decodes the input, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodePayload(String encoded) {
        try {
            VelocityTracker.obtain();
            // A flag of 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException,
            // which the catch below turns into returning the input.
            byte[] bytes = Base64.decode(encoded, 0);
            String decoded = new String(bytes);
            InfoDialogClickListener.marker();
            InfoDialogClickListener.log("\u01dab\u0107", "\u01dab\u0107");
            String[] parts = decoded.split("\u01dab\u0107");
            Collections.emptyList();
            // If the separator is absent, split gives one element, so parts[1] throws and the
            // input is returned unchanged.
            String text = parts[1];
            InfoDialogClickListener.marker();
            InfoDialogClickListener.marker();
            System.nanoTime();
            // Unescaping runs in order: escaped quotes become quotes, then "\n" becomes a newline,
            // then "\r" is removed.
            text = text.replace("\\'", "'");
            Calendar.getInstance();
            InfoDialogClickListener.marker();
            InfoDialogClickListener.log("\\n", "\\n");
            InfoDialogClickListener.marker();
            InfoDialogClickListener.log("\n", "\n");
            text = text.replace("\\n", "\n");
            Executors.defaultThreadFactory();
            InfoDialogClickListener.marker();
            InfoDialogClickListener.log("\\r", "\\r");
            InfoDialogClickListener.marker();
            SystemClock.uptimeMillis();
            text = text.replace("\\r", "");
            Looper.getMainLooper();
            InfoDialogClickListener.marker();
            return text;
        } catch (Exception e) {
            InfoDialogClickListener.marker();
            return encoded;
        }
    }
}
