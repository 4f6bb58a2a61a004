/*
 * Reacts to focus changes of the address bar; for kind 0 it reads the MainActivity's webContainer
 * and uses x5WebView or systemWebView according to its type. On focus it clears the bar only if
 * that view has a URL. On losing focus it writes the title, cut to 14 characters plus "...", and
 * hides the soft keyboard through a system service whose name is decoded twice. With a null
 * webContainer, or any other kind, nothing changes.
 */
package app.browser;

import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;


import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.browser3.MainActivity;
import app.browser3.StringDecoder;
import app.core.ui.web.WebContentView;

/**
 * Clears the address bar when it gains focus and shows the page title when it loses focus.
 */
public final class ToolbarFocusListener implements View.OnFocusChangeListener {
    /**
     * kind 0 expects target to be a MainActivity.
     */
    public final int kind;
    public final KeyEvent.Callback target;

    // With focus the text is cleared; without it the (shortened) page title shows and the keyboard hides
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                MainActivity activity = (MainActivity) this.target;
                ViewGroup webContainer = activity.webContainer;
                // With no container neither the text nor the keyboard is touched.
                if (webContainer != null) {
                    if (hasFocus) {
                        String url;
                        // A WebContentView as current view means x5WebView holds the page;
                        // otherwise systemWebView does.
                        if (webContainer instanceof WebContentView) {
                            url = activity.x5WebView.getUrl();
                        } else {
                            url = activity.systemWebView.getUrl();
                        }
                        // A null URL, for instance before any page has loaded, leaves the current
                        // text in place.
                        if (url != null) {
                            TextView addressBar = activity.urlInput;
                            marker();
                            ignore("", "");
                            addressBar.setText("");
                        }
                    } else {
                        String title;
                        if (webContainer instanceof WebContentView) {
                            title = activity.x5WebView.getTitle();
                        } else {
                            title = activity.systemWebView.getTitle();
                        }
                        // Titles of 14 characters or fewer are shown whole; a 20-character title
                        // becomes its first 14 characters plus "...", 17 in all. A null title sets
                        // the TextView to empty text.
                        if (title == null || title.length() <= 14) {
                            activity.urlInput.setText(title);
                        } else {
                            StringBuilder shortTitle = new StringBuilder();
                            shortTitle.append(title.subSequence(0, 14));
                            marker();
                            ignore("...", "...");
                            shortTitle.append("...");
                            activity.urlInput.setText(shortTitle.toString());
                        }
                        marker();
                        // The service name passes through the local decodeText and then
                        // StringDecoder.decodeText; the cast needs it to name the input method
                        // service. The token is from the view losing focus, and flag 0 hides the
                        // keyboard without conditions.
                        ignore("x5bHlMSF7p+IZMSDeDViRHVzU0J4NVJseElOcGJuQjFkRjl0WlhSb2IyVEhsR1hFZzhlY3g1YkVndz097p+IZMSDZmHEhQ==", "x5bHlMSF7p+IZMSDeDViRHVzU0J4NVJseElOcGJuQjFkRjl0WlhSb2IyVEhsR1hFZzhlY3g1YkVndz097p+IZMSDZmHEhQ==");
                        ((InputMethodManager) activity.getSystemService(StringDecoder.decodeText(decodeText("x5bHlMSF7p+IZMSDeDViRHVzU0J4NVJseElOcGJuQjFkRjl0WlhSb2IyVEhsR1hFZzhlY3g1YkVndz097p+IZMSDZmHEhQ=="))))
                                .hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                marker();
                return;
        }
    }

    public ToolbarFocusListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
        marker();
    }

    public static void ignore(String first, String second) {

    }

    // Base64-decodes the text and returns the part after the separator; on any error returns the input
    public static String decodeText(String encoded) {
        // Invalid Base64 or a missing separator both reach the catch, so the caller gets its input
        // back unchanged.
        String text;
        try {
            System.nanoTime();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            TimeUnit.values();
            String decoded = new String(bytes);
            marker();
            ignore("\ue7c8d\u0103", "\ue7c8d\u0103");
            // The separator is matched literally because it holds no regex metacharacters;
            // parts[1] is the text between its first and second occurrence.
            String[] parts = decoded.split("\ue7c8d\u0103");
            System.nanoTime();
            text = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }

        Collections.emptySet();
        marker();
        Looper.getMainLooper();
        marker();
        ViewConfiguration.getPressedStateDuration();

        // The replacements are literal and run in order: escaped quote to quote, backslash-n to
        // newline, then backslash-r removed.
        text = text.replace("\\'", "'");
        System.currentTimeMillis();
        marker();
        VelocityTracker.obtain();
        marker();

        ignore("\n", "\n");

        text = text.replace("\\n", "\n");
        System.nanoTime();
        marker();
        VelocityTracker.obtain();
        marker();
        VelocityTracker.obtain();

        text = text.replace("\\r", "");
        Calendar.getInstance();
        marker();

        return text;
    }

    public static String marker() {
        String value = "pviwcysqg56xv7jvj9i9bqi2fme6crjcrvsf8op2p";
        return value;
    }
}
