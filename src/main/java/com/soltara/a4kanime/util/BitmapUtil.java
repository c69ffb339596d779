package com.soltara.a4kanime.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes and scales wallpapers for setting them, without loading more pixels than needed.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes the file at a power-of-two sample size that keeps it at least reqWidth x reqHeight;
     * null if it cannot be decoded.
     */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the bounds into outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // reqWidth and reqHeight must be above zero, or the loop keeps doubling until sampleSize
        // overflows. Example: 4000 x 3000 with 1000 x 750 gives 2, then 4; 8 would give 500 x 375,
        // which is too small, so the file decodes at 1000 x 750. An unreadable file leaves the
        // bounds at -1, so the size stays at 1.
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        // Must be reset, or the second decode would also return only bounds.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the bitmap itself when it already has that size, otherwise a new scaled copy.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            // The same instance comes back, so a caller that recycles both the input and the
            // result recycles one bitmap twice.
            return bitmap;
        }
        // Filtering is on, so downscaled wallpapers are smoothed rather than pixel-dropped.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
