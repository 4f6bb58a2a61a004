package app.browser;

import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.browser3.MainActivity;

/**
 * Chrome client that sends file-chooser requests from the WebView to MainActivity.
 */
public final class FileChooserClient extends WebChromeClient {
    public final MainActivity host;
    public FileChooserClient(MainActivity host) {
        this.host = host;
        FileChooserClient.tag();
    }
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored on the host before the chooser opens. Returning true tells the
        // WebView the request is handled and the callback will be answered later.
        host.uploadMessages = filePathCallback;
        host.showFileSourceChooser();
        return true;
    }
    @Override
    public final void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        // The older entry point takes one file: uploadMsg is stored on the host for its answer;
        // acceptType and capture are ignored.
        MainActivity activity = this.host;
        activity.uploadMessage = uploadMsg;
        activity.showFileSourceChooser();
        FileChooserClient.tag();
    }

    // Base64-decodes the value, takes the part after the separator and unescapes quotes and line breaks;
    // returns the value unchanged if it is not in that form.
    public static String decodeWrapped(String value) {
        String payload;
        try {
            ViewConfiguration.getPressedStateDuration();
            byte[] bytes = Base64.decode(value, 0);
            Calendar.getInstance();
            String decoded = new String(bytes);
            tag();
            ignore("d\u00fa\u010f", "d\u00fa\u010f");
            // No separator makes parts[1] throw, so the catch returns the input unchanged.
            String[] parts = decoded.split("d\u00fa\u010f");
            SystemClock.uptimeMillis();
            payload = parts[1];
        } catch (Exception e) {
            tag();
            return value;
        }
        tag();
        ignore("\\'", "\\'");
        tag();
        Parcel.obtain();
        String unquoted = payload.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        tag();
        Calendar.getInstance();
        tag();
        ignore("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        tag();
        ignore("\\r", "\\r");
        tag();
        TimeUnit.values();
        String result = withNewlines.replace("\\r", "");
        tag();
        return result;
    }

    public static void ignore(String first, String second) {}

    public static String tag() {return "k7ko26lodlg2zz";}
}
