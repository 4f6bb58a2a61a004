/*
 * Consumes the Back key so the dialog neither cancels nor closes, and returns false for every
 * other key so the dialog handles those as usual.
 */
package app.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Keeps a dialog open on the Back key: kind 0 the update prompt, kind 1 the activation prompt.
public final class DismissKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;

    public DismissKeyListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // True for both the down and the up event of Back.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
