/*
 * Passes each possible result point from the ZXing decoder to ScanOverlayView by posting the add
 * to the view's message queue. The decode thread never waits on the UI, and the point set only
 * changes between frames.
 */
package app.webview;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import app.core.ui.scan.view.ScanOverlayView;

/** Passes the points the decoder finds to the overlay, which draws them on its next frame. */
public final class OverlayPointCallback implements ResultPointCallback {
    public final ScanOverlayView view;

    public OverlayPointCallback(ScanOverlayView view) {
        this.view = view;
    }

    // Called on the decode thread; the overlay's point set is only touched on the UI thread.
    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        view.post(() -> view.currentPoints.add(point));
    }
}
