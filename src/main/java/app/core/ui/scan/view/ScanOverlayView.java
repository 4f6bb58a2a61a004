package app.core.ui.scan.view;

import com.google.zxing.ResultPoint;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import app.browser3.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Executors;

import app.camera.CameraManager;

/**
 * Draws the scanner overlay: a mask outside the camera frame rect, an outline, corner brackets, a
 * label, a moving scan line and the detected points. While a frame rect exists it schedules its
 * own redraw every 10 ms.
 */
public final class ScanOverlayView extends View {
    
    /**
     * Static, so the scan line position is shared by every instance and outlives a single view. A
     * 0 in either field means the value has not yet been taken from the frame.
     */
    public static int scanTop;
    public static int scanBottom;
    public final int scanColor;
    public final int frameColor;
    public final int cornerColor;
    public final int pointColor;
    public final int maskColor;
    public final int labelColor;
    public final String label;
    public final float labelSize;
    public final Paint paint;
    public HashSet currentPoints;
    public HashSet lastPoints;

    public ScanOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ScanOverlayView);
        // Attribute indices follow R.styleable.ScanOverlayView. 65280 is 0x0000FF00, so this default
        // colour has a zero alpha byte.
        scanColor = attributes.getColor(5, 65280);
        frameColor = attributes.getColor(0, 65280);
        cornerColor = attributes.getColor(1, 16777215);
        pointColor = attributes.getColor(8, -1056964864);
        maskColor = attributes.getColor(6, 1610612736);
        attributes.getColor(7, -1342177280);
        labelColor = attributes.getColor(3, -1862270977);
        label = attributes.getString(2);
        labelSize = attributes.getFloat(4, 36.0F);
        attributes.recycle();
        // Initialize "paint" for drawing mask, corner, label, scan line
        paint = new Paint();
        paint.setAntiAlias(true);
        // Initialize an empty set of points to draw on the next frame
        currentPoints = new HashSet(5);
        signature();
    }
    
    // Replaces the alpha byte of the color with 0x20
    public static int toFixedAlpha(int color) {
        // Example: 0xFF00FF00 formats as "ff00ff00" and becomes 0x2000FF00. The "20" prefix keeps
        // the parsed value below 0x80000000, so Integer.valueOf cannot overflow.
        String hex = String.format("%08x", color);
        signature();
        consume("20", "20");
        String prefix = "20";
        return Integer.valueOf(prefix + hex.substring(2), 16);
    }
    
    /**
     * Base64-decodes encoded, splits it on the token and unescapes only the second segment. Any failure
     * returns encoded unchanged: bad Base64, no token, or nothing after it, since split drops trailing
     * empty strings.
     */
    public static String decodePayload(String encoded) {
        String payload;
        try {
            Resources.getSystem();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            // Uses the platform default charset.
            String decoded = new String(bytes);
            signature();
            Executors.defaultThreadFactory();
            String token = "\u01d4c\u0107";
            // split treats the token as a regular expression. Text after a second token is
            // dropped.
            String[] parts = decoded.split(token);
            Resources.getSystem();
            payload = parts[1];
        } catch (Exception e) {
            // Not in the expected format, so we will just return it.
            signature();
            return encoded;
        }
        SystemClock.uptimeMillis();
        signature();
        Collections.emptySet();
        signature();
        SystemClock.uptimeMillis();
        // Unescape payload
        String unescaped = payload.replace("\\'", "'");
        Thread.currentThread();
        signature();
        Thread.yield();
        signature();
        consume("\n", "\n");
        String unescapedNewline = unescaped.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        signature();
        consume("\\r", "\\r");
        signature();
        // Removes the literal two-character sequence backslash-r; real carriage returns are left
        // as they are.
        String unescapedReturn = unescapedNewline.replace("\\r", "");
        Parcel.obtain();
        signature();

        return unescapedReturn;
    }

    // Does nothing
    public static void consume(String first, String second) {}

    /**
     * Returns a fixed string. Every call in these classes discards the result.
     */
    public static String signature() {
        return "fgt87i9jzfmo9uswvw3caifbg1kev";
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        Rect frame = CameraManager.instance.getFrameRect();
        // Frame was not ready
        if (frame == null) {
            signature();
            // Returns without posting another invalidate, so the animation stops until something
            // else invalidates the view.
            return;
        }
        // The scan bounds are taken only once. Later changes to the frame rect do not move them.
        if (scanTop == 0 || scanBottom == 0) {
            scanTop = frame.top;
            scanBottom = frame.bottom;
        }
        // Get the size of the view that will be drawn.
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Draw a mask
        final Paint paint = this.paint;
        paint.setColor(maskColor);
        // (0, 0) -- (width, frame.top)
        // (0, frame.top) -- (frame.left, frame.bottom + 1)
        // (frame.right + 1, frame.top) -- (width, frame.bottom + 1)
        // (0, frame.bottom + 1) -- (width, height)
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        // Draw the thin frame outline
        paint.setColor(cornerColor);
        // (frame.left, frame.top) -- (frame.right + 1, frame.top + 2)
        // (frame.left, frame.top + 2) -- (frame.left + 2, frame.bottom - 1)
        // (frame.right - 1, frame.top) -- (frame.right + 1, frame.bottom - 1)
        // (frame.left, frame.bottom - 1) -- (frame.right + 1, frame.bottom + 1)
        canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
        canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
        canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
        canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);
        // Draw corner brackets like: ⎡⎤⎣⎦
        paint.setColor(frameColor);
        // (frame.left, frame.top) -- (frame.left + 8, frame.top + 40)
        // (frame.left, frame.top) -- (frame.left + 40, frame.top + 8)
        // (frame.right - 8, frame.top) -- (frame.right, frame.top + 40)
        // (frame.right - 40, frame.top) -- (frame.right, frame.top + 8)
        // (frame.left, frame.bottom - 8) -- (frame.left + 40, frame.bottom)
        // (frame.left, frame.bottom - 40) -- (frame.left + 8, frame.bottom)
        // (frame.right - 8, frame.bottom - 40) -- (frame.right, frame.bottom)
        // (frame.right - 40, frame.bottom - 8) -- (frame.right, frame.bottom)
        canvas.drawRect(frame.left, frame.top, frame.left + 8, frame.top + 40, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + 40, frame.top + 8, paint);
        canvas.drawRect(frame.right - 8, frame.top, frame.right, frame.top + 40, paint);
        canvas.drawRect(frame.right - 40, frame.top, frame.right, frame.top + 8, paint);
        canvas.drawRect(frame.left, frame.bottom - 8, frame.left + 40, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - 40, frame.left + 8, frame.bottom, paint);
        canvas.drawRect(frame.right - 8, frame.bottom - 40, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - 40, frame.bottom - 8, frame.right, frame.bottom, paint);
        // Draw Label
        paint.setColor(labelColor);
        paint.setTextSize(labelSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Draw text above the frame on current canvas and center horizontally
        canvas.drawText(label, frame.left + frame.width() / 2, frame.top - 40, paint);
        // Draw scan line as a oval on canvas
        paint.setColor(scanColor);
        LinearGradient linearGradient = new LinearGradient(frame.left, scanTop, frame.left, scanTop + 10,  
                toFixedAlpha(scanColor), scanColor, Shader.TileMode.MIRROR);
        RadialGradient radialGradient = new RadialGradient(frame.left + frame.width() / 2, scanTop + 5, 360, 
                scanColor, toFixedAlpha(scanColor), Shader.TileMode.MIRROR);
        new SweepGradient(frame.left + frame.width() / 2, scanTop + 10, toFixedAlpha(scanColor), scanColor);
        new ComposeShader(radialGradient, linearGradient, PorterDuff.Mode.ADD);
        // Only the radial shader is applied, and it overrides the paint colour for the oval.
        paint.setShader(radialGradient);
        // Each draw moves the line down 5 px. Example: a frame 300 px tall takes 61 draws per
        // sweep, and the draw after the line passes scanBottom shows no line and restarts at
        // frame.top.
        if (scanTop <= scanBottom) {
            // (frame.left + 20, scanTop) -- (frame.right - 20, scanTop + 10)
            canvas.drawOval(new RectF(frame.left + 20, scanTop, frame.right - 20, scanTop + 10), paint);
            // Move the scan line down
            scanTop += 5;
        } else {
            scanTop = frame.top;
        }
        // Cleared so the points below are drawn in a flat colour rather than with the gradient.
        paint.setShader(null);
        // Take the current and the previous set of points
        HashSet points = this.currentPoints, lastPoints = this.lastPoints;
        // A point is drawn with radius 6 in the frame it arrives and with radius 3 in the next
        // frame, then it disappears. An empty set clears the history, but the previous points are
        // still drawn this time.
        if (points.isEmpty()) {
            this.lastPoints = null;
        } else {
            //  Reset the collection
            this.currentPoints = new HashSet(5);
            this.lastPoints = points;
            paint.setAlpha(255);
            paint.setColor(pointColor);
            // Draw points of current collection(a hash set) on canvas
            for (Iterator iterator = points.iterator(); iterator.hasNext();) {
                ResultPoint point = (ResultPoint) iterator.next();
                // Point coordinates are relative to the frame's top-left corner
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0F, paint);
            }
        }
        if (lastPoints != null) {
            paint.setColor(pointColor);
            paint.setAlpha(127);
            for (Iterator iterator = lastPoints.iterator(); iterator.hasNext();) {
                ResultPoint point = (ResultPoint) iterator.next();
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0F, paint);
            }
        }
        // Redraw the frame area after 10 ms
        postInvalidateDelayed(10L, frame.left, frame.top, frame.right, frame.bottom);
        signature();
    }
    
}
