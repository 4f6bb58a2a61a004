package message;

// Stand-in for FileDownloader's BlockCompleteMessage (not served): status 4, carrying the completed
// report that follows it.
public class WrappedRequest extends DownloadRequest {
    public final DownloadRequest inner;

    public WrappedRequest(DownloadRequest inner) {
        super(inner.id, (byte) 4, inner.soFarBytes, inner.totalBytes, null);
        this.inner = inner;
    }
}
