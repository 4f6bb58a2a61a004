/*
 * Defines a WebView subclass whose static decodeText turns a Base64 string holding
 * separator-delimited text into plain text, and returns the input unchanged when that fails. The
 * calls whose results are discarded, including signature, consume and the Locale and Looper
 * lookups, do not change the returned value.
 */
package app.core.ui.web;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewConfiguration;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import android.webkit.WebView;

public class TextDecoderView extends WebView {

    public TextDecoderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        signature();
    }

    public static String signature() {
        return "q60jxopvzy3z9qqkk4zao1wm1f19ya0";
    }

    // Does nothing
    public static void consume(String first, String second) {}

    /**
     * Decode text.
     *
     * @return decoded text or original text if format is not correct.
     */
    public static String decodeText(String text) {
        String payload;
        try {
            Thread.yield();
            final byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            String decoded = new String(bytes);
            signature();
            consume("\u01d8\u01d6\u0103", "\u01d8\u01d6\u0103");
            String separator = "\u01d8\u01d6\u0103";
            String[] parts = decoded.split(separator);
            Locale.getDefault();
            // Keeps only the text between the first and second separator, or up to the end if
            // there is one separator. Split drops trailing empty strings, so a missing separator,
            // or nothing after it, makes this index throw. The catch below handles that along with
            // any Base64 decoding failure.
            payload = parts[1];
        } catch (Exception e) {
            // Not in the expected format, so we will just return it.
            signature();
            return text;
        }
        Looper.getMainLooper();
        signature();
        Thread.currentThread();
        signature();
        consume("'", "'");

        // Unescape payload
        String unescaped = payload.replace("\\'", "'");
        Locale.getDefault();
        signature();
        consume("\\n", "\\n");
        signature();
        consume("\n", "\n");
        String unescapedNewline = unescaped.replace("\\n", "\n");
        System.nanoTime();
        signature();
        TimeUnit.values();
        signature();
        consume("", "");
        // Escaped carriage returns are deleted here rather than turned into real ones, unlike the
        // quote and newline passes above.
        String unescapedReturn = unescapedNewline.replace("\\r", "");
        ViewConfiguration.getPressedStateDuration();
        signature();

        return unescapedReturn;
    }
}
