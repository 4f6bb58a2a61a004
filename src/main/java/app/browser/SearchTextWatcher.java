/*
 * A TextWatcher on the address bar; for kind 0, afterTextChanged reads the MainActivity's urlInput
 * text. Other kinds send afterTextChanged to ignoreEdit. The before-change and on-change callbacks
 * pass their arguments to private helpers that only call marker. decodeText uses the same Base64
 * and separator scheme as the other listeners, with its own separator.
 */
package app.browser;

import android.content.res.Resources;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser3.MainActivity;

/**
 * TextWatcher of the address bar.
 */
public final class SearchTextWatcher implements TextWatcher {
    /**
     * kind 0 expects target to be a MainActivity.
     */
    public final int kind;
    /**
     * Cast to MainActivity in kind 0, so any other Callback type throws ClassCastException there.
     */
    public final KeyEvent.Callback target;

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                MainActivity activity = (MainActivity) this.target;
                // getText is checked for null before toString is called, so an empty editor yields
                // null rather than an exception.
                String text = activity.urlInput.getText() != null ? activity.urlInput.getText().toString() : null;
                if (text != null) {
                    String currentText = activity.urlInput.getText().toString();
                    marker();
                    ignore("", "");
                    currentText.equalsIgnoreCase("");
                }
                marker();
                return;
            default:
                ignoreEdit(editable);
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        int kind = this.kind;
        ignoreBefore(kind, count, after, text);
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (this.kind) {
            case 0:
                break;
        }
        // Runs for every kind and has no effect.
        ignoreChange(this.kind, before, count, text);
    }

    /**
     * Takes target before kind, the reverse of DialogClickListener's constructor.
     */
    public SearchTextWatcher(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
        marker();
    }

    private final void ignoreEdit(Editable editable) {
        marker();
    }

    private final void ignoreBefore(int kind, int count, int after, CharSequence text) {
        marker();
    }

    private final void ignoreChange(int kind, int before, int count, CharSequence text) {
        marker();
    }

    private final void ignoreChangeAt(int kind, int start, int count, CharSequence text) {
        marker();
    }

    public static void ignore(String first, String second) {

    }

    // Base64-decodes the text and returns the part after the separator; on any error returns the input
    public static String decodeText(String encoded) {
        // Invalid Base64 or a decoded text without the separator both send control to the catch,
        // which returns the input as it came in.
        String text;
        try {
            Locale.getDefault();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Resources.getSystem();
            String decoded = new String(bytes);
            marker();
            ignore("\u01dce\u0107", "\u01dce\u0107");
            // The separator has no regex metacharacters, so split matches it literally; parts[1]
            // is the text between the first and second occurrence.
            String[] parts = decoded.split("\u01dce\u0107");
            ViewConfiguration.getLongPressTimeout();
            text = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }

        marker();
        ignore("\\'", "\\'");
        marker();
        Looper.getMainLooper();

        // The replacements run in order: escaped quote to quote, backslash-n to newline, then
        // backslash-r removed.
        text = text.replace("\\'", "'");
        Executors.defaultThreadFactory();
        marker();
        Thread.currentThread();
        marker();

        text = text.replace("\\n", "\n");
        marker();
        ignore("\\r", "\\r");
        marker();
        ignore("", "");

        text = text.replace("\\r", "");
        Locale.getDefault();
        marker();

        return text;
    }

    public static String marker() {
        String value = "y4i0umpunddvga";
        return value;
    }
}
