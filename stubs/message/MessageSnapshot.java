package message;

// Stand-in for FileDownloader's MessageSnapshot (not served): one status report of a download, as
// the messenger app.download.DownloadMessenger receives it.
public class MessageSnapshot {
    public final int id;
    public final byte status;
    public final long soFarBytes;
    public final long totalBytes;
    public final Throwable throwable;
    public String headers;
    public boolean resuming;
    public int retryCount;

    public MessageSnapshot(int id, byte status, long soFarBytes, long totalBytes, Throwable throwable) {
        this.id = id;
        this.status = status;
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
        this.throwable = throwable;
    }

    public byte getStatus() {
        return status;
    }

    public int getSoFarBytes() {
        return (int) Math.min(soFarBytes, Integer.MAX_VALUE);
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    // The ETag of the response
    public String getHeaders() {
        return headers;
    }

    public boolean isResuming() {
        return resuming;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
