/*
 * Holds a shared screen width, and takes the file name from a Content-Disposition header, storing
 * it per URL in DownloadFileNames.
 */
package app.util;

import app.download.DownloadFileNames;

public class MessageUtils {
    // Display width in pixels, set at start
    public static int screenWidth;

    // Records the file name that a Content-Disposition header list (as "[...]") gives for url
    public static void recordFileName(String url, String header) {
        int start = header.indexOf("filename=");
        if (start < 0) {
            return;
        }
        // Example: [attachment; filename="x/a.pdf"] is cut at the first ] or ;, and its quotes are
        // dropped, which gives x/a.pdf. Everything up to the last slash is then removed, which
        // gives a.pdf.
        String name = header.substring(start + 9).replaceAll("[\\];].*$", "").replace("\"", "").trim();
        int slash = name.lastIndexOf('/');
        name = name.substring(slash + 1);
        // An empty result leaves the map unchanged, for example a header that ends in filename= or
        // a name that ends in '/'.
        if (!name.isEmpty()) {
            DownloadFileNames.namesByUrl.put(url, name);
        }
    }
}
