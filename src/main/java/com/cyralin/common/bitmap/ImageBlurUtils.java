/*
 * Blurs a bitmap with a separable box blur. blur reads the pixels into an array, boxBlur runs
 * along the rows into a temp array and then along the columns back, and the result is written into
 * the bitmap. A running sum per channel means each pixel costs the same for any radius.
 */
package com.cyralin.common.bitmap;

import android.graphics.Bitmap;

/**
 * 图片模糊：横向、纵向各做一次盒式模糊
 */
public class ImageBlurUtils {

    /**
     * @param radius 模糊半径（像素）
     * @param reuse  为 true 且图片可改时直接在原图上模糊，否则在副本上
     */
    public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
        // With reuse on a mutable bitmap the source is changed in place; otherwise a mutable
        // ARGB_8888 copy is blurred.
        Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        boxBlur(pixels, temp, w, h, radius, 1, w);
        boxBlur(temp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 沿一个方向取 2 * radius + 1 个像素的均值；lines 条线，每条 length 个像素，
     * 线内相邻像素相隔 step，相邻两线起点相隔 lineStep
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            // Prime the window for the first pixel. With radius 2, indexes -2..2 clamp to
            // 0,0,0,1,2, so the edge pixel weighs three times.
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                // The unsigned shift keeps alpha positive for opaque pixels, whose top bit is set.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                // Slide one step: add the pixel entering at i + radius + 1 and drop the one
                // leaving at i - radius.
                int add = in[start + clamp(i + radius + 1, length) * step];
                int remove = in[start + clamp(i - radius, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
