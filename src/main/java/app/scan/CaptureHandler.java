/*
 * Drives a barcode-scanning screen from the thread this handler runs on. It starts a DecodeThread
 * and the camera preview, sends preview frames to the decode thread's handler, and keeps autofocus
 * cycling. Results come back to handleMessage as messages. On success it vibrates and either posts
 * the decoded text on the EventBus or, if the text is empty, shows a toast; then it finishes the
 * activity. On failure it re-registers the preview callback so the next frame is tried. The state
 * field gates this loop: startPreviewAndFocus begins a round only from 2, and autofocus callbacks
 * re-arm focus only in 1.
 */
package app.scan;

import com.google.zxing.Result;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.Collections;

import app.browser3.MainApplication;
import app.browser3.StringDecoder;
import app.camera.activity.FlashActivity;
import app.camera.AutoFocusCallback;
import app.camera.CameraManager;
import app.camera.PreviewCallback;
import app.util.BusEvent;
import app.webview.OverlayPointCallback;

import org.greenrobot.eventbus.EventBus;

public final class CaptureHandler extends Handler {
    /**
     * Empty body, so calls to it have no effect on any result.
     */
    public static void trace(String source, String reference) { }

    public static String marker() { return ""; }
    // Base64-decodes the input, keeps the part after the delimiter and unescapes it; returns the input unchanged if that fails.
    public static String decodeText(String input) { String text; try { byte[] bytes = Base64.decode(input, Base64.DEFAULT); ViewConfiguration.getLongPressTimeout(); text = new String(bytes); marker(); trace("", ""); String[] parts = text.split(""); SystemClock.elapsedRealtime(); text = parts[1]; } catch (Exception e) { marker(); return input; } System.nanoTime(); marker(); VelocityTracker.obtain(); marker(); trace("'", "'"); text = text.replace("\\'", "'"); Parcel.obtain(); marker(); Looper.getMainLooper(); marker(); trace("\n", "\n"); text = text.replace("", "\n"); ViewConfiguration.getPressedStateDuration(); marker(); trace("", ""); marker(); trace("", ""); text = text.replace("", ""); ViewConfiguration.getPressedStateDuration(); marker(); return text; }

    // STATE
    public final DecodeThread decodeThread;
    /**
     * Round state. 2 means no frame request is outstanding and startPreviewAndFocus may start one;
     * 1 means a preview callback and autofocus are armed. It becomes 2 on a decode success and 1
     * on a failure or when a round starts.
     */
    public int state;
    /**
     * Screen whose overlayView, resumed flag and finish are used here; it is also the Context for
     * toasts, vibration and launched intents.
     */
    public final FlashActivity activity;

    // ============================================================================================
    // LIFECYCLE
    // ============================================================================================

    public CaptureHandler(FlashActivity activity) {
        this.activity = activity;
        // The decode thread gets a callback bound to the activity's overlay view. The thread is
        // started here, but its handler is only awaited later, in startPreviewAndFocus.
        DecodeThread decodeThread = new DecodeThread(activity, new OverlayPointCallback(activity.overlayView));
        this.decodeThread = decodeThread;
        decodeThread.start();
        // Starting at 2 is what lets the startPreviewAndFocus call below begin the first round;
        // any other value would make that call do nothing.
        this.state = 2;
        CameraManager cameraManager = CameraManager.instance;
        Camera camera = CameraManager.camera;
        if (camera != null) {
            // The previewing flag keeps startPreview from being called again on a camera already
            // previewing. With no camera nothing starts, and the callback registrations in
            // startPreviewAndFocus are skipped as well.
            if (!cameraManager.previewing) {
                camera.startPreview();
                cameraManager.previewing = true;
            }
        } else {
            cameraManager.getClass();
        }
        startPreviewAndFocus();
        marker();
    }

    // ============================================================================================
    // HELPER METHODS
    // ============================================================================================

    public final void startPreviewAndFocus() {
        // Acts only from state 2, so a call during a round in progress does nothing; the state
        // becomes 1 before anything is armed.
        int currentState = this.state;
        if (currentState == 2) {
            this.state = 1;
            CameraManager cameraManager = CameraManager.instance;
            DecodeThread decodeThread = this.decodeThread;
            decodeThread.getClass();
            try {
                // Blocks the calling thread until the decode thread reports its handler ready,
                // because that handler receives every preview frame. An interrupt is swallowed and
                // the wait simply ends.
                decodeThread.handlerReady.await();
            } catch (InterruptedException ignored) {
            }
            DecodeHandler decodeHandler = decodeThread.handler;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                if (cameraManager.previewing) {
                    PreviewCallback previewCallback = cameraManager.previewCallback;
                    previewCallback.handler = decodeHandler;
                    // Frames reach the decode thread as message code 2131230861, the code
                    // DecodeHandler treats as a frame to decode.
                    previewCallback.what = 2131230861;
                    // In one-shot mode only the next frame is delivered, so a failed decode must
                    // register the callback again (the 2131230862 branch); otherwise every frame
                    // is delivered.
                    if (cameraManager.oneShotPreview) {
                        camera.setOneShotPreviewCallback(previewCallback);
                    } else {
                        camera.setPreviewCallback(previewCallback);
                    }
                }
            } else {
                cameraManager.getClass();
            }
            CameraManager focusManager = CameraManager.instance;
            Camera focusCamera = CameraManager.camera;
            if (focusCamera != null) {
                if (focusManager.previewing) {
                    AutoFocusCallback autoFocusCallback = focusManager.autoFocusCallback;
                    autoFocusCallback.handler = this;
                    // Autofocus completion returns to this handler as 2131230850, which
                    // handleMessage uses to start the next focus cycle while the state is 1.
                    autoFocusCallback.what = 2131230850;
                    focusCamera.autoFocus(autoFocusCallback);
                }
            } else {
                focusManager.getClass();
            }
            View overlayView = this.activity.overlayView;
            overlayView.getClass();
            // Redraws the overlay at the start of every round.
            overlayView.invalidate();
        }
        marker();
    }

    // ============================================================================================
    // OVERRIDDEN METHODS
    // ============================================================================================

    @Override
    public final void handleMessage(Message message) {
        // Dispatch on the message code; codes not handled below are ignored.
        int what = message.what;
        if (what != 2131230850) {
            if (what != 2131230884) {
                if (what != 2131230885) {
                    if (what != 2131230863) {
                        if (what != 2131230862) {
                            if (what == 2131230872) {
                                // 2131230872: the payload is a URI string, opened through an
                                // intent whose action comes from StringDecoder; the flag removes
                                // the launched activity from the task when the task is reset.
                                String uriString = (String) message.obj;
                                marker();
                                trace("", "");
                                String action = StringDecoder.decodeText(decodeText(""));
                                Uri uri = Uri.parse(uriString);
                                Intent intent = new Intent(action, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                this.activity.startActivity(intent);
                            }
                        } else {
                            // 2131230862, decode failure: only the preview callback is registered
                            // again, not autofocus, which keeps cycling through its own 2131230850
                            // messages.
                            this.state = 1;
                            CameraManager cameraManager = CameraManager.instance;
                            DecodeThread decodeThread = this.decodeThread;
                            decodeThread.getClass();
                            try {
                                decodeThread.handlerReady.await();
                            } catch (InterruptedException ignored) {
                            }
                            DecodeHandler decodeHandler = decodeThread.handler;
                            Camera camera = CameraManager.camera;
                            if (camera != null) {
                                if (cameraManager.previewing) {
                                    PreviewCallback previewCallback = cameraManager.previewCallback;
                                    previewCallback.handler = decodeHandler;
                                    previewCallback.what = 2131230861;
                                    if (cameraManager.oneShotPreview) {
                                        camera.setOneShotPreviewCallback(previewCallback);
                                    } else {
                                        camera.setPreviewCallback(previewCallback);
                                    }
                                }
                            } else {
                                cameraManager.getClass();
                            }
                        }
                    } else {
                        // 2131230863, decode success: state 2 stops the focus loop, which re-arms
                        // only in state 1, and lets a later 2131230884 message start a new round.
                        this.state = 2;
                        Bundle data = message.getData();
                        if (data != null) {
                            marker();
                            trace("", "");
                            Bitmap bitmap = (Bitmap) data.getParcelable(StringDecoder.decodeText(decodeText("")));
                        }
                        Result result = (Result) message.obj;
                        FlashActivity flashActivity = this.activity;
                        // Vibrates for 200 ms, and only while the activity is resumed.
                        if (flashActivity.resumed) {
                            marker();
                            trace("", "");
                            ((Vibrator) flashActivity.getSystemService(StringDecoder.decodeText(decodeText("")))).vibrate(200);
                        }
                        String text = result.getText();
                        // Null or empty text shows a short toast instead of posting; in both cases
                        // the activity finishes below.
                        if (TextUtils.isEmpty(text)) {
                            marker();
                            Collections.emptyList();
                            Toast.makeText(this.activity, StringDecoder.decodeText(decodeText("")), Toast.LENGTH_SHORT).show();
                        } else {
                            boolean portrait = MainApplication.videoPortrait;
                            // The decoded text travels as the url of a BusEvent with code 33221 on
                            // the default EventBus.
                            BusEvent event = new BusEvent(33221);
                            event.url = text;
                            EventBus.getDefault().post(event);
                        }
                        this.activity.finish();
                    }
                } else {
                    // 2131230885: the payload is an Intent, returned to the caller with RESULT_OK
                    // before finishing.
                    FlashActivity flashActivity = this.activity;
                    Intent resultIntent = (Intent) message.obj;
                    flashActivity.setResult(Activity.RESULT_OK, resultIntent);
                    flashActivity.finish();
                }
            } else {
                // 2131230884: starts a new round, which has an effect only when the state is 2.
                startPreviewAndFocus();
            }
        } else if (this.state == 1) {
            CameraManager cameraManager = CameraManager.instance;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                if (cameraManager.previewing) {
                    AutoFocusCallback autoFocusCallback = cameraManager.autoFocusCallback;
                    autoFocusCallback.handler = this;
                    autoFocusCallback.what = 2131230850;
                    camera.autoFocus(autoFocusCallback);
                }
            } else {
                cameraManager.getClass();
            }
        }
        marker();
    }
}
