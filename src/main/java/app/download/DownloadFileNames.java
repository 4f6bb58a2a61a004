/*
 * Static tables only, with no methods. Every field is public, static and non-final, so callers
 * read and change the map and both suffix arrays directly.
 */
package app.download;

import java.util.HashMap;

/**
 * File names for downloads: the name a response header gave for a URL, and the suffixes looked for,
 * in order, to cut a short file name out of a URL.
 */
public final class DownloadFileNames {
    public static HashMap<String, String> namesByUrl = new HashMap<>();
    public static String[] mainSuffixes = {".apk", ".zip", ".rar", ".pdf", ".mp4"};
    // A longer suffix comes before the shorter one it starts with
    public static String[] otherSuffixes = {".docx", ".doc", ".xlsx", ".xls", ".pptx", ".ppt", ".txt", ".7z",
            ".gz", ".tar", ".mp3", ".wav", ".avi", ".mkv", ".mov", ".jpeg", ".jpg", ".png"};
}
