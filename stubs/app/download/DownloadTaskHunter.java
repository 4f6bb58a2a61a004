package app.download;

// Stand-in for FileDownloader's DownloadTaskHunter (not served): the byte counts and speed of one
// DownloadTask's download.

import android.os.SystemClock;

import message.MessageSnapshot;

public class DownloadTaskHunter {
    public final DownloadTask task;
    // Bytes received so far
    public volatile long contentLength;
    public volatile long totalLength;
    public final SpeedMonitor speedMonitor = new SpeedMonitor();

    public DownloadTaskHunter(DownloadTask task) {
        this.task = task;
    }

    // The download is over: the speed becomes its average over the whole download
    public void reset() {
        speedMonitor.end(contentLength);
    }

    public MessageSnapshot fromThrowable(Throwable throwable) {
        return new MessageSnapshot(task.getId(), (byte) -1, contentLength, totalLength, throwable);
    }

    public static class SpeedMonitor {
        // KB/s (bytes per millisecond)
        public volatile int speed;
        // Least milliseconds between two speed updates
        public int limit;
        long startTime;
        long lastTime;
        long lastBytes;

        void start() {
            startTime = lastTime = SystemClock.uptimeMillis();
            lastBytes = 0;
        }

        void update(long soFar) {
            long interval = SystemClock.uptimeMillis() - lastTime;
            if (interval > 0 && (interval >= limit || speed == 0)) {
                speed = (int) Math.max(0, (soFar - lastBytes) / interval);
                lastTime += interval;
                lastBytes = soFar;
            }
        }

        void end(long soFar) {
            long interval = SystemClock.uptimeMillis() - startTime;
            speed = (int) (interval <= 0 ? soFar : soFar / interval);
        }
    }
}
