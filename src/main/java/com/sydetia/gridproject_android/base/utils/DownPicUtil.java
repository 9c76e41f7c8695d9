/*
 * Downloads an image URL into the app's external Pictures folder under a timestamp name, then
 * passes the local path to the listener. A failure is only printed, so the listener is never
 * called when a download fails.
 */
package com.sydetia.gridproject_android.base.utils;

import android.os.Environment;

import com.sydetia.gridproject_android.app.MyApplication;
import com.sydetia.gridproject_android.base.api.download.DownloadManager;
import com.sydetia.gridproject_android.base.api.download.FileDownLoadObserver;

import java.io.File;

/**
 * 下载网络图片到本地
 */
public class DownPicUtil {

    public interface DownFinishListener {
        /** 下载完成后在主线程回调，参数为本地文件路径 */
        void getDownPath(String localPath);
    }

    public static void downPic(String url, DownFinishListener listener) {
        File dir = MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Named with the current milliseconds plus .jpg, whatever the real image format.
        DownloadManager.downloadFile(url, dir.getPath(), System.currentTimeMillis() + ".jpg", new FileDownLoadObserver<File>() {
            @Override
            public void onDownLoadSuccess(File file) {
                listener.getDownPath(file.getPath());
            }

            @Override
            public void onDownLoadFail(Throwable throwable) {
                throwable.printStackTrace();
            }

            // Download progress is not used.
            @Override
            public void onProgress(int progress, long total) {
            }
        });
    }
}
