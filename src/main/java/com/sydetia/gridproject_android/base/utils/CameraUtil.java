/*
 * Launches the system picker, limited to images.
 */
package com.sydetia.gridproject_android.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 相册选图
 */
public class CameraUtil {

    /**
     * 打开相册，结果以请求码2返回
     */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The chosen image's Uri arrives in the activity's onActivityResult, so no other request
        // in that activity may use code 2.
        activity.startActivityForResult(intent, 2);
    }
}
