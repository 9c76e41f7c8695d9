/*
 * Downloads a file from a URL through the Retrofit service that Api returns for the file-upload
 * host type, then writes the response body to disk and reports the outcome to a
 * FileDownLoadObserver. downloadFile chains the scheduler hops: the request, the file write and
 * the callbacks each run on a different thread. startDownload is a fixed example that saves into a
 * Grid folder on external storage and only logs each callback.
 */
package com.sydetia.gridproject_android.base.api.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * describe: the class for using retrofit; as an example of downloading pictures
 */
public class DownloadManager {
    // the objects related with Android system
    private Context mContext;

    // tag for log messages
    private String TAG = DownloadManager.class.getSimpleName();

    public DownloadManager(Context context) {
        this.mContext = context;
    }

    /**
     * The switch has only a default branch, so every message is ignored after the base handling.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                   default:
                       break;
            }
        }
    };

    // 以IO线程下载文件为例
    public void startDownload(String url) {


        // The destination folder is the external storage root plus "/Grid/", with the file always
        // named gridproject.png.
        downloadFile(url, Environment.getExternalStorageDirectory().getAbsolutePath() + "/Grid/", "gridproject.png", new FileDownLoadObserver<File>() {
            @Override
            public void onDownLoadSuccess(File file) {
                Log.d("downloadFile {", "apk is download success!!");
            }

            @Override
            public void onDownLoadFail(Throwable throwable) {
                Log.d("downloadFile {", "apk is download fail!!");
            }

            @Override
            public void onProgress(int progress, long total) {
                Log.d("downloadFile {", "progress" + progress + "---size" + total);
            }
        });

    }

    /**
     * Download files in IO mode
     * 以IO线程下载文件
     *
     * @param url
     * @param destFileDir
     * @param destFileName
     * @param fileDownLoadObserver 下载
     */
    public static void downloadFile(String url, final String destFileDir, final String destFileName, final FileDownLoadObserver<File> fileDownLoadObserver) {
        // The request is subscribed on an IO thread. The later observeOn(computation) replaces the
        // earlier observeOn(io), so the map and file write run on a computation thread. The last
        // observeOn moves the observer callbacks to the main thread.
        Api.getDefault(HostType.TYPE_FILE_UPLOAD).retrofitDownloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(Schedulers.computation()) //用于计算任务
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        // If saveFile throws, the stream ends with an error that goes to the
                        // observer, not a success.
                        return fileDownLoadObserver.saveFile(responseBody, destFileDir, destFileName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileDownLoadObserver);
    }
}
