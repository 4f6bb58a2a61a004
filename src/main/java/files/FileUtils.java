/*
 * A static helper that any thread may call. A Context that is not an Activity makes the cast throw
 * ClassCastException.
 */
package files;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import dispatch.TaskRunner;

public final class FileUtils {
    // Announces a saved file and offers to open it (dispatch TaskRunner kind 6), on the UI thread;
    // context must be an Activity
    public static void notifySaved(Context context, File file) {
        ((Activity) context).runOnUiThread(new TaskRunner(file, 6, context));
    }
}
