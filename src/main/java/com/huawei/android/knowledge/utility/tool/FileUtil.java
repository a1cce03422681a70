/*
 * Decodes image files at a reduced power-of-two sample size, and deletes single files or whole
 * directory trees, children before their parent.
 */
package com.huawei.android.knowledge.utility.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 文件与图片文件操作
 */
public class FileUtil {

    /**
     * 按目标宽高缩小采样（2 的幂）读取图片，缩小后仍不小于 width x height；读不出时返回 null
     */
    public static Bitmap compressBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode fills only outWidth and outHeight; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For a 4000x3000 image and a 1000x700 target: 2 passes (2000x1500), 4 passes (1000x750),
        // and 8 fails (500 < 1000), so the sample size is 4.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 删除文件；是目录时连同其中的文件一起删除
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // Runs after the children are removed, because a directory must be empty before it can be
        // deleted.
        file.delete();
    }
}
