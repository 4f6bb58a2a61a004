package app.download;

// Stand-in for FileDownloader's FileDownloadMessageStation (not served): hands each queued report of
// a messenger to its processNext on the main thread.

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadDispatcher {
    // No separate pool: every report is handed over on the main thread
    public static ThreadPoolExecutor executor;
    // Milliseconds a messenger waits in schedule; 0 hands it over at once
    public static int parallelCount = 0;
    public final List waitingTasks = new ArrayList();
    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            ((DownloadMessenger) msg.obj).processNext();
        }
        return true;
    });

    // No report is held back for a pool, so each one is handed over through the handler
    public static boolean isQueued(DownloadMessenger task) {
        return false;
    }

    public void schedule(DownloadMessenger task) {
        handler.sendMessageDelayed(handler.obtainMessage(1, task), parallelCount);
    }
}
