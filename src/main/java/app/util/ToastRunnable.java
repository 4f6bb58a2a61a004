/*
 * Holds the activity, the text and a length code, and shows one toast per run. run must be called
 * on a thread with a Looper, such as the UI thread, because Toast.makeText needs one.
 */
package app.util;

import android.app.Activity;
import android.widget.Toast;

// Shows a toast when run on the UI thread: length 0 short, any other long.
public final class ToastRunnable implements Runnable {
    public final Activity activity;
    public final String text;
    public final int length;

    public ToastRunnable(Activity activity, String text, int length) {
        this.activity = activity;
        this.text = text;
        this.length = length;
    }

    @Override
    public final void run() {
        // Any nonzero length, negative included, gives LENGTH_LONG.
        Toast.makeText(activity, text, length == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
