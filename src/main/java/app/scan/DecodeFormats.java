/*
 * Three fixed sets of ZXing barcode formats for the camera decoder: the linear formats, QR code
 * alone, and Data Matrix alone.
 */
package app.scan;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

/** The barcode format groups the camera decoder is offered. */
public final class DecodeFormats {
    /**
     * The unmodifiable wrapper makes add or remove throw UnsupportedOperationException, so these
     * shared constants cannot be altered by callers.
     */
    public static final Collection<BarcodeFormat> ONE_D_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
            BarcodeFormat.CODABAR, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
    public static final Collection<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));
    public static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.DATA_MATRIX));
}
