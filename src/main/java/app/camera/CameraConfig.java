/*
 * Holds the scanner camera's screen and preview settings. initFromCameraParameters reads the
 * screen size, picks a preview size and records the preview format. setDesiredCameraParameters
 * then applies that size and a 90 degree display rotation. The second needs the first, since
 * cameraResolution is null until it runs, and CameraManager.setPreviewDisplay keeps that order.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/** Screen size, chosen preview size and preview format of the scanner's camera. */
public final class CameraConfig {
    private final Context context;
    public Point screenResolution;
    // Preview size as the camera delivers it (landscape).
    public Point cameraResolution;
    public int previewFormat;
    public String previewFormatString;

    public CameraConfig(Context context) {
        this.context = context;
    }

    public void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Screen pixels in the current display orientation, which CameraManager uses to build the
        // scan rect.
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        cameraResolution = findBestPreviewSize(parameters);
        previewFormat = parameters.getPreviewFormat();
        // The raw preview-format parameter; Camera.Parameters.get returns null when the camera
        // doesn't report it.
        previewFormatString = parameters.get("preview-format");
    }

    public void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        // The activity is portrait; DecodeHandler rotates the frames to match.
        camera.setDisplayOrientation(90);
    }

    // The largest supported preview size up to 1920x1080, else the current one.
    private static Point findBestPreviewSize(Camera.Parameters parameters) {
        // The current size is kept when the camera lists no sizes or none fits under the limit.
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            int bestPixels = 0;
            for (Camera.Size size : sizes) {
                int pixels = size.width * size.height;
                // Example: from 1280x720, 1920x1080 and 2560x1440, the last is over 2,073,600
                // pixels and skipped, so 1920x1080 wins; of equal pixel counts the first listed
                // stays, since the test is strictly greater.
                if (pixels > bestPixels && pixels <= 1920 * 1080) {
                    best = size;
                    bestPixels = pixels;
                }
            }
        }
        return new Point(best.width, best.height);
    }
}
