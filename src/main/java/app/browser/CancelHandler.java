/*
 * Reacts to a dialog being cancelled by calling the host activity's cancelFileChooser. It also
 * carries its own copy of the unwrapText helper, which uses a different separator from the one in
 * ActionClickListener2.
 */
package app.browser;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.browser3.MainActivity;

public final class CancelHandler implements android.content.DialogInterface.OnCancelListener{
    /**
     * Set in the constructor; the listener keeps the activity reachable for as long as the dialog
     * holds the listener.
     */
    public final MainActivity host;

    public CancelHandler(MainActivity host)
    {
        this.host = host;
        tag();
    }

    // Does nothing.
    public static void tag(String s1, String s2) {}

    // Returns a fixed marker string; callers ignore the result.
    public static String tag() {
        return "qwjwuvobz9rg0rw1ygmvbajz652x4an2mu314ym";
    }

    @Override
    public final void onCancel(android.content.DialogInterface dialog)
    {
        // Android invokes this when the dialog is cancelled, for example by the back key or by a
        // call to cancel(), so the file chooser is closed on that path as well.
        host.cancelFileChooser();
        tag();
    }

    // Base64-decodes the text, takes the segment after the separator and unescapes quotes and line breaks;
    // returns the input unchanged if decoding or splitting fails.
    public static String unwrapText(String text) {
        String part;
        try {
            Looper.getMainLooper();
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            String decoded = new String(data);
            tag();
            tag("\u01d4\u00fa\u0109", "\u01d4\u00fa\u0109");
            // Because this separator differs from ActionClickListener2's, a string wrapped for
            // that class leaves parts with one element here, and the method returns it unchanged.
            String[] parts = decoded.split("\u01d4\u00fa\u0109");
            TimeUnit.values();
            part = parts[1];
        } catch (Exception e) {
            tag();
            return text;
        }
        System.nanoTime();
        tag();
        tag("\\'", "\\'");
        tag();
        SystemClock.elapsedRealtime();
        String unescaped = part.replace("\\'", "'");
        Calendar.getInstance();
        tag();
        SystemClock.uptimeMillis();
        tag();
        tag("\n", "\n");
        // Replacements follow the same order as in ActionClickListener2: quotes first, then
        // backslash-n pairs, then removal of backslash-r pairs.
        String withNewlines = unescaped.replace("\\n", "\n");
        tag();
        tag("\\r", "\\r");
        tag();
        SystemClock.elapsedRealtime();
        String result = withNewlines.replace("\\r", "");
        tag();
        return result;
    }
}
