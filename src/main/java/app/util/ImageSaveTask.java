/*
 * Gets the image bytes in one of two ways: it decodes the base64 part of a data: URL, or it reads
 * an HTTP(S) response fully into memory. It then writes a file under a millisecond-stamped name in
 * the app's external Pictures directory. For which 0 the bytes are stored as fetched, with an
 * extension read back from the written file. Other values decode the bytes to a Bitmap and encode
 * it again. The outcome goes to dispatch.TaskRunner on the UI thread, code 6 with the File or code
 * 7 with the exception text.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.filetype.FileExtensions;

/**
 * Saves a web image (http(s) or data: URL) into the app's Pictures folder, on a worker thread.
 * which 0 keeps the original bytes, 1 saves as PNG, 2 as JPEG. Afterwards the UI thread shows the
 * "saved" dialog, or a toast with the failure.
 */
public final class ImageSaveTask implements Runnable {
    public final String url;
    public final Activity activity;
    public final int which;
    public final int kind;

    public ImageSaveTask(String url, Activity activity, int which, int kind) {
        this.url = url;
        this.activity = activity;
        this.which = which;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            byte[] bytes;
            if (url.startsWith("data:")) {
                // Keeps everything after the first comma, so 'data:image/png;base64,AAAA' decodes
                // 'AAAA'. With no comma, indexOf returns -1 and the whole URL is handed to the
                // decoder.
                bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The whole body is buffered 8 KB at a time. An HTTP error status makes
                // getInputStream throw, which ends in the code-7 path.
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    for (int read; (read = in.read(chunk)) != -1; ) {
                        buffer.write(chunk, 0, read);
                    }
                    bytes = buffer.toByteArray();
                } finally {
                    // Runs after the stream has been closed by try-with-resources, including when
                    // reading fails.
                    connection.disconnect();
                }
            }
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            String name = "IMG_" + System.currentTimeMillis();
            File file;
            if (which == 0) {
                // Written first without an extension so that FileExtensions.extensionOf can
                // inspect the saved file, then renamed to name.extension.
                File raw = new File(dir, name);
                write(raw, bytes);
                file = new File(dir, name + "." + FileExtensions.extensionOf(raw));
                raw.renameTo(file);
            } else {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // decodeByteArray returns null for bytes it cannot read, and the exception turns
                // that into the failure message.
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                boolean png = which == 1;
                file = new File(dir, name + (png ? ".png" : ".jpg"));
                try (OutputStream out = new FileOutputStream(file)) {
                    // Quality 100 applies to JPEG; PNG is lossless and ignores the value.
                    bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
            activity.runOnUiThread(new dispatch.TaskRunner(file, 6, activity));
        } catch (Exception e) {
            // Any exception, from the network, the directory, decoding or writing, ends here, so
            // run never throws to the thread.
            activity.runOnUiThread(new dispatch.TaskRunner(e.toString(), 7, activity));
        }
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // try-with-resources closes the stream even when the write fails, and the IOException
        // still reaches run.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
