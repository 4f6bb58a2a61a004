/*
 * Handles a click by hiding the host activity's offline frame and loading its home URL, unless
 * AppConfig.offlineLocked is set and force is false. Both branches of the mode switch do the same
 * work, so mode does not change the result. decodeWrapped is a standalone helper that nothing else
 * here calls.
 */
package app.browser;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.browser3.MainActivity;

public final class ViewHideClickListener implements View.OnClickListener {
    public final MainActivity webHost;
    /**
     * When true, the click hides the offline frame even while AppConfig.offlineLocked is set.
     */
    public final boolean force;
    /**
     * Selects a switch branch in onClick; 0 and every other value run identical code.
     */
    public final int mode;
    public ViewHideClickListener(MainActivity webHost, boolean force, int mode) {
        this.mode = mode;
        this.webHost = webHost;
        this.force = force;
        ViewHideClickListener.tag();
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                    // With offlineLocked true and force false the click does nothing, so the
                    // offline frame stays on screen. The frame is hidden before loadHomeUrl so the
                    // page that loads is not covered.
                    if (!AppConfig.offlineLocked || force) {
                        webHost.offlineFrame.setVisibility(View.GONE);
                        webHost.loadHomeUrl();
                    }
                    ViewHideClickListener.tag();
                return;

            default:
                    if (!AppConfig.offlineLocked || force) {
                        webHost.offlineFrame.setVisibility(View.GONE);
                        webHost.loadHomeUrl();
                    }
                    ViewHideClickListener.tag();
        }
    }

    // Base64-decodes the value, takes the part after the separator and unescapes quotes and line breaks;
    // returns the value unchanged if it is not in that form.
    public static String decodeWrapped(String value) {
        String payload;
        try {
            Collections.emptySet();
            // Flag 0 is Base64.DEFAULT; invalid Base64 throws IllegalArgumentException, which the
            // catch turns into returning the input unchanged.
            byte[] bytes = Base64.decode(value, 0);
            SystemClock.elapsedRealtime();
            String decoded = new String(bytes);
            tag();
            Calendar.getInstance();
            // split takes a regex, but these separator characters are not regex metacharacters, so
            // they match literally.
            String[] parts = decoded.split("c\u00f9\u010d");
            System.currentTimeMillis();
            // Keeps only the text between the first and second separator. Decoded "xSEPy" gives
            // payload "y"; with no separator parts has one element and parts[1] throws, so the
            // input is returned as is.
            payload = parts[1];
        } catch (Exception e) {
            tag();
            return value;
        }
        ViewConfiguration.getPressedStateDuration();
        tag();
        TimeUnit.values();
        tag();
        VelocityTracker.obtain();
        // The order is fixed: \' becomes ', then the two characters \n become a newline, then \r
        // is dropped. For example, a\'b\nc\r becomes a'b, a line break, then c.
        String unquoted = payload.replace("\\'", "'");
        tag();
        Runtime.getRuntime();
        tag();
        ignore("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        Looper.getMainLooper();
        tag();
        ignore("\\r", "\\r");
        tag();
        TimeUnit.values();
        // This removes the two-character text backslash-r, not real carriage returns, which pass
        // through untouched.
        String result = withNewlines.replace("\\r", "");
        Locale.getDefault();
        tag();
        return result;
    }

    public static void ignore(String first, String second) {}

    public static String tag() {return "wmmc6p8bj9z3devynh1mmq604";}
}
