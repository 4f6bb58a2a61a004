/*
 * Holds the app's settings as public static fields that the rest of the program reads and may
 * change, each starting at the default shown. It also has two file helpers. storeFile writes
 * Base64-decoded bytes to a path. mimeTypeOf maps a file name's extension to a MIME type and is
 * used when a file is handed to another app.
 */
package app.config;

import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// The app's settings: one static field each, with its default.
public class AppConfig {
    // Page engine: the X5 view when true, else the system WebView
    public static boolean useX5 = true;
    // Home page; several addresses may be given, separated by commas. It is a page on this machine.
    public static String homeUrl = "http://localhost:8080/";
    public static boolean startPageEnabled = true;
    public static boolean versionVisible = true;
    public static boolean offlineModeEnabled = false;
    public static boolean offlineLocked = false;
    public static boolean fullscreen = false;
    public static String statusBarColor = "";
    public static String orientation = "";
    public static boolean screenshotsAllowed = true;
    public static boolean tabsButtonVisible = true;
    public static boolean barButtonVisible = true;
    public static boolean updateDialogEnabled = false;
    public static String updateMessage = "";
    public static String updateUrl = "";
    public static boolean forceUpdate = false;
    public static boolean updateCheckEnabled = false;
    public static String updateCheckUrl = "http://localhost:8080/update.xml";
    public static boolean updateCheckNotify = false;
    public static boolean expiryCheckEnabled = true;
    public static String expiryButtonUrl = "";
    public static String expiryUrl = "";
    public static boolean confirmExit = false;
    public static String umengAppKey = "";
    public static boolean permissionRequestEnabled = true;
    // read, write, camera, location
    public static String permissionFlags = "true,true,true,true";
    public static boolean linkHandlingEnabled = true;
    public static boolean backNavigationEnabled = true;
    public static String initScript = "";
    public static boolean scriptEnabled = true;
    public static boolean extraEnabled = false;
    // Hosts kept in the app; other web addresses open in a browser app
    public static String externalHosts = "";
    public static boolean imageMenuEnabled = true;
    public static boolean fullscreenDisabled = false;
    public static boolean showPopupHint = false;
    public static String userAgent = "";
    public static boolean cacheEnabled = true;
    /**
     * Not given an initializer, so it starts at 0.
     */
    public static int mode;

    // Writes the Base64 data to the file at path
    public static void storeFile(String base64, String path) throws IOException {
        // Base64.DEFAULT accepts line breaks in the input; malformed Base64 makes decode throw
        // IllegalArgumentException before any file is opened.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Creates the file or truncates an existing one, and try-with-resources closes the stream
        // even when write throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }

    public static String mimeTypeOf(File file) {
        String name = file.getName();
        // lastIndexOf gives -1 when there is no dot, so +1 starts at 0 and the whole name is used:
        // "README" becomes "readme", while "photo.JPG" becomes "jpg".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An extension the platform map does not know gives the wildcard type, so a viewer intent
        // still gets a type.
        return type == null ? "*/*" : type;
    }
}
