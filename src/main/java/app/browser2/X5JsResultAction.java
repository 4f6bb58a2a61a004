/*
 * Settles one script dialog's JsResult from an AppDialog button, then closes the dialog. Each
 * instance is bound to one result and one kind, and any kind other than 1 or 3 cancels, not only 0
 * and 2.
 */
package app.browser2;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * The X5 twin of SystemJsResultAction: kinds 1 and 3 (OK) confirm, kinds 0 and 2 (Cancel) cancel; the
 * dialog is then closed.
 */
public final class X5JsResultAction implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public X5JsResultAction(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 1 || kind == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
        // Dismissed after the result is settled, whichever button fired.
        dialog.dismiss();
    }
}
