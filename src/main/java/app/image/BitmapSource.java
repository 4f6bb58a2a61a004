/*
 * Copies a Bitmap's pixels once, when constructed, into ZXing's RGBLuminanceSource, then forwards
 * all row and matrix reads to it. Changes made to the bitmap afterwards do not affect decoding.
 */
package app.image;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

/** The luminance of an android Bitmap's pixels, for decoding a picture. */
public final class BitmapSource extends LuminanceSource {
    private final RGBLuminanceSource source;

    public BitmapSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        // One int per pixel; a 1000 by 800 bitmap needs 800,000 entries.
        int[] pixels = new int[getWidth() * getHeight()];
        // The stride equals the width, so rows are packed with no gaps.
        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        source = new RGBLuminanceSource(getWidth(), getHeight(), pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
