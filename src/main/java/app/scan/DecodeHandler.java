/*
 * Decodes camera preview frames on the looper this handler is bound to and replies to the
 * activity's captureHandler. A frame message carries raw preview bytes, with width in arg1 and
 * height in arg2. The luminance is rotated 90 degrees clockwise and cropped to the framing
 * rectangle mapped into preview coordinates. It then goes through a HybridBinarizer to the shared
 * MultiFormatReader. A hit is sent back as 2131230863 with the Result and a grey Bitmap of the
 * crop; a miss is sent back as 2131230862. Message 2131230883 quits the current thread's looper.
 */
package app.scan;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.NotFoundException;

import com.google.zxing.common.HybridBinarizer;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;

import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser3.StringDecoder;
import app.camera.activity.FlashActivity;
import app.camera.CameraConfig;
import app.camera.CameraManager;
import app.camera.PlanarYUVSource;

public final class DecodeHandler extends Handler {

    // Base64-decodes the input, keeps the part after the delimiter and unescapes it; returns the input unchanged if that fails.
    public static String decodeText(String input) { String text; try { Collections.emptySet(); byte[] bytes = Base64.decode(input, Base64.DEFAULT); Runtime.getRuntime(); text = new String(bytes); marker(); SystemClock.elapsedRealtime(); text = text.split("ce\u010b")[1]; } catch (Exception e) { marker(); return input; } Looper.getMainLooper(); marker(); trace("\\'", "\\'"); marker(); trace("'", "'"); text = text.replace("\\'", "'"); Locale.getDefault(); marker(); trace("\\n", "\\n"); marker(); trace("\n", "\n"); text = text.replace("\\n", "\n"); System.currentTimeMillis(); marker(); trace("\\r", "\\r"); marker(); text = text.replace("\\r", ""); Looper.getMainLooper(); marker(); return text; }
    /**
     * Empty body, so calls have no effect.
     */
    public static void trace(String source, String reference) { }
    /**
     * Returns a fixed string that every caller in this class discards.
     */
    public static String marker() { return "zx7asu2dsd9zp480dtxsp"; }
    // STATE
    public final FlashActivity activity;
    /**
     * One reader serves all frames; it is reset after each decode so state from one frame does not
     * carry into the next.
     */
    public final MultiFormatReader reader;

    // ============================================================================================
    // LIFECYCLE
    // ============================================================================================

    public DecodeHandler(FlashActivity activity, Hashtable hints) {
        // The hints table is given to the reader once and applies to every later frame.
        MultiFormatReader reader = new MultiFormatReader();
        this.reader = reader;
        reader.setHints(hints);
        this.activity = activity;
        marker();
    }

    // ============================================================================================
    // OVERRIDDEN METHODS
    // ============================================================================================

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        Result result;
        PlanarYUVSource source;
        int what = message.what;
        // Codes other than the frame and quit codes are ignored.
        if (what != 2131230861) {
            if (what != 2131230883) {
                marker();
                return;
            }
            Looper myLooper = Looper.myLooper();
            // Quits the looper of the thread running this handler, so messages sent after this are
            // not processed.
            myLooper.quit();
            marker();
            return;
        }
        // Raw preview buffer; arg1 and arg2 give its width and height as the camera delivered it.
        byte[] data = (byte[]) message.obj;
        int width = message.arg1;
        int height = message.arg2;
        MultiFormatReader multiFormatReader = this.reader;
        System.currentTimeMillis();
        // Rotate the preview frame by 90 degrees clockwise.
        byte[] rotated = new byte[data.length];
        // Pixel (x, y) moves to row x, column height-1-y of an image that is height wide and width
        // high. With width 4 and height 3, (0, 0) lands at index 2 and (3, 2) at 3*3+3-2-1 = 10.
        // Only the first width*height bytes are rotated; the rest of the array stays zero.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[(x * height) + height - y - 1] = data[(y * width) + x];
            }
        }
        CameraManager cameraManager = CameraManager.instance;
        Rect framingRectInPreview = cameraManager.framingRectInPreview;
        CameraConfig cameraConfig = cameraManager.cameraConfig;
        // The crop is computed once and cached on the CameraManager, and every later frame reuses
        // it; a change of screen or camera resolution needs that cache cleared.
        if (framingRectInPreview == null) {
            Rect screenFrame = cameraManager.buildFramingRect();
            Rect previewRect = new Rect(screenFrame);
            Point screenResolution = cameraConfig.screenResolution;
            Point cameraResolution = cameraConfig.cameraResolution;
            // Screen px to the 90°-rotated preview, which is cameraResolution.y wide and .x high
            previewRect.left = (previewRect.left * cameraResolution.y) / screenResolution.x;
            previewRect.right = (previewRect.right * cameraResolution.y) / screenResolution.x;
            // For example, screen 1080x2160 with camera 1920x1080 keeps left 200 as 200*1080/1080
            // = 200 and turns top 400 into 400*1920/2160 = 355 after integer division.
            previewRect.top = (previewRect.top * cameraResolution.x) / screenResolution.y;
            previewRect.bottom = (previewRect.bottom * cameraResolution.x) / screenResolution.y;
            cameraManager.framingRectInPreview = previewRect;
        }
        Rect frame = cameraManager.framingRectInPreview;
        int previewFormat = cameraConfig.previewFormat;
        String previewFormatString = cameraConfig.previewFormatString;
        // NV16 and NV21 pass directly. Any other format passes only if its name equals the string
        // produced by StringDecoder; otherwise an IllegalArgumentException carrying the format
        // number and name is thrown.
        if (previewFormat != ImageFormat.NV16 && previewFormat != ImageFormat.NV21) {
            marker();
            Calendar.getInstance();
            if (!StringDecoder.decodeText(decodeText("ZseaxItjZcSLeDVydW40akVoY2VVWmNTRGVYVjJOREl3Y01lVVpjU0RaTU81eElVPWNlxIvHmmPEjQ==")).equals(previewFormatString)) {
                marker();
                Executors.defaultThreadFactory();
                throw new IllegalArgumentException(new StringBuilder(StringDecoder.decodeText(decodeText("x5rDusSNY2XEi3c3ekZxOFNIeDVSbHhJTlZibk4xY0hCdmNuUmxaQ0J3YVdOMGRYSmxJR1p2Y20xaGREb2d4NVJseElObXg1ckVodz09Y2XEi8ecYsSP"))).append(previewFormat).append('/').append(previewFormatString).toString());
            }
            // Height and width are swapped because the source wraps the rotated frame; both
            // branches build the same source.
            source = new PlanarYUVSource(rotated, height, width, frame.left, frame.top, frame.width(), frame.height());
        } else {
            source = new PlanarYUVSource(rotated, height, width, frame.left, frame.top, frame.width(), frame.height());
        }
        HybridBinarizer binarizer = new HybridBinarizer(source);
        BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
        try {
            // Only NotFoundException counts as no barcode; the finally block resets the reader
            // whether decoding succeeds or throws.
            result = multiFormatReader.decodeWithState(binaryBitmap);
        } catch (NotFoundException ignored) {
            result = null;
        } finally {
            multiFormatReader.reset();
        }
        FlashActivity flashActivity = this.activity;
        if (result != null) {
            // The reply goes to the activity's captureHandler, with the Result as its obj.
            Message resultMessage = Message.obtain(flashActivity.captureHandler, 2131230863, result);
            Bundle bundle = new Bundle();
            int sourceWidth = source.width;
            int sourceHeight = source.height;
            int[] pixels = new int[sourceWidth * sourceHeight];
            int top = source.top;
            int dataWidth = source.dataWidth;
            // offset starts at the crop's top-left byte and advances one full data row per output
            // row, so only the crop's columns are copied.
            int offset = (top * dataWidth) + source.left;
            // Render the cropped luminance plane as opaque grey ARGB pixels.
            for (int row = 0; row < sourceHeight; row++) {
                int rowStart = row * sourceWidth;
                for (int col = 0; col < sourceWidth; col++) {
                    // Multiplying by 65793 (0x010101) copies the byte into red, green and blue,
                    // and the OR sets full alpha, so 0x80 becomes 0xff808080.
                    pixels[rowStart + col] = (source.yuvData[offset + col] & 255) * 65793 | 0xff000000;
                }
                offset += dataWidth;
            }
            Bitmap bitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
            marker();
            Thread.yield();
            // The bitmap is attached to the reply under a key produced by StringDecoder.
            bundle.putParcelable(StringDecoder.decodeText(decodeText("x5hixI9jZcSLeDViRHVzU0p4NVJseElOaVlYSmpiMlJsWDJKcGRHMWhjTWVVWmNTRFpHUEVpUT09Y2XEi2FlxJE=")), bitmap);
            resultMessage.setData(bundle);
            resultMessage.sendToTarget();
        } else {
            // A miss makes CaptureHandler register the preview callback again so another frame is
            // tried.
            Message.obtain(flashActivity.captureHandler, 2131230862).sendToTarget();
        }
        marker();
    }
}
