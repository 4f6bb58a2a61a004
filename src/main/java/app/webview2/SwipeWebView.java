/*
 * A web content view that decides per gesture whether its parent may steal horizontal swipes:
 * gestures starting in the left part of the screen may be intercepted, others stay here.
 * dispatchTouchEvent forwards each event to an optional listener set through
 * setOnTouchListenerWebview, records the start X on ACTION_DOWN and settles interception on
 * ACTION_MOVE, while canScrollHorizontally reports the scroll edges from offset and range.
 * decodeText2 is a static string helper independent of the touch logic.
 */
package app.webview2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.util.MessageUtils;

import app.browser3.MainActivity;
import app.core.ui.web.WebContentView;

public class SwipeWebView extends WebContentView {
    /**
     * Raw screen X of the last ACTION_DOWN, compared on each move against a fifth of
     * MessageUtils.screenWidth.
     */
    public float touchStartX;
    /**
     * Optional extra listener that sees every event before normal dispatch; its return value is
     * ignored, so it cannot consume events.
     */
    public View.OnTouchListener touchListener;

    public SwipeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getMarker();
    }

    // Returns a fixed marker string.
    public static String getMarker() {
        return "l1jitih0t4xg5uv9p1fxylo7gw9m1140pcvv3tzw";
    }

    public static void note(String first, String second) {}

    /**
     * Base64-decodes the input, splits on a fixed separator and keeps the second piece, then turns
     * \' into a quote, a literal backslash-n into a newline and drops literal backslash-r. If
     * decoding fails or there is no second piece, the input is returned unchanged.
     */
    public static String decodeText2(String encoded) {
        String text;
        try {
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            Thread.currentThread();
            String decodedText = new String(decodedBytes);
            getMarker();
            Looper.getMainLooper();
            String[] parts = decodedText.split("\u01d6b\u0105");
            Collections.emptySet();
            text = parts[1];
        } catch (Exception e) {
            getMarker();
            return encoded;
        }
        TimeUnit.values();
        getMarker();
        note("\\'", "\\'");
        getMarker();
        note("'", "'");
        text = text.replace("\\'", "'");
        SystemClock.uptimeMillis();
        getMarker();
        SystemClock.elapsedRealtime();
        getMarker();
        note("\n", "\n");
        text = text.replace("\\n", "\n");
        System.nanoTime();
        getMarker();
        note("\\r", "\\r");
        getMarker();
        note("", "");
        text = text.replace("\\r", "");
        Resources.getSystem();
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
        // Every event starts by forbidding parent interception; a move may lift that again below.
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
                    // With screenWidth 1080 the limit is 216, so a swipe starting at x = 150 lets
                    // the parent take over while one starting at x = 300 stays here.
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
        // range is how far the content can scroll; 0 means it fits and neither direction can
        // scroll.
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        // With range 600, offset 599 already counts as the right edge because of the range - 1
        // bound, while any offset above 0 still allows scrolling left.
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
