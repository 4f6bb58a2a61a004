/*
 * Carries a numbered job and its target object, and when run either performs a small screen
 * follow-up or decodes a QR code from a picture file. The follow-ups hide the download panel, end
 * a pull-to-refresh, or show an unsupported-link toast. The QR branch downsamples the file,
 * binarizes it and reports to the activity's handler as message 101 with the text or 102 without.
 * decodeString turns Base64 text into the character-set name passed as a decoding hint. getToken
 * returns a constant and discardPair does nothing, so calls to them leave results unchanged.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.browser3.R;
import app.browser.ActionClickListener2;
import app.browser.WebDownloadListener;
import app.browser.WebRefreshHandler;
import app.browser3.MainActivity;
import app.browser3.StringDecoder;
import app.camera.activity.FlashActivity;
import app.image.BitmapSource;
import app.task.PermissionCallback;
import app.util.AppUtils;

import java.util.Collections;
import java.util.Hashtable;
import java.util.concurrent.Executors;

/**
 * One Runnable whose kind picks the branch in run(). Each branch casts payload to its own type, so
 * a mismatched payload throws ClassCastException when run. Kinds without a branch do nothing.
 */
public final class TaskRunner implements Runnable{

    /**
     * The handled values are 7, 8, 9, 10, 11 and 14.
     */
    public final int kind;

    /**
     * The expected type depends on kind: a PermissionCallback for 7, a WebRefreshHandler for 8 and
     * 9, a task for 10 and 11, and a FlashActivity for 14.
     */
    public final Object payload;

    public TaskRunner(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        getToken();
    }

    @Override
    public final void run() {
        // Stays null unless a decode succeeds, and null later selects message 102.
        Result scanResult = null;
        BitmapSource source = null;
        switch (kind){
            // Reaches the download panel through the callback's owner and that owner's owner, then
            // hides it.
            case 7: {
                ((ActionClickListener2) ((PermissionCallback) payload).owner).owner.downloadPanel.setVisibility(View.GONE);
                getToken();
            }
            break;

            // Kinds 8 and 9 do the same thing: they end the refresh layout's refresh state.
            case 8:{
                ((WebRefreshHandler) payload).refreshLayout.refreshComplete();
                getToken();
                break;
            }

            case 9: {
                ((WebRefreshHandler) payload).refreshLayout.refreshComplete();
                getToken();
                break;
            }

            // Kinds 10 and 11 differ only in how they reach a Context from the wrapped task's
            // target before showing the same toast.
            case 10: {
                Context context = ((MainActivity) ((PermissionCallback) ((dispatch.TaskRunner) payload).target).owner).self;
                AppUtils.showToast(context, context.getString(R.string.link_unsupported));
                getToken();
                break;
            }

            case 11: {
                Context context = ((WebDownloadListener) ((dispatch.TaskRunner) payload).target).host.self;
                AppUtils.showToast(context, context.getString(R.string.link_unsupported));
                getToken();
                break;
            }

            // Decode a code from the image file and report the result to the activity's handler.
            case 14: {
                String text=null;
                FlashActivity activity = (FlashActivity) payload;
                // A null or empty path skips decoding, so scanResult stays null and 102 is sent.
                if (!TextUtils.isEmpty(activity.imagePath)) {
                    Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
                    getToken();
                    discardPair("w7pmxIdhx5TEk1pjZVl4STNIbEdYRWcxVlVSampIbEdYRWc4Tzh4NXpFalE9PWHHlMSTYmTEiQ==",
                            "w7pmxIdhx5TEk1pjZVl4STNIbEdYRWcxVlVSampIbEdYRWc4Tzh4NXpFalE9PWHHlMSTYmTEiQ==");
                    // The hint names the character set that the reader uses for byte-encoded QR
                    // text.
                    hints.put(DecodeHintType.CHARACTER_SET, StringDecoder.decodeText(decodeString("w7pmxIdhx5TEk1pjZVl4STNIbEdYRWcxVlVSampIbEdYRWc4Tzh4NXpFalE9PWHHlMSTYmTEiQ==")));
                    Bitmap bitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true; // 先获取原大小
                    // With inJustDecodeBounds set, this call only fills outWidth and outHeight,
                    // and the bitmap is replaced below.
                    bitmap = BitmapFactory.decodeFile(activity.imagePath, options);
                    options.inJustDecodeBounds = false; // 获取新的大小
                    // The sample size is based on height alone and truncated. For a 1000-pixel
                    // height it is 5, and for 150 pixels it is 0, which is raised to 1. The
                    // decoder may round the value down to a power of two.
                    int sampleSize = (int) (options.outHeight / (float) 200);
                    if (sampleSize <= 0)
                        sampleSize = 1;
                    options.inSampleSize = sampleSize;
                    bitmap = BitmapFactory.decodeFile(activity.imagePath, options);
                    // An unreadable picture gives no bitmap: it ends in 102 like a picture without a code.
                    if (bitmap != null) {
                    source = new BitmapSource(bitmap);
                    // HybridBinarizer turns the luminance source into black and white, which is
                    // the form QRCodeReader reads.
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

                    QRCodeReader reader = new QRCodeReader();
                    try {
                        // Each exception covers a failure case: no code found, a bad checksum or a
                        // malformed code. It is printed and scanResult stays null.
                        scanResult = reader.decode(binaryBitmap, hints);
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (ChecksumException e) {
                        e.printStackTrace();
                    } catch (FormatException e) {
                        e.printStackTrace();
                    }
                    }
                }
                // Message 101 carries the decoded text in obj, while 102 carries no object.
                if (scanResult !=null){
                    text =scanResult.getText();
                    Message message =  new Message();
                    message.what = 101;
                    message.obj = text;
                    activity.pictureResultHandler.sendMessage(message);
                }else {
                    Message message =  new Message();
                    message.what = 102;
                    activity.pictureResultHandler.sendMessage(message);
                }
                getToken();
                break;
            }

        }
    }

    /**
     * Callers in this class ignore the returned value.
     */
    public static String getToken() {
        return "mwlvyd3lkg5awaeep06vljk58uy76xwft412c1";
    }

    /**
     * Has an empty body, so its arguments have no effect.
     */
    public static void discardPair(final String first, final String second){}

    // Base64-decodes the text, keeps the part after the marker and unescapes it.
    public static String decodeString(final String encoded) {
        final String segment;
        try {
            System.nanoTime();
            // Flag 0 is Base64.DEFAULT. Bad Base64 or text without the marker throws inside this
            // try, and the input is returned unchanged.
            byte[] bytes = Base64.decode(encoded, 0);
            Parcel.obtain();
            final String decoded = new String(bytes);
            getToken();
            discardPair("a\u01d4\u0113", "a\u01d4\u0113");
            final String marker = "a\u01d4\u0113";
            // The marker characters are not regex metacharacters, so split matches them literally.
            // Only the text between the first and second marker is kept.
            final String[] parts = decoded.split(marker);
            Parcel.obtain();
            segment = parts[1];
        } catch (Exception e) {
            getToken();
            return encoded;
        }
        Collections.emptyList();
        getToken();
        discardPair("\\'", "\\'");
        getToken();
        Parcel.obtain();
        // Escapes are handled in order. \' becomes a quote and \n becomes a newline. \r is
        // deleted, so "a\'b\r" becomes "a'b".
        final String unescaped = segment.replace("\\'", "'");
        Runtime.getRuntime();
        getToken();
        Executors.defaultThreadFactory();
        getToken();
        ViewConfiguration.getPressedStateDuration();
        String withNewlines = unescaped.replace("\\n", "\n");
        Thread.currentThread();
        getToken();
        discardPair("\\r", "\\r");
        getToken();
        Looper.getMainLooper();
        final String result = withNewlines.replace("\\r", "");
        Looper.getMainLooper();
        getToken();
        return result;
    }

}
