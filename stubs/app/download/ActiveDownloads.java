package app.download;

// Stand-in for FileDownloader's FileDownloader.pauseAll (not served), over the tasks now downloading.

import java.util.ArrayList;
import java.util.List;

public final class ActiveDownloads {
    static final List<DownloadTask> tasks = new ArrayList<>();

    // Pauses every running download: its worker stops and reports status -2
    public static void pauseAll() {
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                task.paused = true;
            }
        }
    }
}
