package app.scan;

import com.google.zxing.Result;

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
import app.util.AnalyticsEvent;
import app.webview.HostBinder;

import org.greenrobot.eventbus.EventBus;

public final class CaptureHandler extends Handler {
    public static void trace(String source, String reference) { }

    public static String marker() { return ""; }
    // Base64-decodes the input, keeps the part after the delimiter and unescapes it; returns the input unchanged if that fails.
    public static String decodeText(String src) { String res; try { byte[] bytes = Base64.decode(src, Base64.DEFAULT); ViewConfiguration.getLongPressTimeout(); res = new String(bytes); marker(); trace("", ""); String[] parts = res.split(""); SystemClock.elapsedRealtime(); res = parts[1]; } catch (Exception e) { marker(); return src; } System.nanoTime(); marker(); VelocityTracker.obtain(); marker(); trace("'", "'"); res = res.replace("\\'", "'"); Parcel.obtain(); marker(); Looper.getMainLooper(); marker(); trace("\n", "\n"); res = res.replace("", "\n"); ViewConfiguration.getPressedStateDuration(); marker(); trace("", ""); marker(); trace("", ""); res = res.replace("", ""); ViewConfiguration.getPressedStateDuration(); marker(); return res; }

    // STATE
    public final DecodeThread decodeThread;
    public int state;
    public final FlashActivity activity;

    // ============================================================================================
    // LIFECYCLE
    // ============================================================================================

    public CaptureHandler(FlashActivity activity) {
        this.activity = activity;
        DecodeThread decodeThread = new DecodeThread(activity, new HostBinder(activity.previewView));
        this.decodeThread = decodeThread;
        decodeThread.start();
        this.state = 2;
        CameraManager companion = CameraManager.instance;
        Camera camera = CameraManager.camera;
        if (camera != null) {
            if (!companion.previewing) {
                camera.startPreview();
                companion.previewing = true;
            }
        } else {
            companion.getClass();
        }
        startPreviewAndFocus();
        marker();
    }

    // ============================================================================================
    // HELPER METHODS
    // ============================================================================================

    public final void startPreviewAndFocus() {
        int currentState = this.state;
        if (currentState == 2) {
            this.state = 1;
            CameraManager companion = CameraManager.instance;
            DecodeThread decodeThread = this.decodeThread;
            decodeThread.getClass();
            try {
                decodeThread.handlerReady.await();
            } catch (InterruptedException ignored) {
            }
            DecodeHandler decodeHandler = decodeThread.handler;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                if (companion.previewing) {
                    PreviewCallback previewCallback = companion.previewCallback;
                    previewCallback.handler = decodeHandler;
                    previewCallback.what = 2131230861;
                    if (companion.oneShotPreview) {
                        camera.setOneShotPreviewCallback(previewCallback);
                    } else {
                        camera.setPreviewCallback(previewCallback);
                    }
                }
            } else {
                companion.getClass();
            }
            CameraManager companion2 = CameraManager.instance;
            Camera camera2 = CameraManager.camera;
            if (camera2 != null) {
                if (companion2.previewing) {
                    AutoFocusCallback autoFocusCallback = companion2.autoFocusCallback;
                    autoFocusCallback.handler = this;
                    autoFocusCallback.what = 2131230850;
                    camera2.autoFocus(autoFocusCallback);
                }
            } else {
                companion2.getClass();
            }
            View view = this.activity.previewView;
            view.getClass();
            view.invalidate();
        }
        marker();
    }

    // ============================================================================================
    // OVERRIDDEN METHODS
    // ============================================================================================

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what != 2131230850) {
            if (what != 2131230884) {
                if (what != 2131230885) {
                    if (what != 2131230863) {
                        if (what != 2131230862) {
                            if (what == 2131230872) {
                                String uriString = (String) message.obj;
                                marker();
                                trace("", "");
                                String action = StringDecoder.decodeText(decodeText(""));
                                Uri uri = Uri.parse(uriString);
                                Intent intent = new Intent(action, uri);
                                intent.addFlags(524288);
                                this.activity.startActivity(intent);
                            }
                        } else {
                            this.state = 1;
                            CameraManager companion = CameraManager.instance;
                            DecodeThread decodeThread = this.decodeThread;
                            decodeThread.getClass();
                            try {
                                decodeThread.handlerReady.await();
                            } catch (InterruptedException ignored) {
                            }
                            DecodeHandler decodeHandler = decodeThread.handler;
                            Camera camera = CameraManager.camera;
                            if (camera != null) {
                                if (companion.previewing) {
                                    PreviewCallback previewCallback = companion.previewCallback;
                                    previewCallback.handler = decodeHandler;
                                    previewCallback.what = 2131230861;
                                    if (companion.oneShotPreview) {
                                        camera.setOneShotPreviewCallback(previewCallback);
                                    } else {
                                        camera.setPreviewCallback(previewCallback);
                                    }
                                }
                            } else {
                                companion.getClass();
                            }
                        }
                    } else {
                        this.state = 2;
                        Bundle data = message.getData();
                        if (data != null) {
                            marker();
                            trace("", "");
                            Bitmap bitmap = (Bitmap) data.getParcelable(StringDecoder.decodeText(decodeText("")));
                        }
                        Object obj = message.obj;
                        Result result = (Result) obj;
                        FlashActivity flashActivity = this.activity;
                        if (flashActivity.resumed) {
                            marker();
                            trace("", "");
                            ((Vibrator) flashActivity.getSystemService(StringDecoder.decodeText(decodeText("")))).vibrate(200);
                        }
                        String text = result.getText();
                        if (TextUtils.isEmpty(text)) {
                            marker();
                            Collections.emptyList();
                            Toast.makeText(this.activity, StringDecoder.decodeText(decodeText("")), 0).show();
                        } else {
                            boolean enabled = MainApplication.enabled;
                            AnalyticsEvent analyticsEvent = new AnalyticsEvent(33221);
                            analyticsEvent.url = text;
                            EventBus.getDefault().post(analyticsEvent);
                        }
                        this.activity.finish();
                    }
                } else {
                    FlashActivity flashActivity = this.activity;
                    Intent resultIntent = (Intent) message.obj;
                    flashActivity.setResult(-1, resultIntent);
                    flashActivity.finish();
                }
            } else {
                startPreviewAndFocus();
            }
        } else if (this.state == 1) {
            CameraManager companion2 = CameraManager.instance;
            Camera camera2 = CameraManager.camera;
            if (camera2 != null) {
                if (companion2.previewing) {
                    AutoFocusCallback autoFocusCallback = companion2.autoFocusCallback;
                    autoFocusCallback.handler = this;
                    autoFocusCallback.what = 2131230850;
                    camera2.autoFocus(autoFocusCallback);
                }
            } else {
                companion2.getClass();
            }
        }
        marker();
    }
}
