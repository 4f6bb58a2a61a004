/*
 * Opens a file in another app by building an ACTION_VIEW intent, typed by AppConfig.mimeTypeOf,
 * and starting it. When no installed activity can handle the intent, the exception text is shown
 * as a toast instead.
 */
package app.files;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.config.AppConfig;
import app.util.AppUtils;

// Opens a saved file in another app (as DialogClickListener kind 1 does); a toast when none can.
public final class FileOpener {
    public static void openFile(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24 a file URI handed to another app throws, so the app's FileProvider
            // (authority: the package name, as the manifest declares) gives a content URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths, and that is not caught here.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
                // setFlags replaces all flags, so the read grant must be added after it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets the receiving app read the content URI for as long as its activity lasts.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, AppConfig.mimeTypeOf(file));
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Below API 24 a plain file URI is handed over directly, with no grant needed.
                intent.setDataAndType(Uri.fromFile(file), AppConfig.mimeTypeOf(file));
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(context, e.toString());
        }
    }
}
