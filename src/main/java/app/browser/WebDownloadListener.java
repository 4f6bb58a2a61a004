/*
 * Passes every WebView download request to background work. It wraps the URL in a TaskRunner with
 * code 3 and hands it to AppUtils.getWorker(), so the UI thread returns at once. The user agent,
 * content disposition, MIME type and length are not forwarded. decodeWrapped uses the same
 * unwrapping scheme as the other listeners, but with its own separator.
 */
package app.browser;

import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.DownloadListener;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import dispatch.TaskRunner;
import app.util.AppUtils;
import app.browser3.MainActivity;

/**
 * Passes download requests to work submitted to AppUtils.getWorker().
 */
public final class WebDownloadListener implements DownloadListener {
    /**
     * Not read in this class; a TaskRunner reaches it through the listener passed to it.
     */
    public final MainActivity host;
    public WebDownloadListener(MainActivity host) {
        this.host = host;
        WebDownloadListener.tag();
    }
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only the URL and this listener go to the task; code 3 picks the download action inside
        // TaskRunner.
        AppUtils.getWorker().submit(new TaskRunner(this, 3, url));

        WebDownloadListener.tag();
    }

    // Base64-decodes the value, takes the part after the separator and unescapes quotes and line breaks;
    // returns the value unchanged if it is not in that form.
    public static String decodeWrapped(String value) {
        String payload;
        try {
            SystemClock.elapsedRealtime();
            byte[] bytes = Base64.decode(value, 0);
            Locale.getDefault();
            String decoded = new String(bytes);
            tag();
            ignore("\u00faa\u010d", "\u00faa\u010d");
            // If the decoded text lacks this separator, parts has one element and parts[1] throws,
            // so the caught exception returns the original value.
            String[] parts = decoded.split("\u00faa\u010d");
            Runtime.getRuntime();
            payload = parts[1];
        } catch (Exception e) {
            tag();
            return value;
        }
        Collections.emptyList();
        tag();
        Executors.defaultThreadFactory();
        tag();
        ignore("'", "'");
        // Unescaping runs in sequence: quotes first, then \n to newline, then \r removed.
        String unquoted = payload.replace("\\'", "'");
        Parcel.obtain();
        tag();
        System.currentTimeMillis();
        tag();
        Parcel.obtain();
        String withNewlines = unquoted.replace("\\n", "\n");
        Calendar.getInstance();
        tag();
        ignore("\\r", "\\r");
        tag();
        Runtime.getRuntime();
        // A real carriage return is kept; only the literal backslash-r pair is stripped.
        String result = withNewlines.replace("\\r", "");
        tag();
        return result;
    }

    public static void ignore(String first, String second) {}

    public static String tag() {return "pknqth6mfyu0j3";}
}
