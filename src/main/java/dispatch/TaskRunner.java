/*
 * Runs one of seven tasks chosen by an integer kind: loading a URL, passing a URL to the
 * activity's handler with a posted follow-up, answering web page permission requests for the
 * system and X5 web clients, announcing a saved file with a dialog, and showing a toast. What
 * target and payload hold depends on kind, so callers must pair them with the casts in run, or a
 * ClassCastException follows. decodeFromBase64 supplies the strings the branches compare and pass
 * on. Calls whose results are discarded, such as emptyString and noop, change no outcome.
 */
package dispatch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.browser3.R;
import app.browser3.MainActivity;
import app.browser3.StringDecoder;
import app.task.PermissionCallback;
import app.browser.DialogClickListener;
import app.browser.DismissListener;
import app.browser.WebDownloadListener;
import app.util.AppUtils;
import app.browser2.SystemChromeClient;
import app.browser2.X5ChromeClient;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

// Runnable that performs one of several tasks, selected by kind.
public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run; values other than 1 to 7 make run do nothing.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Arguments come in the order target, kind, payload, which differs from the field order.
     */
    public TaskRunner(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        emptyString();
    }

    /**
     * Always returns a constant, and every call site in this class ignores the result.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * Ignores both arguments.
     */
    public static void noop(String ignoredA, String ignoredB) {
    }

    // Decodes an encoded string; returns the input unchanged if it cannot be decoded.
    public static String decodeFromBase64(String encoded) {
        String selected;
        try {
            Resources.getSystem();
            // Base64.DEFAULT accepts standard Base64; malformed input throws
            // IllegalArgumentException, which the catch turns into returning the input unchanged.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Locale.getDefault();
            // Bytes are read with the platform default charset.
            String decoded = new String(bytes);
            emptyString();
            ViewConfiguration.getPressedStateDuration();
            String[] parts = decoded.split("");
            ViewConfiguration.getLongPressTimeout();
            // A split with fewer than two parts throws an index error, which also falls into the
            // catch.
            selected = parts[1];
        } catch (Exception e) {
            emptyString();
            return encoded;
        }
        SystemClock.elapsedRealtime();
        emptyString();
        Calendar.getInstance();
        emptyString();
        noop("'", "'");
        // Turns backslash-escaped single quotes into plain quotes.
        String unescaped = selected.replace("\\'", "'");
        Collections.emptySet();
        emptyString();
        Thread.yield();
        emptyString();
        Thread.yield();
        String withNewlines = unescaped.replace("", "\n");
        System.currentTimeMillis();
        emptyString();
        noop("", "");
        emptyString();
        TimeUnit.values();
        String result = withNewlines.replace("", "");
        emptyString();
        return result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                ((MainActivity) this.target).loadUrl((String) this.payload);
                emptyString();
                return;
            }
            case 2: {
                PermissionCallback callback = (PermissionCallback) this.target;
                MainActivity activity = (MainActivity) callback.owner;
                // A false result from handleUrl means the activity did not take the URL, so a
                // follow-up task wrapping this runner is posted to the activity's mainHandler to
                // run later rather than inside this call.
                if (!activity.handleUrl(activity.self, (String) this.payload)) {
                    ((MainActivity) callback.owner).mainHandler.post(new app.dispatch.TaskRunner(10, this));
                }
                emptyString();
                return;
            }
            case 3: {
                WebDownloadListener downloadListener = (WebDownloadListener) this.target;
                MainActivity host = downloadListener.host;
                // Same pattern as kind 2, but the activity comes from a download listener's host.
                if (!host.handleUrl(host.self, (String) this.payload)) {
                    downloadListener.host.mainHandler.post(new app.dispatch.TaskRunner(11, this));
                }
                emptyString();
                return;
            }
            case 4: {
                PermissionRequest permissionRequest = (PermissionRequest) this.payload;
                String[] resources = permissionRequest.getResources();
                SystemChromeClient chromeClient = (SystemChromeClient) this.target;
                chromeClient.getClass();
                // Reading resources up front means a null array from getResources would throw
                // here.
                int length = resources.length;
                emptyString();
                Runtime.getRuntime();
                String permission = "";
                // Each matching resource overwrites permission, so the last match wins; with two
                // matching resources the string chosen for the second is the one checked.
                for (int i = 0; i < length; i++) {
                    String resource = resources[i];
                    emptyString();
                    if (!resource.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                        emptyString();
                        noop("", "");
                        if (resource.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                            emptyString();
                            noop("", "");
                            permission = StringDecoder.decodeText(decodeFromBase64(""));
                        }
                    } else {
                        emptyString();
                        noop("", "");
                        permission = StringDecoder.decodeText(decodeFromBase64(""));
                    }
                    emptyString();
                    Parcel.obtain();
                    if (!resource.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                        emptyString();
                        noop("", "");
                        if (!resource.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                            // Skipping here keeps any value set earlier in this iteration.
                            continue;
                        }
                    }
                    emptyString();
                    noop("", "");
                    permission = StringDecoder.decodeText(decodeFromBase64(""));
                }
                // Kind 18 tells the callback which follow-up applies to the system client.
                PermissionCallback check = new PermissionCallback(18, chromeClient);
                // An empty permission means no resource matched, so no check is started.
                if (!"".equals(permission)) {
                    AppUtils.checkPermissionsWithCallback(chromeClient.browserView.activity, check, permission);
                }
                // Without the app's permission the page gets nothing
                if (Boolean.FALSE.equals(check.result)) {
                    permissionRequest.deny();
                    return;
                }
                // Only an explicit FALSE denies; TRUE or null both grant every requested resource,
                // not only the one that matched.
                permissionRequest.grant(permissionRequest.getResources());
                emptyString();
                return;
            }
            case 5: {
                // Mirrors kind 4 for the X5 request type, using a kind 19 callback and the
                // client's host activity.
                com.tencent.smtt.export.external.interfaces.PermissionRequest permissionRequest = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.payload;
                String[] resources = permissionRequest.getResources();
                X5ChromeClient chromeClient = (X5ChromeClient) this.target;
                chromeClient.getClass();
                int length = resources.length;
                emptyString();
                Locale.getDefault();
                String permission = "";
                for (int i = 0; i < length; i++) {
                    String resource = resources[i];
                    emptyString();
                    noop("", "");
                    if (!resource.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                        emptyString();
                        Calendar.getInstance();
                        if (resource.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                            emptyString();
                            noop("", "");
                            permission = StringDecoder.decodeText(decodeFromBase64(""));
                        }
                    } else {
                        emptyString();
                        noop("", "");
                        permission = StringDecoder.decodeText(decodeFromBase64(""));
                    }
                    emptyString();
                    TimeUnit.values();
                    if (!resource.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                        emptyString();
                        noop("", "");
                        if (!resource.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                            continue;
                        }
                    }
                    emptyString();
                    Looper.getMainLooper();
                    permission = StringDecoder.decodeText(decodeFromBase64(""));
                }
                PermissionCallback check = new PermissionCallback(19, chromeClient);
                if (!"".equals(permission)) {
                    AppUtils.checkPermissionsWithCallback(chromeClient.host.activity, check, permission);
                }
                // Same rule as kind 4: any result other than FALSE leads to granting all requested
                // resources.
                if (Boolean.FALSE.equals(check.result)) {
                    permissionRequest.deny();
                    return;
                }
                permissionRequest.grant(permissionRequest.getResources());
                emptyString();
                return;
            }
            case 6: {
                File file = (File) this.target;
                // The target is a File and the payload a Context; the Uri is built from the
                // absolute path string.
                Uri fileUri = Uri.parse(file.getAbsolutePath());
                emptyString();
                Looper.getMainLooper();
                // The broadcast action comes from the decoder, and the broadcast goes out before
                // the dialog is built.
                String action = StringDecoder.decodeText(decodeFromBase64(""));
                Intent intent = new Intent(action, fileUri);
                Context context = (Context) this.payload;
                context.sendBroadcast(intent);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(R.string.image_menu_title);
                // The saved_message resource is a format string whose placeholder receives the
                // file's path.
                alertDialogBuilder.setMessage(String.format(context.getString(R.string.saved_message), file));
                // Cancel goes to a DismissListener of kind 5, while OK hands this runner to
                // DialogClickListener so it can reach the file and context.
                DismissListener dismissListener = new DismissListener(5);
                alertDialogBuilder.setNegativeButton(R.string.cancel, dismissListener);
                DialogClickListener openListener = new DialogClickListener(1, this);
                alertDialogBuilder.setPositiveButton(R.string.ok, openListener);
                Dialog dialog = alertDialogBuilder.create();
                // With setCancelable(false), back presses do not dismiss the dialog, so it closes
                // only through one of its two buttons.
                dialog.setCancelable(false);
                dialog.show();
                emptyString();
                return;
            }
            case 7: {
                String text = (String) this.target;
                // The target is the message text and the payload the context; the toast uses the
                // long duration.
                Toast.makeText((Context) this.payload, text, Toast.LENGTH_LONG).show();
                emptyString();
                return;
            }
        }
    }
}
