/*
 * Handles a dialog button press in one of three ways chosen by kind. Kind 0 shows the download
 * panel of a MainActivity, wires its start, close and pause buttons, then starts the download by
 * clicking start. Kind 1 opens a File in another app through an Intent whose action comes from a
 * decoded string, and shows a toast when no app accepts it. Any other kind ends the process when
 * the payload string equals a decoded constant. decodeText turns Base64 input into a string by
 * splitting on a separator and unescaping.
 */
package app.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;

import app.browser3.MainActivity;
import app.browser3.StringDecoder;
import dispatch.TaskRunner;
import app.config.AppConfig;
import app.util.ToastRunnable;

/**
 * kind 0 expects payload to be a DownloadConfirmTask whose activity is a MainActivity; kind 1 a
 * TaskRunner whose payload is an Activity and whose target is a File; any other kind a non-null
 * String.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction and picks the onClick branch; payload is cast to the type that branch
     * expects, so a mismatch throws ClassCastException.
     */
    public final int kind;
    public final Object payload;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                DownloadConfirmTask confirmTask = (DownloadConfirmTask) this.payload;
                String url = (String) confirmTask.url;
                MainActivity mainActivity = (MainActivity) confirmTask.activity;
                mainActivity.downloadPanel.setVisibility(View.VISIBLE);
                // The start listener must be set before performClick, because performClick fires
                // whichever listener is attached at that moment, which here is the one carrying
                // the url.
                mainActivity.downloadStartButton.setOnClickListener(new ActionClickListener2(mainActivity, url, 0));
                mainActivity.downloadStartButton.performClick();
                mainActivity.downloadCloseButton.setOnClickListener(new ActionClickListener(mainActivity, 1));
                mainActivity.downloadPauseButton.setOnClickListener(new ActionClickListener(mainActivity, 2));
                dialog.dismiss();
                marker();
                return;
            case 1:
                TaskRunner taskRunner = (TaskRunner) this.payload;
                // Dismissing first closes the dialog even when the Intent below finds no app.
                dialog.dismiss();
                try {
                    marker();
                    ignore("7p+Iw7nEj8O6ZsSLeDVySG5NU0h4NVJseElOaGJtUnliMmxrTG1sdWRHVnVkQzVoWTNScGIyNHVWa2xGVjhlVVpjU0R3N3pEdXNTSsO6ZsSLZcecxI8=", "7p+Iw7nEj8O6ZsSLeDVySG5NU0h4NVJseElOaGJtUnliMmxrTG1sdWRHVnVkQzVoWTNScGIyNHVWa2xGVjhlVVpjU0R3N3pEdXNTSsO6ZsSLZcecxI8=");
                    // The text is decoded twice, first by the local decodeText and then by
                    // StringDecoder.decodeText, and that order must be kept.
                    String action = StringDecoder.decodeText(decodeText("7p+Iw7nEj8O6ZsSLeDVySG5NU0h4NVJseElOaGJtUnliMmxrTG1sdWRHVnVkQzVoWTNScGIyNHVWa2xGVjhlVVpjU0R3N3pEdXNTSsO6ZsSLZcecxI8="));
                    Intent intent = new Intent(action);
                    if (Build.VERSION.SDK_INT >= 24) {
                        Context context = (Context) taskRunner.payload;
                        String packageName = ((Context) taskRunner.payload).getPackageName();
                        marker();
                        ViewConfiguration.getLongPressTimeout();
                        // The authority is the package name plus a decoded suffix; getUriForFile
                        // throws IllegalArgumentException unless it matches a provider declared in
                        // the manifest.
                        Uri uri = FileProvider.getUriForFile(context, packageName + StringDecoder.decodeText(decodeText("xavun4jEkcO6ZsSLWldURWljZVVaY1NETG1acGJHVlFjbTkyYVdSbGNzZVVaY1NEeDVaa3hJcz3DumbEi2THnMSR")), (File) taskRunner.target);
                        // setFlags replaces every flag, so it must come before addFlags, which
                        // keeps it and adds the read grant on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, AppConfig.mimeTypeOf((File) taskRunner.target));
                    } else {
                        // Below API 24 a plain file Uri works and needs no grant, so only the
                        // new-task flag is added.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile((File) taskRunner.target), AppConfig.mimeTypeOf((File) taskRunner.target));
                    }
                    ((Context) taskRunner.payload).startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Only ActivityNotFoundException is caught; any other failure propagates. Here
                    // payload must be an Activity, while the try block only needs a Context.
                    Activity activity = (Activity) taskRunner.payload;
                    String message = e.toString();
                    activity.runOnUiThread(new ToastRunnable(activity, message, Toast.LENGTH_SHORT));
                }
                marker();
                return;
            default:
                // Reached by every kind other than 0 and 1; a null payload makes equals throw
                // NullPointerException.
                String exitOnCancel = (String) this.payload;
                marker();
                if (exitOnCancel.equals(decodeText("w7nHmMSNw7pmxIt0cnVlw7pmxIvDusO8xI0="))) {
                    Collections.emptyList();
                    // Exits the whole process with status 0, not just the activity.
                    System.exit(0);
                }
                marker();
                return;
        }
    }

    /**
     * Takes kind before payload, the reverse of the other listeners' constructors.
     */
    public DialogClickListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        marker();
    }

    public static void ignore(String first, String second) {

    }

    // Base64-decodes the text and returns the part after the separator; on any error returns the input
    public static String decodeText(String encoded) {
        // Only parts[1] is returned, the text between the first and second separator; a missing
        // separator throws ArrayIndexOutOfBoundsException and invalid Base64 throws
        // IllegalArgumentException, and both fall into the catch that returns the input unchanged.
        String text;
        try {
            Parcel.obtain();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Resources.getSystem();
            String decoded = new String(bytes);
            marker();
            ignore("\u00faf\u010b", "\u00faf\u010b");
            // split takes a regex, but the separator has no metacharacters and so matches
            // literally. Example: with separator S, decoded "aSbSc" gives [a, b, c] and b is kept.
            String[] parts = decoded.split("\u00faf\u010b");
            text = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }

        marker();
        ignore("\\'", "\\'");
        marker();

        // These replacements are literal, not regex. Escaped quotes become quotes, then a
        // backslash-n pair becomes a newline.
        text = text.replace("\\'", "'");
        marker();

        ignore("\\n", "\\n");
        marker();

        text = text.replace("\\n", "\n");
        Calendar.getInstance();
        marker();

        ignore("\\r", "\\r");
        marker();

        // A backslash-r pair is removed rather than turned into a carriage return, so "x\r\ny"
        // ends as "x", a newline, then "y".
        text = text.replace("\\r", "");
        Collections.emptySet();
        marker();

        return text;
    }

    public static String marker() {
        String value = "heyscq1cuy86jxqcjjs109e14xksdm";
        return value;
    }
}
