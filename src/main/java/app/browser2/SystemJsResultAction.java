/*
 * Answers a waiting JsResult when the user presses a button on an alert or confirm dialog built by
 * SystemChromeClient. The kind chosen when the listener is created decides whether the page's
 * script receives confirm or cancel.
 */
package app.browser2;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Answers a page's JS alert or confirm from its dialog: kinds 1 and 3 (OK) confirm, kinds 0 and 2
 * (Cancel) cancel; the dialog is then closed.
 */
public final class SystemJsResultAction implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public SystemJsResultAction(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any kind other than 1 or 3 cancels.
        if (kind == 1 || kind == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
        // Closed after answering, so the dialog never stays on screen with a JsResult already
        // answered.
        dialog.dismiss();
    }
}
