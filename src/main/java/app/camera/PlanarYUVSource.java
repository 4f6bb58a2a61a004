/*
 * Lets ZXing read the luminance of one camera frame, cropped to the scan area. In planar YUV data
 * the Y plane comes first, one byte per pixel row by row, so pixel (x, y) of the full frame sits
 * at y * dataWidth + x, and the chroma bytes after it are never read. getRow and getMatrix copy
 * from that layout using the crop offsets.
 */
package app.camera;

import com.google.zxing.LuminanceSource;

/** The luminance (Y) plane of a YUV frame, cropped to left, top, width, height. */
public final class PlanarYUVSource extends LuminanceSource {
    public final byte[] yuvData;
    public final int dataWidth;
    public final int dataHeight;
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public PlanarYUVSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        // A crop running past the frame's right or bottom edge is refused here rather than failing
        // later in arraycopy.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= height) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        // The caller's buffer is reused when it is long enough; otherwise a new one of exactly
        // width bytes is returned.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Example: with dataWidth 640, left 50 and top 100, row 2 starts at (2 + 100) * 640 + 50 =
        // 65330.
        System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // A new width * height array on each call, with rows packed with no gap, so row y starts
        // at y * width.
        byte[] matrix = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
        }
        return matrix;
    }
}
