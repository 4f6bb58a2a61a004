package app.download;

// Stand-in for FileDownloader's FileDownloader.pauseAll (not served), over the tasks now downloading.

import java.util.ArrayList;
import java.util.List;

public final class PendingQueue {
    static final List<TaskInfo> active = new ArrayList<>();

    // Pauses every running download: its worker stops and reports status -2
    public static void reset() {
        synchronized (active) {
            for (TaskInfo task : active) {
                task.paused = true;
            }
        }
    }
}
