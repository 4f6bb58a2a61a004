/*
 * Wraps the com.tencent.smtt.sdk WebView, making its inner view clickable and giving it a
 * FocusOnTouchListener. Its static decodeText Base64-decodes the input, keeps one
 * separator-delimited segment, and unescapes quotes, newlines and returns. It returns the input
 * unchanged on any failure; the calls whose results are discarded do not change the result.
 */
package app.core.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.browser.FocusOnTouchListener;

import java.util.Collections;
import java.util.Locale;

public class WebContentView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public WebContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        getView().setClickable(true);
        getView().setOnTouchListener(new FocusOnTouchListener(2));
        signature();
    }

    public static String decodeText(String text) {
        String payload;
        try {
            ViewConfiguration.getPressedStateDuration();
            String encoded = text;
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Collections.emptySet();
            String decoded = new String(bytes);
            signature();
            consume("\u01d8b\u0103", "\u01d8b\u0103");
            String separator = "\u01d8b\u0103";
            String[] segments = decoded.split(separator);
            Parcel.obtain();
            // This is the text between the first and second separator, or up to the end when there
            // is only one. With no separator, or nothing after it, the index throws and the catch
            // returns text as given.
            payload = segments[1];
        } catch (Exception e) {
            // Not in the expected format, so we will just return it.
            signature();
            return text;
        }
        String escaped = payload;
        String escapedQuote = "\\'";
        String quote = "'";
        VelocityTracker.obtain();
        signature();
        consume("\\'", "\\'");
        signature();
        ViewConfiguration.getPressedStateDuration();
        String unescaped = escaped.replace(escapedQuote, quote);
        Locale.getDefault();
        signature();
        System.currentTimeMillis();
        signature();
        consume("\n", "\n");
        String unescapedNewline = unescaped.replace("\\n", "\n");
        SystemClock.elapsedRealtime();
        signature();
        consume("\\r", "\\r");
        signature();
        // The three passes run as quote, then newline, then return. For example, the payload
        // a\nb\r, with literal backslashes, becomes a, a real newline, then b, because the \r pair
        // is deleted.
        String unescapedReturn = unescapedNewline.replace("\\r", "");
        Collections.emptyList();
        signature();
        return unescapedReturn;
    }

    // Does nothing
    public static void consume(String first, String second) {}

    public static String signature() {
        return "nmz3k2nfjsd0hf1dwtiv36g6n04w3qq63";
    }
    
}
