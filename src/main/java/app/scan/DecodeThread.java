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
import app.webview.HostBinder;

/**
 * Runs barcode decoding on its own looper thread. handler stays null until run has built it, so
 * callers must wait on handlerReady before using it.
 */
public final class DecodeThread extends Thread {
    public DecodeHandler handler;
    public final FlashActivity activity;
    public final CountDownLatch handlerReady;
    public final Hashtable hints;

    public DecodeThread(FlashActivity flashActivity, HostBinder hostBinder) {
        this.activity = flashActivity;
        this.handlerReady = new CountDownLatch(1);
        Hashtable hashtable = new Hashtable(3);
        this.hints = hashtable;
        // The decoder is offered the 1D, QR and Data Matrix format groups together in one list.
        Vector vector = new Vector();
        vector.addAll(DecodeFormats.ONE_D_FORMATS);
        vector.addAll(DecodeFormats.QR_CODE_FORMATS);
        vector.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
        hashtable.put(DecodeHintType.POSSIBLE_FORMATS, vector);
        hashtable.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, hostBinder);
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
        String result;
        try {
            Thread.yield();
            byte[] decoded = Base64.decode(input, 0);
            Collections.emptySet();
            String decodedString = new String(decoded);
            getKey();
            String[] parts = decodedString.split("\u01dad\u0111");
            ViewConfiguration.getLongPressTimeout();
            result = parts[1];
        } catch (Exception e) {
            getKey();
            return input;
        }
        Looper.getMainLooper();
        getKey();
        Executors.defaultThreadFactory();
        getKey();
        Thread.yield();
        String result2 = result.replace("\\'", "'");
        System.nanoTime();
        getKey();
        logIgnored("\\n", "\\n");
        getKey();
        logIgnored("\n", "\n");
        String result3 = result2.replace("\\n", "\n");
        getKey();
        logIgnored("\\r", "\\r");
        getKey();
        logIgnored("", "");
        String result4 = result3.replace("\\r", "");
        getKey();
        return result4;
    }

    @Override
    public final void run() {
        // prepare must come before the handler is built so the handler binds to this thread's
        // looper.
        Looper.prepare();
        Hashtable hashtable = this.hints;
        FlashActivity flashActivity = this.activity;
        this.handler = new DecodeHandler(flashActivity, hashtable);
        // Released only after handler is assigned, so a thread waiting on the latch sees it set.
        this.handlerReady.countDown();
        // Blocks until the looper quits, so the rest of run waits for that.
        Looper.loop();
        getKey();
    }
}
