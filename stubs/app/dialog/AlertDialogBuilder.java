package app.dialog;

// Stand-in for AppCompat's AlertDialog.Builder (not served): hands its params on to the platform builder.
import android.app.AlertDialog;
import android.content.Context;

import app.config.AlertParams;

public class AlertDialogBuilder {
    public final Object params;

    public AlertDialogBuilder(Context context) {
        params = new AlertParams(context);
    }

    public AlertDialog create() {
        AlertParams p = (AlertParams) params;
        AlertDialog.Builder builder = new AlertDialog.Builder(p.context);
        builder.setTitle(p.title).setMessage(p.message);
        if (p.positiveText != null) {
            builder.setPositiveButton(p.positiveText, p.positiveListener);
        }
        if (p.negativeText != null) {
            builder.setNegativeButton(p.negativeText, p.negativeListener);
        }
        if (p.items != null) {
            builder.setItems(p.items, p.itemsListener);
        }
        builder.setOnCancelListener(p.onCancelListener);
        return builder.create();
    }
}
