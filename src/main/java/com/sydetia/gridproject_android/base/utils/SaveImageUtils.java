/*
 * Returns null for a null bitmap, and also when the file cannot be written.
 */
package com.sydetia.gridproject_android.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把位图存成JPEG到图片目录，返回文件（失败返回null）
 */
public class SaveImageUtils {

    public static File saveImageToGallerys(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Falls back to a Pictures folder inside internal storage when external storage is
        // unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // The result is ignored, since the folder may already exist. A real failure surfaces below
        // as an IOException when the file is opened.
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on every path. An IOException from opening, writing
        // or closing leads to null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
