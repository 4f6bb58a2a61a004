/*
 * Keeps clearing the clipboard through the owner activity by reposting itself on the given
 * handler, and also offers a static helper that unpacks an encoded string. One post or postDelayed
 * of the instance starts the cycle, and each run then schedules the next. mode picks a switch
 * branch, but both branches do the same work. tag() and tag(String, String) have no effect, and
 * their results are discarded.
 */
package app.browser;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser3.MainActivity;

/**
 * Runnable that clears the owner's clipboard and reschedules itself every two seconds;
 * both modes behave the same.
 */
public final class ClipboardClearTask implements Runnable
{
    /**
     * Its clearClipboard() runs on the handler's thread every time the task runs.
     */
    public final MainActivity owner;
    /**
     * The same handler both reposts the task and must be given this instance to removeCallbacks to
     * stop it.
     */
    public final Handler handler;
    public final int mode;

    public ClipboardClearTask(MainActivity owner, Handler handler, int mode)
    {
        this.mode = mode;
        this.owner = owner;
        this.handler = handler;
        tag();
    }

    // Returns a fixed marker string; callers ignore the result.
    public static String tag() {
        return "prz0lrpxagfbf6yvbf3oyiyukyg0a2441qes92qgj85ij";
    }

    // Does nothing.
    public static void tag(String s1, String s2) {}

    // Base64-decodes the text, takes the segment after the separator and unescapes quotes and line breaks;
    // returns the input unchanged if decoding or splitting fails.
    public static String unwrapText(String text) {
        String part;
        try {
            Executors.defaultThreadFactory();
            // Base64.DEFAULT accepts line breaks in the input. Malformed input throws
            // IllegalArgumentException, which the catch below turns into returning the text
            // unchanged.
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            VelocityTracker.obtain();
            // The bytes become text in the platform default charset.
            String decoded = new String(data);
            tag();
            tag("\u01d8\u016b\u0109", "\u01d8\u016b\u0109");
            // Uses its own separator. Input without it, or with nothing after it, makes parts[1]
            // throw and falls back to the original text.
            String[] parts = decoded.split("\u01d8\u016b\u0109");
            Collections.emptyList();
            part = parts[1];
        } catch (Exception e) {
            tag();
            return text;
        }
        TimeUnit.values();
        tag();
        tag("\\'", "\\'");
        tag();
        tag("'", "'");
        // The steps run in a fixed order: escaped quotes are unescaped first, then literal
        // backslash-n pairs become newlines, then literal backslash-r pairs are removed.
        String unescaped = part.replace("\\'", "'");
        TimeUnit.values();
        tag();
        tag("\\n", "\\n");
        tag();
        Collections.emptySet();
        // For example, the characters a, backslash, n, b become a, a newline, and b.
        String withNewlines = unescaped.replace("\\n", "\n");
        tag();
        tag();
        tag("", "");
        // Escaped \r sequences are removed after \n has been turned into a newline.
        String result = withNewlines.replace("\\r", "");
        SystemClock.uptimeMillis();
        tag();
        return result;
    }

    @Override
    public final void run()
    {
        switch (mode) {
            case 0: {
                owner.clearClipboard();
                // The task reposts itself and never stops on its own, so it keeps running until
                // handler.removeCallbacks is called with this same instance. The delay starts
                // after clearClipboard() returns, so the period is 2000 ms plus the time it takes.
                handler.postDelayed(this, 2000L);
                tag();
                break;
            }
            // Any mode other than 0 comes here and behaves exactly like mode 0.
            default: {
                owner.clearClipboard();
                handler.postDelayed(this, 2000L);
                tag();
                break;
            }
        }
    }
}
