/*
 * Blurs a bitmap with a stack-style approximation of a Gaussian. A horizontal pass writes blurred
 * channels into the r, g and b arrays, and a vertical pass over those arrays writes back into
 * pixels. Each pass slides a window of 2*radius+1 samples and keeps running weighted sums, so the
 * cost per pixel does not grow with the radius. Weights form a triangle, radius+1 at the centre
 * falling to 1 at the window's edges. Reads past the image border clamp to the edge pixel, and
 * alpha is kept unchanged.
 */
package com.leo.imageloader;

import android.graphics.Bitmap;

class FastBlur {

    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // Without reuse it works on a mutable copy. Because the radius check comes after the copy,
        // a radius below 1 still copies and then returns null.
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        if(radius < 1) return null;

        // Get the image's width and height
        final int w = bitmap.getWidth(), h = bitmap.getHeight(), wh = w * h;
        final int[] pixels = new int[wh];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // divisor is the window length. For radius 2 it is 5.
        final int wMinus = w - 1, hMinus = h - 1, divisor = radius + radius + 1;
        final int[]
                r = new int[wh], g = new int[wh], b = new int[wh],
                vMin = new int[Math.max(w, h)];

        // The triangular weights add up to (radius+1)^2. For radius 2 the weights 1,2,3,2,1 sum to
        // 9. The table maps any weighted sum up to 255*multiplier straight to its average, which
        // avoids a division per channel.
        final int halfDivisor = divisor + 1 >> 1, multiplier = halfDivisor * halfDivisor;
        final int[] divisors = new int[256 * multiplier];
        for (int i = 0; i < divisors.length; i++) divisors[i] = i / multiplier;

        // Ring buffer that holds the RGB of every sample in the current window, one slot per
        // window position.
        final int[][] stack = new int[divisor][3];
        final int radiusPlus = radius + 1;

        int p, s, sp, yp, sumR, sumG, sumB, divSumRIn, divSumGIn, divSumBIn,
                sumRIn, sumGIn, sumBIn, y = 0, yi = 0, yw = 0, x;
        int[] a;

        // horizontal pass
        for (; y < h; y++) {

            sumR = sumG = sumB = divSumRIn = divSumGIn = divSumBIn = sumRIn = sumGIn = sumBIn = 0;

            // Fills the window for this row. Positions left of column 0 repeat column 0. sumRIn
            // and the other In sums gather the centre and left half, and divSumRIn and the other
            // divSum sums gather the right half.
            for (s = -radius; s <= radius; s++) {
                p = pixels[yi + Math.min(wMinus, Math.max(s, 0))];
                a = stack[s + radius];
                a[0] = (p & 0xFF0000) >> 16;
                a[1] = (p & 0xFF00) >> 8;
                a[2] = p & 0xFF;
                p = radiusPlus - Math.abs(s);
                sumR += a[0] * p;
                sumG += a[1] * p;
                sumB += a[2] * p;
                if (s > 0) {
                    divSumRIn += a[0];
                    divSumGIn += a[1];
                    divSumBIn += a[2];
                } else {
                    sumRIn += a[0];
                    sumGIn += a[1];
                    sumBIn += a[2];
                }
            }

            x = 0;
            sp = radius;
            for (; x < w; x++) {

                r[yi] = divisors[sumR];
                g[yi] = divisors[sumG];
                b[yi] = divisors[sumB];

                // Subtracting the left half lowers each left weight by one. After the oldest
                // sample leaves and the new one is added on the right, adding the right half
                // raises each right weight by one. The window slides without being summed again.
                sumR -= sumRIn;
                sumG -= sumGIn;
                sumB -= sumBIn;

                // Slot of the oldest sample. It is overwritten in place by the incoming pixel.
                p = (sp - radius + divisor) % divisor;
                a = stack[p];

                sumRIn -= a[0];
                sumGIn -= a[1];
                sumBIn -= a[2];

                // Column of the incoming pixel, x+radius+1 clamped to w-1. It is computed on the
                // first row only and reused for every row.
                if (y == 0) vMin[x] = Math.min(x + radius + 1, wMinus);
                p = pixels[yw + vMin[x]];

                divSumRIn += a[0] = (p & 0xFF0000) >> 16;
                divSumGIn += a[1] = (p & 0xFF00) >> 8;
                divSumBIn += a[2] = p & 0xFF;

                sumR += divSumRIn;
                sumG += divSumGIn;
                sumB += divSumBIn;

                // The slot after the old centre becomes the new centre, so its sample moves from
                // the right-half sums to the left-half sums.
                sp = ++sp % divisor;
                a = stack[sp];

                sumRIn += a[0];
                sumGIn += a[1];
                sumBIn += a[2];

                divSumRIn -= a[0];
                divSumGIn -= a[1];
                divSumBIn -= a[2];

                yi++;
            }
            yw += w;
        }

        // vertical pass
        for (x = 0; x < w; x++) {

            sumR = sumG = sumB = divSumRIn = divSumGIn = divSumBIn = sumRIn = sumGIn = sumBIn = 0;
            // Starts radius rows above the top. Math.max(0, yp) clamps those rows to row 0.
            yp = -radius * w;

            for (s = -radius; s <= radius; s++) {
                yi = Math.max(0, yp) + x;
                a = stack[s + radius];
                a[0] = r[yi];
                a[1] = g[yi];
                a[2] = b[yi];
                p = radiusPlus - Math.abs(s);
                sumR += r[yi] * p;
                sumG += g[yi] * p;
                sumB += b[yi] * p;
                if (s > 0) {
                    divSumRIn += a[0];
                    divSumGIn += a[1];
                    divSumBIn += a[2];
                } else {
                    sumRIn += a[0];
                    sumGIn += a[1];
                    sumBIn += a[2];
                }
                // yp stops moving at row h-1, so for images shorter than the window the lower
                // samples repeat the last row.
                if (s < hMinus) yp += w;
            }
            yi = x;
            sp = radius;
            for (y = 0; y < h; y++) {

                // Keeps each pixel's original alpha byte and replaces only the RGB channels with
                // the averaged values.
                pixels[yi] = pixels[yi] & 0xFF000000 | divisors[sumR] << 16 | divisors[sumG] << 8 | divisors[sumB];
                sumR -= sumRIn;
                sumG -= sumGIn;
                sumB -= sumBIn;

                p = (sp - radius + divisor) % divisor;
                a = stack[p];

                sumRIn -= a[0];
                sumGIn -= a[1];
                sumBIn -= a[2];

                // vMin is reused here as the row offset (row times w) of the incoming pixel,
                // clamped to the last row. Its length of max(w, h) covers both passes.
                if (x == 0) vMin[y] = Math.min(y + radiusPlus, hMinus) * w;
                p = x + vMin[y];

                divSumRIn += a[0] = r[p];
                divSumGIn += a[1] = g[p];
                divSumBIn += a[2] = b[p];

                sumR += divSumRIn;
                sumG += divSumGIn;
                sumB += divSumBIn;

                sp = ++sp % divisor;
                a = stack[sp];

                sumRIn += a[0];
                sumGIn += a[1];
                sumBIn += a[2];

                divSumRIn -= a[0];
                divSumGIn -= a[1];
                divSumBIn -= a[2];

                yi += w;
            }
        }

        // When canReuseInBitmap is true the caller's bitmap is changed in place, so it must be
        // mutable.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
