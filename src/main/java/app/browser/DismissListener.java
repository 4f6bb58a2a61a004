/*
 * A dialog click listener that always dismisses the dialog and, for some kind values, also
 * finishes every activity of the task. activityOf walks the dialog's context chain down to the
 * Activity.
 */
package app.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/**
 * Closes a dialog. Kinds 0 (storage access refused), 6 (activation period over), 8 (activation
 * code invalid) and 9 (activation refused) also close the app, which stays locked.
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissListener(int kind) {
        this.kind = kind;
    }

    // The activity a dialog was built for; its context wraps it
    public static Activity activityOf(DialogInterface dialog) {
        Context context = ((Dialog) dialog).getContext();
        // The loop expects an Activity somewhere down the wrapper chain. A context that is neither
        // an Activity nor a ContextWrapper makes the cast throw ClassCastException.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any other kind only dismisses the dialog. One example is kind 2, used for the download
        // dialog's Cancel button.
        if (kind == 0 || kind == 6 || kind == 8 || kind == 9) {
            // finishAffinity finishes this activity and the ones below it with the same task
            // affinity.
            activityOf(dialog).finishAffinity();
        }
    }
}
