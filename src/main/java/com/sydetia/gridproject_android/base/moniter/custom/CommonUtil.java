package com.sydetia.gridproject_android.base.moniter.custom;

import android.graphics.Bitmap;

import com.sydetia.gridproject_android.app.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The folder of the monitor screenshots, and saving one there.
 */
public class CommonUtil {

    /** The screenshot folder, ending with "/". */
    public static String getPath() {
        return MyApplication.getAppContext().getExternalFilesDir(null) + "/screenshot/";
    }

    /** Saves the picture as a JPEG named by the current milliseconds in the screenshot folder. */
    public static void saveBitmap(Bitmap bitmap) throws FileNotFoundException {
        File dir = new File(getPath());
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".jpg"));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
