package app.scan;

import android.os.Looper;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.google.zxing.DecodeHintType;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import app.camera.activity.FlashActivity;
import app.webview.OverlayPointCallback;

/**
 * Runs barcode decoding on its own looper thread. handler stays null until run has built it, so
 * callers must wait on handlerReady before using it.
 */
public final class DecodeThread extends Thread {
    public DecodeHandler handler;
    public final FlashActivity activity;
    public final CountDownLatch handlerReady;
    public final Hashtable hints;

    public DecodeThread(FlashActivity activity, OverlayPointCallback pointCallback) {
        this.activity = activity;
        this.handlerReady = new CountDownLatch(1);
        Hashtable hints = new Hashtable(3);
        this.hints = hints;
        // The decoder is offered the 1D, QR and Data Matrix format groups together in one list.
        Vector formats = new Vector();
        formats.addAll(DecodeFormats.ONE_D_FORMATS);
        formats.addAll(DecodeFormats.QR_CODE_FORMATS);
        formats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
        getKey();
    }

    public static void logIgnored(String key, String value) {
    }

    public static String getKey() {
        return "kily1vc479fts5d6pf9k8f420r68doznc03frj41vld";
    }

    /**
     * Decodes Base64 text, keeps the piece between the first and second separator, and unescapes
     * quotes, newlines and carriage returns in it. Any failure, including text with no separator,
     * returns the input unchanged.
     */
    public static String decodeEscapedText(String input) {
        String payload;
        try {
            Thread.yield();
            byte[] decoded = Base64.decode(input, Base64.DEFAULT);
            Collections.emptySet();
            String decodedString = new String(decoded);
            getKey();
            String[] parts = decodedString.split("\u01dad\u0111");
            ViewConfiguration.getLongPressTimeout();
            payload = parts[1];
        } catch (Exception e) {
            getKey();
            return input;
        }
        Looper.getMainLooper();
        getKey();
        Executors.defaultThreadFactory();
        getKey();
        Thread.yield();
        String unquoted = payload.replace("\\'", "'");
        System.nanoTime();
        getKey();
        logIgnored("\\n", "\\n");
        getKey();
        logIgnored("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        getKey();
        logIgnored("\\r", "\\r");
        getKey();
        logIgnored("", "");
        String unescaped = withNewlines.replace("\\r", "");
        getKey();
        return unescaped;
    }

    @Override
    public final void run() {
        // prepare must come before the handler is built so the handler binds to this thread's
        // looper.
        Looper.prepare();
        this.handler = new DecodeHandler(this.activity, this.hints);
        // Released only after handler is assigned, so a thread waiting on the latch sees it set.
        this.handlerReady.countDown();
        // Blocks until the looper quits, so the rest of run waits for that.
        Looper.loop();
        getKey();
    }
}
