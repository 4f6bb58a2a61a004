package app.download;

// Stand-in for FileDownloader's DownloadTask (not served): one download of url. start() fetches it
// over HttpURLConnection in a worker thread and reports status 1 (pending), 2 (connected), 3
// (progress)... and then one of -3 (completed), -1 (error) or -2 (paused) to its messenger, the
// project's DownloadMessenger, which hands each report to processNext on the main thread.

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.task.PermissionCallback;
import message.MessageSnapshot;
import path.PathUtils;

public class DownloadTask {
    private static final Pattern DISPOSITION_NAME = Pattern.compile("filename\\*?\\s*=\\s*\"?(?:UTF-8'')?([^\";]+)", Pattern.CASE_INSENSITIVE);
    public final String url;
    // The directory when keepName is set, else the file itself
    public String filePath;
    public boolean keepName;
    public String saveName;
    // How many progress reports (status 3) a download gives at most
    public int interval = 100;
    // Set for a task that a queue starts; this stand-in has no queue
    public boolean running;
    public PermissionCallback callback;
    public final DownloadTaskHunter runner = new DownloadTaskHunter(this);
    volatile boolean paused;

    public DownloadTask(String url) {
        this.url = url;
    }

    public int getId() {
        return Objects.hash(url, filePath, keepName);
    }

    public void start() {
        DownloadMessenger task = new DownloadMessenger();
        task.pendingQueue = new LinkedBlockingQueue();
        task.downloadTask = this;
        task.runner = runner;
        synchronized (ActiveDownloads.tasks) {
            ActiveDownloads.tasks.add(this);
        }
        new Thread(() -> download(task)).start();
    }

    private MessageSnapshot report(int status) {
        return new MessageSnapshot(getId(), (byte) status, runner.contentLength, runner.totalLength, null);
    }

    private void download(DownloadMessenger task) {
        MessageSnapshot last;
        task.enqueue(report(1));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connected (an HTTP error or a refused connection throws here) before any file is made
            try (InputStream in = connection.getInputStream()) {
                runner.totalLength = connection.getContentLengthLong();
                if (keepName && saveName == null) {
                    saveName = nameOf(connection);
                }
                File target = new File(keepName ? PathUtils.join(filePath, saveName) : filePath);
                target.getAbsoluteFile().getParentFile().mkdirs();
                MessageSnapshot connected = report(2);
                connected.headers = connection.getHeaderField("ETag");
                task.enqueue(connected);
                runner.speedMonitor.start();
                long step = interval > 0 ? runner.totalLength / interval : Long.MAX_VALUE;
                long reported = 0;
                try (OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!paused && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        runner.contentLength += n;
                        runner.speedMonitor.update(runner.contentLength);
                        if (runner.contentLength - reported >= step) {
                            reported = runner.contentLength;
                            task.enqueue(report(3));
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            last = report(paused ? -2 : -3);
        } catch (Throwable e) {
            last = runner.fromThrowable(e);
        }
        synchronized (ActiveDownloads.tasks) {
            ActiveDownloads.tasks.remove(this);
        }
        runner.reset();
        task.enqueue(last);
    }

    // The name that Content-Disposition gives, else the last segment of the URL's path
    private String nameOf(HttpURLConnection connection) throws IOException {
        String disposition = connection.getHeaderField("Content-Disposition");
        Matcher matcher = disposition == null ? null : DISPOSITION_NAME.matcher(disposition);
        if (matcher != null && matcher.find()) {
            return new File(URLDecoder.decode(matcher.group(1).trim(), "UTF-8")).getName();
        }
        String path = new URL(url).getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
