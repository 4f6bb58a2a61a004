package common;

// Stand-in for FileDownloader's FileDownloadStatus.isOver and FileDownloadLog.w (not served).

import android.util.Log;

import java.util.Locale;

public final class StatusUtils {
    // Negative statuses are final: -1 error, -2 paused, -3 completed, -4 warn
    public static boolean isFinished(int status) {
        return status < 0;
    }

    public static void warn(Object source, String message, Object... args) {
        Log.w("FileDownloader." + source.getClass().getSimpleName(), String.format(Locale.ENGLISH, message, args));
    }
}
