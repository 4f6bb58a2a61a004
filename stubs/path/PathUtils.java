package path;

import java.io.File;

// Stand-in for FileDownloader's FileDownloadUtils path helpers (not served).
public final class PathUtils {
    public static int mode;

    // The file name inside the directory
    public static String join(String directory, String name) {
        return directory + File.separator + name;
    }
}
