/*
 * Exposes methods to page scripts through the JavaScript interface that X5PageController
 * registers. down saves base64 content sent by the page under the last segment of the file name
 * the page supplies, handing the work to DownloadSaveTask on the UI thread. getSource sets
 * MainApplication.videoPortrait from a string the page sends, and openImage does nothing.
 */
package app.browser2;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.browser3.MainActivity;
import app.browser3.MainApplication;

import java.io.File;

public final class X5JsBridge {
    public final X5PageController host;

    public X5JsBridge(final X5PageController host) {
        this.host = host;

        decodeString("");
    }

    @JavascriptInterface
    public void down(final String base64, final String fileName) {
        ((MainActivity) host.activity).runOnUiThread(new DownloadSaveTask(host.activity, baseName(fileName), base64, 1));
        decodeString("");
    }

    @JavascriptInterface
    public void getSource(final String source) {
        decodeString("");
        // A source equal to the first constant sets videoPortrait to true, and one equal to the
        // second sets it to false; any other string leaves it as it was.
        if (!decodeString("YsO6xIvun4jHlsSLdHJ1Ze6fiMeWxIvDusO8xI0=").equals(source)) {
            decodeString("w7rHlsSN7p+Ix5bEi2ZhbHNl7p+Ix5bEi8WrYsSP");
            if (decodeString("w7rHlsSN7p+Ix5bEi2ZhbHNl7p+Ix5bEi8WrYsSP").equals(source))
                MainApplication.videoPortrait = decodeString("YsO6xIvun4jHlsSLdHJ1Ze6fiMeWxIvDusO8xI0=").equals(source);
        } else {
            MainApplication.videoPortrait = decodeString("YsO6xIvun4jHlsSLdHJ1Ze6fiMeWxIvDusO8xI0=").equals(source);
        }
        decodeString("");
    }

    @JavascriptInterface
    public void openImage(String imgUrl) {
        // Image clicks from the page are ignored.
        decodeString("");
    }

    // Returns the last path segment of a file name supplied by the page.
    private static String baseName(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Backslashes become slashes before File.getName, so "a\\b\\c.png" and "a/b/c.png" both
        // give "c.png"; a null name stays null.
        return new File(fileName.replace('\\', '/')).getName();
    }

    // Decodes an obfuscated string literal; returns the input unchanged when it cannot be decoded.
    public static String decodeString(String input) {
        try {
            byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
            return new String(decodedBytes).split("\ue7c8\u01d6\u010b")[1].replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
        } catch (Exception e) {
            return input;
        }
    }
}
