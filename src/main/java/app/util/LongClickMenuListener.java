/*
 * Turns a tap in the image menu into a save: it starts a new thread running ImageSaveTask with the
 * hit's extra string, using the item index as the format, and then cancels the dialog.
 */
package app.util;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

// The X5 image menu: items 0 to 2 save the image (as it is, as PNG, as JPEG); the menu then closes.
public final class LongClickMenuListener implements DialogInterface.OnClickListener {
    public final WebImageLongClickListener owner;
    public final WebView.HitTestResult result;

    public LongClickMenuListener(WebImageLongClickListener owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String url = result.getExtra();
        // Items at index 3 or above only close the menu.
        if (which < 3) {
            new Thread(new ImageSaveTask(url, owner.activity, which, 0)).start();
        }
        dialog.cancel();
    }
}
