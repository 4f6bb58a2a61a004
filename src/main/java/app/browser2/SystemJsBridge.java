/*
 * Exposes methods that page JavaScript can call on a SystemPageController's page, registered by
 * that controller through addJavascriptInterface. getSource compares the string sent by the page
 * with two decoded values and sets MainApplication.videoPortrait from the match, and down passes a
 * data URL and file name to a DownloadSaveTask on the UI thread. decodePayload is the same Base64,
 * split and unescape routine as in SystemChromeClient, with its own separator.
 */
package app.browser2;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import java.util.Locale;

import app.browser3.MainActivity;
import app.browser3.MainApplication;

public final class SystemJsBridge {
    public final SystemPageController host;

    public SystemJsBridge(SystemPageController host) {
        this.host = host;
        marker();
    }

    @JavascriptInterface
    public void getSource(String source) {
        marker();
        log("w7amt0kQm5QqdLs0gcHxNHPTm4V5JuBL", "w7amt0kQm5QqdLs0gcHxNHPTm4V5JuBL");
        String decoded = SystemJsBridge.decodePayload("w7amt0kQm5QqdLs0gcHxNHPTm4V5JuBL");
        if (!decoded.equals(source)) {
            marker();
            log("x5dwk8hLhOYmyJlbBUnmYNAiqJjeOfXS", "x5dwk8hLhOYmyJlbBUnmYNAiqJjeOfXS");
            if (SystemJsBridge.decodePayload("x5dwk8hLhOYmyJlbBUnmYNAiqJjeOfXS").equals(source)) {
                // In this branch decoded differs from source, so the assignment always stores
                // false: a match on the first value gives true, a match on the second gives false,
                // and any other string leaves videoPortrait unchanged.
                boolean portrait = decoded.equals(source);
                MainApplication.videoPortrait = portrait;
            }
        } else {
            boolean portrait = decoded.equals(source);
            MainApplication.videoPortrait = portrait;
        }
        marker();
    }

    @JavascriptInterface
    public void openImage(String url) {
        host.getClass();
        marker();
    }

    @JavascriptInterface
    public void down(String dataUrl, String fileName) {
        Activity activity = host.activity;
        MainActivity mainActivity = (MainActivity) activity;
        DownloadSaveTask task = new DownloadSaveTask(activity, fileName, dataUrl, 0);
        mainActivity.runOnUiThread(task);
        marker();
    }

    public static String marker() {
        return "a39zu3q2j0vj8ovkqsz6x1fqk0ene";
    }

    public static void log(String first, String second) {}

    // Base64-decodes the input, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodePayload(String encoded) {
        try {
            System.nanoTime();
            byte[] bytes = Base64.decode(encoded, 0);
            Parcel.obtain();
            String decoded = new String(bytes);
            marker();
            System.currentTimeMillis();
            String[] parts = decoded.split("ee\u0107");
            System.currentTimeMillis();
            String text = parts[1];
            SystemClock.elapsedRealtime();
            marker();
            log("\\'", "\\'");
            marker();
            Thread.currentThread();
            // Unlike SystemChromeClient.decodeString, the unescaping runs inside the try, so every
            // failure returns the original input.
            text = text.replace("\\'", "'");
            Resources.getSystem();
            marker();
            log("\\n", "\\n");
            marker();
            log("\n", "\n");
            text = text.replace("\\n", "\n");
            marker();
            log("\\r", "\\r");
            marker();
            log("", "");
            text = text.replace("\\r", "");
            Locale.getDefault();
            marker();
            return text;
        } catch (Exception e) {
            marker();
            return encoded;
        }
    }
}
