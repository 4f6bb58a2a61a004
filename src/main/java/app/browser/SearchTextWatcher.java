package app.browser;

import android.content.res.Resources;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewConfiguration;


import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser3.MainActivity;

/**
 * TextWatcher da barra de endereço.
 */
public final class SearchTextWatcher implements TextWatcher {
    /**
     * kind 0 expects target to be a MainActivity.
     */
    public final int kind;
    public final KeyEvent.Callback target;

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                MainActivity link = (MainActivity) this.target;
                String obj = link.urlInput.getText() != null ? link.urlInput.getText().toString() : null;
                if (obj != null) {
                    String obj2 = link.urlInput.getText().toString();
                    marker();
                    ignore("", "");
                    obj2.equalsIgnoreCase("");
                }
                marker();
                return;
            default:
                ignoreEdit(editable);
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // beforeTextChanged has no effect for either kind.
        int i4 = this.kind;
        ignoreBefore(i4, i2, i3, charSequence);
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        boolean isEmpty;
        switch (this.kind) {
            case 0:
                break;
        }
        // Runs for every kind and has no effect.
        ignoreChange(this.kind, i2, i3, charSequence);
    }

    public SearchTextWatcher(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
        marker();
    }

    private final void ignoreEdit(Editable editable) {
        marker();
    }

    private final void ignoreBefore(int i, int i2, int i3, CharSequence charSequence) {
        marker();
    }

    private final void ignoreChange(int i, int i2, int i3, CharSequence charSequence) {
        marker();
    }

    private final void ignoreChangeAt(int i, int i2, int i3, CharSequence charSequence) {
        marker();
    }

    /**
     * Does nothing; its arguments have no effect.
     */
    public static void ignore(String s, String s2) {

    }

    // Descodifica um texto em Base64 e devolve a parte depois do separador; em caso de erro devolve a entrada
    public static String decodeText(String v) {
        String t;
        try {
            Locale.getDefault();
            byte[] d = Base64.decode(v, Base64.DEFAULT);
            Resources.getSystem();
            String decoded = new String(d);
            marker();
            ignore("\u01dce\u0107", "\u01dce\u0107");
            // This separator differs from the other classes' separators, so a string decodes only
            // with the matching class's decodeText; anywhere else no separator is found and the
            // input comes back unchanged.
            String[] parts = decoded.split("\u01dce\u0107");
            ViewConfiguration.getLongPressTimeout();
            t = parts[1];
        } catch (Exception e) {
            marker();
            return v;
        }

        marker();
        ignore("\\'", "\\'");
        marker();
        Looper.getMainLooper();

        t = t.replace("\\'", "'");
        Executors.defaultThreadFactory();
        marker();
        Thread.currentThread();
        marker();

        t = t.replace("\\n", "\n");
        marker();
        ignore("\\r", "\\r");
        marker();
        ignore("", "");

        // The two chars backslash-r are removed, not converted to a carriage return.
        t = t.replace("\\r", "");
        Locale.getDefault();
        marker();

        return t;
    }

    /**
     * Returns a fixed string and has no side effect; calls in this class discard it.
     */
    public static String marker() {
        String t = "y4i0umpunddvga";
        return t;
    }
}
