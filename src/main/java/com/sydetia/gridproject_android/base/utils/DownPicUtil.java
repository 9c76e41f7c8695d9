package com.sydetia.gridproject_android.base.utils;

import android.os.Environment;

import com.sydetia.gridproject_android.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载网络图片到本地
 */
public class DownPicUtil {

    public interface DownFinishListener {
        /** 在下载线程中回调，参数为本地文件路径 */
        void getDownPath(String localPath);
    }

    public static void downPic(String url, DownFinishListener listener) {
        new Thread(() -> {
            File dir = MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                 InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            listener.getDownPath(file.getPath());
        }).start();
    }
}
