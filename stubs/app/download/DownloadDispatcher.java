package app.download;

// Stand-in for FileDownloader's FileDownloadMessageStation (not served): hands each queued report of
// a messenger to its processNext on the main thread.

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import message.DownloadRequest;

public class DownloadDispatcher {
    public static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    // Milliseconds a messenger waits in schedule; 0 hands it over at once
    public static int parallelCount = 0;
    public final List waitingTasks = new ArrayList();
    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            ((DownloadTask) msg.obj).processNext();
        }
        return true;
    });

    // A block-complete report (status 4) is handed over on the executor, off the main thread
    public static boolean isQueued(DownloadTask task) {
        DownloadRequest next = (DownloadRequest) task.pendingQueue.peek();
        if (next == null || next.getStatus() != 4) {
            return false;
        }
        executor.execute(task::processNext);
        return true;
    }

    public void schedule(DownloadTask task) {
        handler.sendMessageDelayed(handler.obtainMessage(1, task), parallelCount);
    }
}
