/*
 * Owns the scanner's camera and the callbacks that drive it. setPreviewDisplay opens the camera on
 * first use and binds the surface. It reads camera and screen settings once, then applies the
 * preview size. buildFramingRect and getFrameRect derive the scan square from the recorded screen
 * size.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one camera of the scanner: opens it, shows its preview on the surface and holds the callbacks
 * that hand frames to the decoder and drive auto-focus.
 */
public final class CameraManager {
    public static CameraManager instance;
    /**
     * Static, so a camera opened through one instance is reused by any other.
     */
    public static Camera camera;

    public final CameraConfig cameraConfig;
    public final boolean oneShotPreview;
    public final PreviewCallback previewCallback;
    public final AutoFocusCallback autoFocusCallback;
    public boolean previewing;
    // The crop rect in rotated-preview coordinates; DecodeHandler fills it from buildFramingRect().
    public Rect framingRectInPreview;
    // The on-screen scan rect.
    private Rect screenFramingRect;
    private boolean initialized;

    public CameraManager(Context context) {
        cameraConfig = new CameraConfig(context);
        // Always one-shot here; the flag is passed on to PreviewCallback.
        oneShotPreview = true;
        previewCallback = new PreviewCallback(cameraConfig, oneShotPreview);
        autoFocusCallback = new AutoFocusCallback();
    }

    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            // Camera.open returns null when there is no back-facing camera, which is reported as
            // an IOException.
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        // Parameters are read only on the first call, but the preview size is applied on every
        // call.
        if (!initialized) {
            initialized = true;
            cameraConfig.initFromCameraParameters(camera);
        }
        cameraConfig.setDesiredCameraParameters(camera);
    }

    // A square of three quarters of the screen's shorter side, centred on the screen.
    public Rect buildFramingRect() {
        // Computed once and cached; it needs screenResolution, so it must follow
        // initFromCameraParameters, which getFrameRect checks through initialized.
        if (screenFramingRect == null) {
            Point screen = cameraConfig.screenResolution;
            // Example: on a 1080x1920 screen, size is 810, left 135 and top 555, giving the rect
            // from 135,555 to 945,1365.
            int size = Math.min(screen.x, screen.y) * 3 / 4;
            int left = (screen.x - size) / 2;
            int top = (screen.y - size) / 2;
            screenFramingRect = new Rect(left, top, left + size, top + size);
        }
        return screenFramingRect;
    }

    // The scan rect for the overlay, or null while no camera is set up.
    public Rect getFrameRect() {
        if (camera == null || !initialized) {
            return null;
        }
        return buildFramingRect();
    }
}
