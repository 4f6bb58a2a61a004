package path;

// Stand-in for FileDownloader's FileDownloadUtils path helpers (not served).

import java.io.File;

public final class PathUtils {
    public static int mode;

    // The file name inside the directory
    public static String join(String directory, String name) {
        return directory + File.separator + name;
    }
}
