/*
 * Image helpers shared by the lists.
 */
package com.dalbenia.rahul.utils;

import android.graphics.Bitmap;

public class Constants {

    /**
     * Returns a copy of the bitmap blurred with a 5x5 Gaussian kernel (weights 1 4 6 4 1 in each
     * direction); edge pixels repeat outwards. The source bitmap is left as it is.
     */
    public static Bitmap applyGaussianBlur(Bitmap src) {
        int[] kernel = {1, 4, 6, 4, 1};
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] pass = blur(in, w, h, kernel, 1, 0);
        int[] out = blur(pass, w, h, kernel, 0, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * One pass of the separable kernel along (dx, dy) over every ARGB channel.
     */
    public static int[] blur(int[] in, int w, int h, int[] kernel, int dx, int dy) {
        int[] out = new int[in.length];
        int half = kernel.length / 2, sum = 0;
        for (int k : kernel) {
            sum += k;
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] acc = new int[4];
                for (int k = 0; k < kernel.length; k++) {
                    int sx = Math.min(w - 1, Math.max(0, x + (k - half) * dx));
                    int sy = Math.min(h - 1, Math.max(0, y + (k - half) * dy));
                    int p = in[sy * w + sx];
                    for (int c = 0; c < 4; c++) {
                        acc[c] += ((p >>> (c * 8)) & 0xff) * kernel[k];
                    }
                }
                int p = 0;
                for (int c = 0; c < 4; c++) {
                    p |= ((acc[c] + sum / 2) / sum) << (c * 8);
                }
                out[y * w + x] = p;
            }
        }
        return out;
    }
}
