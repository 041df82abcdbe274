// Stand-in for BarcodeEncoder of zxing-android-embedded (an Android library archive that is not on this
// build's class path): draws a zxing BitMatrix into a black-on-white bitmap.
package com.journeyapps.barcodescanner;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;

public class BarcodeEncoder {
    public Bitmap createBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
