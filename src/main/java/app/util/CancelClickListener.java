/*
 * Dismisses the dialog on every click. When built with exitIfForced, it also finishes the dialog's
 * activity together with the activities below it that share its affinity.
 */
package app.util;

import android.content.DialogInterface;

import app.browser.DismissListener;

// The exit button of the update dialog: closes the app when the update is forced, else the dialog.
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final boolean exitIfForced;

    public CancelClickListener(boolean exitIfForced) {
        this.exitIfForced = exitIfForced;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing first closes the dialog even when the activity is left running.
        dialog.dismiss();
        if (!exitIfForced) {
            return;
        }
        DismissListener.activityOf(dialog).finishAffinity();
    }
}
