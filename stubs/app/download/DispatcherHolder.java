package app.download;

// Stand-in for FileDownloader's FileDownloadMessageStation.HolderClass (not served).
public final class DispatcherHolder {
    public static final DownloadDispatcher INSTANCE = new DownloadDispatcher();
}
