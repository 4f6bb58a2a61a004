/*
 * Passes one camera preview frame to whoever set handler, then clears handler so later frames are
 * dropped until it is set again. The frame size sent is the preview size CameraConfig chose, so
 * initFromCameraParameters must have run first.
 */
package app.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/** Hands one preview frame to handler as message what (obj = data, arg1/arg2 = frame width/height). */
public final class PreviewCallback implements Camera.PreviewCallback {
    private final CameraConfig cameraConfig;
    private final boolean oneShot;
    public Handler handler;
    public int what;

    public PreviewCallback(CameraConfig cameraConfig, boolean oneShot) {
        this.cameraConfig = cameraConfig;
        this.oneShot = oneShot;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!oneShot) {
            camera.setPreviewCallback(null);
        }
        // A frame that arrives while handler is null is dropped.
        if (handler != null) {
            Point resolution = cameraConfig.cameraResolution;
            // arg1 and arg2 carry cameraResolution's width and height, and obj carries the raw
            // frame bytes.
            handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
            handler = null;
        }
    }
}
