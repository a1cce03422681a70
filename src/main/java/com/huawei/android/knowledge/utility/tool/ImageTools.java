/*
 * Blurs a bitmap with two box-average passes over its ARGB pixel array. The first pass runs along
 * rows into a temporary array, and the second runs down columns back into the original array. A
 * new ARGB_8888 bitmap is built from the result.
 */
package com.huawei.android.knowledge.utility.tool;

import android.graphics.Bitmap;

/**
 * 图片处理
 */
public class ImageTools {

    /**
     * 模糊图片：横向、纵向各做一次半径为 radius 的均值模糊，返回新图，原图不变
     */
    public static Bitmap blurBitmap(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // Rows: h lines of length w, neighbours 1 apart, and each line starts w further on.
        boxBlur(pixels, temp, w, h, radius, 1, w);
        // Columns: the lengths swap, neighbours are w apart, and each line starts 1 further on.
        boxBlur(temp, pixels, h, w, radius, w, 1);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * 对 lines 条长 len 的像素线做均值模糊；step 为线内相邻像素的下标差，lineStep 为相邻两线起点的下标差
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clamped at the edges, so with radius 2 the pixel at i = 0 averages
                // only 3 values.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int p = in[start + k * step];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit is set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                // Integer division truncates each channel's average.
                out[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
