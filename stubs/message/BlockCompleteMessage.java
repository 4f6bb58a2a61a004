package message;

// Stand-in for FileDownloader's BlockCompleteMessage (not served): status 4, carrying the completed
// report that follows it.
public class BlockCompleteMessage extends MessageSnapshot {
    public final MessageSnapshot inner;

    public BlockCompleteMessage(MessageSnapshot inner) {
        super(inner.id, (byte) 4, inner.soFarBytes, inner.totalBytes, null);
        this.inner = inner;
    }
}
