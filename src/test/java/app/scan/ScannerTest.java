/*
 * Drives the QR scanner activity under Robolectric along two paths. Synthetic NV21 preview frames
 * go in through the shadow camera's preview callback, and PNG files of generated codes go through
 * the gallery decode task; a decoded code shows up as the last URL loaded by MainActivity.
 * CameraManager and the overlay's scan-line bounds live in static fields, so they are reset before
 * each test, and the decode thread is stopped after it. Decoding runs on a real thread, so tests
 * poll with waitFor while idling the main looper. Autofocus re-arming, flash toggling, overlay
 * drawing and label layout are covered as well.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import app.browser3.AppTest;
import app.browser3.MainActivity;
import app.browser3.R;
import app.camera.CameraManager;
import app.camera.activity.FlashActivity;
import app.config.AppConfig;
import app.core.ui.scan.view.ScanOverlayView;
import app.dispatch.TaskRunner;
import app.webview.OverlayPointCallback;

// The QR scanner: camera frames and gallery pictures decoded by the first commit's code, the text loaded by MainActivity.
public class ScannerTest extends AppTest {
    /**
     * Kept so that stopScanner pauses the same activity that openScanner started.
     */
    private ActivityController<FlashActivity> controller;
    private FlashActivity scanner;
    private MainActivity main;

    @Before
    public void freshCamera() {
        // These are static fields, not tied to any one activity; nulling them makes openScanner
        // open a new camera and manager for each test.
        CameraManager.instance = null;
        CameraManager.camera = null;
        // The overlay test expects scanTop to be frame.top + 5 after a single draw, which only
        // holds when it starts from zero.
        ScanOverlayView.scanTop = 0;
        ScanOverlayView.scanBottom = 0;
    }

    @After
    public void stopScanner() {
        // Pause only while a capture handler exists, so the decode thread started by
        // surfaceCreated is stopped; a test that already paused has a null handler and is not
        // paused twice.
        if (scanner != null && scanner.captureHandler != null) {
            controller.pause();
        }
        if (main != null) {
            // The default EventBus is process-wide, so unregistering keeps this MainActivity from
            // receiving events posted in later tests.
            EventBus.getDefault().unregister(main);
        }
    }

    // onResume looks up a hidden service name (null → NPE), so the scanner is created and started and
    // the surface callback, which the fake surface never fires, is called as the host would.
    private FlashActivity openScanner() {
        controller = Robolectric.buildActivity(FlashActivity.class).create().start();
        scanner = controller.get();
        // After this call CameraManager.camera and the preview size are set, and camera() and
        // frame() depend on both.
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.capture_preview)).getHolder());
        return scanner;
    }

    /**
     * Valid only between openScanner and a pause, which sets the static camera back to null.
     */
    private static ShadowCamera camera() {
        return shadowOf(CameraManager.camera);
    }

    /**
     * The requested size is a minimum: zxing scales the code and its quiet zone to fill at least
     * size by size.
     */
    private static BitMatrix qr(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    // An NV21 preview frame of the camera's size: white, with the code (if any) black at the centre
    private static byte[] frame(String text) throws Exception {
        // The preview size chosen when the camera opened, so this must run after openScanner.
        Point size = CameraManager.instance.cameraConfig.cameraResolution;
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of that size:
        // a 640x480 frame is 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(data, (byte) 255);
        // A value of 128 in the chroma bytes means no colour, so the blank frame is plain white.
        Arrays.fill(data, size.x * size.y, data.length, (byte) 128);
        if (text != null) {
            BitMatrix m = qr(text, 180);
            // Centres the 180-module-wide matrix: with a 640x480 preview, left = 230 and top =
            // 150.
            int left = (size.x - m.getWidth()) / 2, top = (size.y - m.getHeight()) / 2;
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    // Only dark modules are written, into the luma plane at row stride size.x;
                    // light ones keep the white fill.
                    if (m.get(x, y)) data[(top + y) * size.x + left + x] = 0;
                }
            }
        }
        return data;
    }

    private static File png(String text) throws Exception {
        BitMatrix m = qr(text, 300);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Opaque black for set modules and opaque white for the rest.
                bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // The decode thread is a real thread: poll while running the main looper
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds; the final check is returned so the
        // caller's assertTrue fails instead of hanging.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The main looper runs queued work only when idled, so each round runs whatever the
            // decode thread has queued there.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    @Test
    public void cameraFrameWithCodeIsLoadedByMain() throws Exception {
        main = startMain();
        openScanner();
        // openScanner alone has to start the preview, request focus and start the decode thread.
        assertTrue(camera().isPreviewing());
        assertTrue(camera().hasRequestedAutoFocus());
        assertTrue(scanner.captureHandler.decodeThread.isAlive());
        String url = "http://localhost/scanned?q=1";
        // The scanner finishing marks the code as accepted, and only then is the URL checked as
        // main's last load.
        camera().invokePreviewCallback(frame(url));
        assertTrue(waitFor(scanner::isFinishing));
        assertEquals(url, lastUrl(main));
    }

    @Test
    public void focusRearmsAfterDelayBlankFrameRearmsPreviewAndPauseReleasesCamera() throws Exception {
        openScanner();
        Camera device = CameraManager.camera;
        // After a successful focus, the next focus request comes between 1400 and 1500 ms of
        // looper time later, as the two idles below show.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        idle(1400);
        assertFalse(shadowOf(device).hasRequestedAutoFocus());
        idle(100);
        assertTrue(shadowOf(device).hasRequestedAutoFocus());

        DecodeThread thread = scanner.captureHandler.decodeThread;
        // The preview callback is one-shot: its handler is null right after a frame and is set
        // back to the decode thread's handler once the failed decode re-arms the preview.
        camera().invokePreviewCallback(frame(null));
        assertNull(CameraManager.instance.previewCallback.handler);
        assertTrue(waitFor(() -> CameraManager.instance.previewCallback.handler == thread.handler));
        assertFalse(scanner.isFinishing());

        // One pause must stop the thread, drop the handler, and release and null the camera.
        controller.pause();
        assertFalse(thread.isAlive());
        assertNull(scanner.captureHandler);
        assertNull(CameraManager.camera);
        assertTrue(shadowOf(device).isReleased());
    }

    @Test
    public void flashToggleSwapsDrawableAndModeAndTopBarCloses() throws Exception {
        openScanner();
        scanner.flashLayout.performClick();
        // The shadow records which resource the button background was inflated from.
        assertEquals(R.drawable.btn_flash_on, shadowOf(scanner.flashLayout.getBackground()).getCreatedFromResId());
        // the lit mode is a hidden string: the code yields ""
        assertEquals("", CameraManager.camera.getParameters().getFlashMode());
        scanner.flashLayout.performClick();
        assertEquals(R.drawable.btn_flash_off, shadowOf(scanner.flashLayout.getBackground()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraManager.camera.getParameters().getFlashMode());
        // The back area finishes the activity directly.
        scanner.backLayout.performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void overlayDrawsMaskFrameLabelScanLineAndPoints() throws Exception {
        openScanner();
        // Makes the activity visible so the overlay is laid out before it is drawn.
        controller.visible();
        ScanOverlayView view = scanner.overlayView;
        // The point at (10, 20) is relative to the frame; it is drawn at frame.left + 10,
        // frame.top + 20 with radius 6 on the first draw and radius 3 on the next.
        new OverlayPointCallback(view).foundPossibleResultPoint(new ResultPoint(10, 20));
        idle(0);
        Rect frame = CameraManager.instance.getFrameRect();
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        view.onDraw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(16, drawn.getRectPaintHistoryCount());
        // The first rectangle is the mask band above the frame, so it ends at frame.top.
        assertEquals(frame.top, drawn.getDrawnRect(0).bottom, 0);
        assertEquals(scanner.getString(R.string.scan_label), drawn.getDrawnTextEvent(0).text);
        assertEquals(1, drawn.getOvalPaintHistoryCount());
        // The scan line starts 5 px below the frame top after one draw from the zero set in
        // freshCamera.
        assertEquals(frame.top + 5, ScanOverlayView.scanTop);
        assertEquals(frame.left + 10, drawn.getDrawnCircle(0).centerX, 0);
        assertEquals(frame.top + 20, drawn.getDrawnCircle(0).centerY, 0);
        assertEquals(6, drawn.getDrawnCircle(0).radius, 0);
        view.onDraw(canvas);
        assertEquals(3, drawn.getDrawnCircle(1).radius, 0);
    }

    // On the default screen the label, centred over the frame, fits whole, and the flash switch leaves the frame clear
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void labelFitsTheScreenAndFlashLeavesTheFrameClear() {
        openScanner();
        controller.visible();
        ScanOverlayView view = scanner.overlayView;
        Rect frame = CameraManager.instance.getFrameRect();
        Paint paint = new Paint();
        // NATIVE graphics mode makes measureText return real widths; half the label width on each
        // side of the frame centre must stay within 0 and the view width, e.g. centre 160 with a
        // 200 px label spans 60 to 260.
        paint.setTextSize(view.labelSize);
        float half = paint.measureText(view.label) / 2;
        assertTrue(frame.centerX() - half >= 0 && frame.centerX() + half <= view.getWidth());
        Rect flash = new Rect();
        // The hit rect is in the parent's coordinates and is compared directly with the frame
        // rect.
        scanner.flashLayout.getHitRect(flash);
        assertFalse(Rect.intersects(flash, frame));
    }

    @Test
    public void galleryTextStartsChooserAndPickedImageWithoutPathEndsInToast() throws Exception {
        openScanner();
        scanner.galleryText.performClick();
        ShadowActivity.IntentForResult started = shadowOf(scanner).getNextStartedActivityForResult();
        // Request code 100 is the one the gallery pick is returned under.
        assertEquals(100, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // the MediaStore column and selection are hidden strings ("") and Robolectric has no media
        // provider: no path is found, imagePath stays null and case 14 ends in 102
        shadowOf(scanner).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7")));
        assertNull(scanner.imagePath);
        // The dialog shows while the gallery task runs, and its dismissal marks the task's end.
        assertTrue(scanner.progressDialog.isShowing());
        assertTrue(waitFor(() -> !scanner.progressDialog.isShowing()));
        assertEquals(scanner.getString(R.string.scan_no_code), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryImageWithCodeIsLoadedByMain() throws Exception {
        AppConfig.useX5 = false;
        main = startMain();
        // Only created: no camera or surface is opened, and the gallery task is run directly.
        scanner = Robolectric.buildActivity(FlashActivity.class).create().get();
        // A dialog is shown by hand so that its dismissal can show the task has ended.
        scanner.progressDialog = ProgressDialog.show(scanner, "", "");
        // an upper-case URL is an alphanumeric-mode code, which does not use the charset hint
        scanner.imagePath = png("HTTP://LOCALHOST/GALLERY").getPath();
        // Runs case 14 on the test thread; idle(0) then runs what it queued on the main looper.
        new TaskRunner(14, scanner).run();
        idle(0);
        assertFalse(scanner.progressDialog.isShowing());
        assertTrue(scanner.isFinishing());
        assertEquals("HTTP://LOCALHOST/GALLERY", lastUrl(main));
    }

    // The CHARACTER_SET hint is a hidden string: the code yields its inner text, which is no charset name,
    // so zxing fails a byte-mode code (lower-case URL) with a FormatException: 102, as for an unreadable file.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unreadableImageAndByteModeCodeEndInToast() throws Exception {
        File junk = File.createTempFile("junk", ".png");
        junk.deleteOnExit();
        // Three bytes cannot be decoded as an image.
        Files.write(junk.toPath(), new byte[]{1, 2, 3});
        File[] pictures = {junk, png("http://localhost/lower")};
        for (int i = 0; i < pictures.length; i++) {
            scanner = Robolectric.buildActivity(FlashActivity.class).create().get();
            scanner.progressDialog = ProgressDialog.show(scanner, "", "");
            scanner.imagePath = pictures[i].getPath();
            new TaskRunner(14, scanner).run();
            idle(0);
            assertFalse(scanner.progressDialog.isShowing());
            // Toasts pile up across loop passes, so the count rising by one shows each picture
            // toasted exactly once.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(scanner.getString(R.string.scan_no_code), ShadowToast.getTextOfLatestToast());
            assertFalse(scanner.isFinishing());
        }
    }
}
