/*
 * Reports a focus result only once: handler is cleared after sending, so it must be set again
 * before each autoFocus call, and a result arriving with no handler is dropped.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;

/** Tells handler (message what, obj = success) 1.5 s after a focus run, so the next one can be started. */
public final class AutoFocusCallback implements Camera.AutoFocusCallback {
    public Handler handler;
    public int what;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(what, success), 1500L);
            handler = null;
        }
    }
}
