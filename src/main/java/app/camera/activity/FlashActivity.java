/*
 * Runs a camera preview screen with a flash toggle and a picture picker, sharing the camera
 * through the static CameraManager.instance and CameraManager.camera. onCreate builds the
 * singleton manager and wires three buttons. onResume starts the preview at once when the surface
 * already exists, or later from surfaceCreated, and startPreview then creates the CaptureHandler.
 * onPause undoes this in a fixed order: flash off, preview stopped, decode thread stopped and
 * joined, pending messages dropped, camera released. onActivityResult looks up a picked image's
 * file path in MediaStore and hands work to a background task behind a blocking progress dialog.
 */
package app.camera.activity;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.PageHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.util.AppUtils;

import app.camera.CameraManager;
import app.camera.PreviewCallback;
import app.camera.AutoFocusCallback;

import app.scan.CaptureHandler;
import app.scan.DecodeThread;

import app.share.ScannerButtonListener;

import app.dispatch.TaskRunner;

import app.browser3.core.R;
import app.browser3.StringDecoder;
import app.core.ui.scan.view.ScanOverlayView;

public class FlashActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Set true at the end of every onResume; nothing in this class clears it.
     */
    public boolean resumed;
    public ProgressDialog progressDialog;
    /**
     * File path of the last picked image, or null when the picker result could not be resolved;
     * assigned just before the background task is submitted.
     */
    public String imagePath = null;
    /**
     * Created lazily by startPreview and set back to null by onPause, so each resume that reaches
     * startPreview gets a fresh handler.
     */
    public CaptureHandler captureHandler;
    public ScanOverlayView overlayView;
    public RelativeLayout backLayout;
    public RelativeLayout flashLayout;
    public TextView galleryText;
    /**
     * True while the preview surface exists: set in surfaceCreated, cleared in surfaceDestroyed,
     * and read by onResume to decide whether preview can start immediately.
     */
    public boolean surfaceReady;
    public final PageHandler pictureResultHandler = new PageHandler(this);
    /**
     * Desired flash state; callers flip it first and then call toggleFlash, which applies whatever
     * value it holds.
     */
    public boolean flashOn = false;

    public FlashActivity() {
        getTag();
    }

    public static void note(String first, String second) {}

    /**
     * Base64-decodes the input, splits the result and keeps its second piece, then turns an
     * escaped \' into a plain quote. Any failure while decoding, splitting or indexing, such as
     * invalid Base64 or a split with fewer than two pieces, returns the input string unchanged.
     */
    public static String decodeText(String encoded) {
        String text;
        try {
            VelocityTracker.obtain();
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            String decodedText = new String(decodedBytes);
            getTag();
            ViewConfiguration.getLongPressTimeout();
            String[] parts = decodedText.split("");
            SystemClock.uptimeMillis();
            text = parts[1];
        } catch (Exception e) {
            getTag();
            return encoded;
        }
        getTag();
        SystemClock.uptimeMillis();
        getTag();
        note("'", "'");
        text = text.replace("\\'", "'");
        getTag();
        note("", "");
        getTag();
        VelocityTracker.obtain();
        text = text.replace("", "\n");
        SystemClock.elapsedRealtime();
        getTag();
        SystemClock.uptimeMillis();
        getTag();
        note("", "");
        text = text.replace("", "");
        TimeUnit.values();
        getTag();
        return text;
    }

    public static String getTag() {
        return "";
    }

    /**
     * Binds the camera preview to the given surface; if that throws an IOException or
     * RuntimeException the method returns without creating a CaptureHandler.
     */
    public final void startPreview(SurfaceHolder holder) {
        try {
            CameraManager.instance.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            getTag();
            return;
        }

        // An existing handler is kept, so repeated surface callbacks before onPause do not create
        // a second one.
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this);
        }

        getTag();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 100 with RESULT_OK is handled, and data is read without a null check,
        // so this path relies on the picker returning an Intent.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Uri uri = data.getData();
            String filePath = null;
            try {
                String documentId = DocumentsContract.getDocumentId(uri);
                getTag();
                SystemClock.uptimeMillis();

                // A document id such as "image:42" splits into "image" and "42" and yields "42";
                // an id without a colon is used whole.
                String[] idParts = documentId.split(":");
                if (idParts != null) {
                    String imageId = idParts.length > 1 ? idParts[1] : idParts[0];
                    getTag();
                    note("",
                            "");
                    String[] projection = {StringDecoder.decode(decodeText(""))};
                    getTag();
                    note("",
                            "");
                    String selection = StringDecoder.decode(decodeText(""));
                    // Queries external image media with imageId bound as the selection argument
                    // and reads the requested column from the first row only.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{imageId}, null);
                    int columnIndex = cursor.getColumnIndex(projection[0]);

                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }

            } catch (Exception ex) {
            }
            // Any exception above, for instance getDocumentId throwing for a URI that is not a
            // document URI, is swallowed and leaves filePath null, so imagePath may be null here
            // and the task below still runs.
            imagePath = filePath;

            // The dialog is created once and reused for later results.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            getTag();
            note("",
                    "");
            progressDialog.setMessage(StringDecoder.decode(decodeText("")));
            // Non-cancelable, and nothing in this class dismisses it, so the screen stays blocked
            // until the background work ends it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            AppUtils.getWorker().execute(new TaskRunner(14, this));

        }

        // super is called for every request, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
        getTag();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flash);
        Application application = getApplication();
        // The manager is a process-wide static created once with the Application context, so it
        // outlives this activity.
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(application);
        }

        overlayView = findViewById(R.id.preview_frame);
        backLayout = findViewById(R.id.top_mask);
        flashLayout = findViewById(R.id.flash_layout);
        galleryText = findViewById(R.id.status_view);
        // The three listeners share one class and differ only by the index 0, 1 or 2.
        backLayout.setOnClickListener(new ScannerButtonListener(this, 0));
        flashLayout.setOnClickListener(new ScannerButtonListener(this, 1));
        galleryText.setOnClickListener(new ScannerButtonListener(this, 2));

        // Starts false so the first onResume registers for surface callbacks instead of starting
        // preview on a surface that does not exist yet.
        surfaceReady = false;
        getTag();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Flipping flashOn to false before toggleFlash makes it apply FLASH_MODE_OFF; toggleFlash
        // opens a camera if none is held, and the release at the end of this method frees it.
        if (flashOn) {
            flashOn = !flashOn;
            toggleFlash();
        }

        CaptureHandler handler = captureHandler;
        if (handler != null) {
            // The handler's state is set to 3 before the camera and decode thread are torn down.
            handler.state = 3;
            CameraManager cameraManager = CameraManager.instance;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                if (cameraManager.previewing) {
                    // Only in non-one-shot mode is the camera's preview callback cleared here.
                    if (!cameraManager.oneShotPreview) {
                        camera.setPreviewCallback(null);
                    }

                    CameraManager.camera.stopPreview();
                    // Clearing handler and what on both callbacks stops them from posting results
                    // to the handler being shut down.
                    PreviewCallback previewCallback = cameraManager.previewCallback;
                    previewCallback.handler = null;
                    previewCallback.what = 0;
                    AutoFocusCallback autoFocusCallback = cameraManager.autoFocusCallback;
                    autoFocusCallback.handler = null;
                    autoFocusCallback.what = 0;
                    cameraManager.previewing = false;
                }
            } else {
                cameraManager.getClass();
            }

            DecodeThread decodeThread = handler.decodeThread;
            decodeThread.getClass();
            try {
                // Waits until the decode thread has created its handler so the message below has a
                // target; an interrupt ends the wait early and is ignored.
                decodeThread.handlerReady.await();
            } catch (InterruptedException e) {
            }

            // Sends a message with a fixed id to the decode thread; join then blocks until that
            // thread finishes, again ignoring interrupts.
            Message.obtain(decodeThread.handler, 2131230883).sendToTarget();

            try {
                decodeThread.join();
            } catch (InterruptedException e) {
            }

            // Drops two kinds of messages still queued on the capture handler so none run after
            // teardown.
            handler.removeMessages(2131230863);
            handler.removeMessages(2131230862);

            // Clearing the reference makes the next startPreview create a new handler.
            captureHandler = null;
        }

        CameraManager.instance.getClass();

        // The camera is released and nulled even when no capture handler existed, for example when
        // only the flash had opened it.
        if (CameraManager.camera != null) {

            CameraManager.camera.release();
            CameraManager.camera = null;
        }

        getTag();
    }

    @Override
    public final void onResume() {
        super.onResume();

        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();

        // When the surface survived the pause, preview restarts directly; otherwise this activity
        // registers as the holder callback and surfaceCreated starts preview once the surface
        // exists.
        if (surfaceReady) {
            startPreview(holder);
        } else {
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        getTag();
        note("",
                "");
        ((AudioManager) getSystemService(StringDecoder.decode(decodeText("")))).getRingerMode();

        resumed = true;

        getTag();
    }

    /**
     * Applies flashOn to the camera and swaps the button background to match, opening the shared
     * camera first if none is held. true selects the on drawable and a flash mode produced by
     * decodeText; false selects the off drawable and FLASH_MODE_OFF.
     */
    public final void toggleFlash() {
        if (CameraManager.camera == null) {
            CameraManager.camera = Camera.open();
        }

        Camera camera = CameraManager.camera;

        if (flashOn) {
            flashLayout.setBackground(getResources().getDrawable(R.drawable.btn_flash_on));
            Camera.Parameters parameters = camera.getParameters();
            getTag();
            Collections.emptyList();
            parameters.setFlashMode(StringDecoder.decode(decodeText("")));
            camera.setParameters(parameters);
        } else {
            flashLayout.setBackground(getResources().getDrawable(R.drawable.btn_flash_off));
            Camera.Parameters parameters = camera.getParameters();
            getTag();
            note("off", "off");
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        getTag();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        getTag();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // The guard makes startPreview run once per surface lifetime; surfaceDestroyed resets it.
        if (!surfaceReady) {
            surfaceReady = true;
            startPreview(holder);
        }
        getTag();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated again.
        surfaceReady = false;
        getTag();
    }

}
