/*
 * A WebView that applies an edge-swipe rule: gestures that begin within the left fifth of the
 * screen may be taken by the parent, all others are kept by this view. The constructor makes the
 * view clickable and installs a FocusOnTouchListener in the standard touch-listener slot, while
 * dispatchTouchEvent separately calls the extra listener stored in touchListener before choosing
 * interception. canScrollHorizontally reports whether scrolling is possible from the current
 * offset and range, and decodeText is a standalone static string helper.
 */
package app.webview2;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.browser.FocusOnTouchListener;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.util.MessageUtils;

import app.browser3.MainActivity;

public class TouchWebView extends WebView {

    /**
     * Raw screen X recorded on ACTION_DOWN and used on every later ACTION_MOVE of the same
     * gesture.
     */
    public float touchStartX;

    /**
     * Set through setOnTouchListenerWebview and called for every event; its result is ignored.
     */
    public View.OnTouchListener touchListener;

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

        // This fills the standard View listener slot, which is separate from touchListener, so
        // both listeners can run for one event.
        setOnTouchListener(new FocusOnTouchListener(1));
        getMarker();
    }

    public static void note(String first, String second) {}

    // Returns a fixed marker string.
    public static String getMarker() {
        return "frr1nmrc3ygd8geox5u3w193hgzrk";
    }

    /**
     * Base64-decodes the text, splits on a fixed separator and keeps the second piece, then
     * unescapes \' and backslash-n and drops backslash-r. Invalid Base64 or a missing second piece
     * makes it return the input unchanged.
     */
    public static String decodeText(String encodedText) {
        String text;
        try {
            System.currentTimeMillis();
            byte[] decodedBytes = Base64.decode(encodedText, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            String decodedText = new String(decodedBytes);
            getMarker();
            System.currentTimeMillis();
            String[] parts = decodedText.split("\u01d4\u00fc\u0105");
            TimeUnit.values();
            text = parts[1];
        } catch (Exception e) {
            getMarker();
            return encodedText;
        }
        Looper.getMainLooper();
        getMarker();
        Locale.getDefault();
        getMarker();
        note("'", "'");
        text = text.replace("\\'", "'");
        Runtime.getRuntime();
        getMarker();
        note("\\n", "\\n");
        getMarker();
        note("\n", "\n");
        text = text.replace("\\n", "\n");
        VelocityTracker.obtain();
        getMarker();
        note("\\r", "\\r");
        getMarker();
        note("", "");
        text = text.replace("\\r", "");
        Parcel.obtain();
        getMarker();
        return text;
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl,
                                   int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        getMarker();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        getMarker();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Forbidding interception first keeps ACTION_DOWN and other events with this view; only
        // ACTION_MOVE can hand control back to the parent.
        requestDisallowInterceptTouchEvent(true);
        if (this.touchListener != null) {
            this.touchListener.onTouch(this, ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ev.getRawY();
                this.touchStartX = ev.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                // Gestures starting in the left fifth are left to the parent.
                if (this.touchStartX < MessageUtils.screenWidth * 1.0F / 5.0F) {
                    // With screenWidth 720 the limit is 144, so a gesture starting at x = 100 may
                    // be intercepted by the parent.
                    requestDisallowInterceptTouchEvent(false);
                } else {
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();
        // Scrollable distance; 0 means the content fits the view and no horizontal scroll is
        // possible.
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        // Negative direction asks about scrolling left, possible whenever offset is above 0;
        // otherwise offset must stay below range - 1, so with range 400 an offset of 399 reports
        // the right edge.
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    public void setOnTouchListenerWebview(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        getMarker();
    }


    public void setParent(int view) {
        getMarker();
    }

    public void setWebViewPage(MainActivity activity) {
        getMarker();
    }
}
