package com.sydetia.gridproject_android.app.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 录音服务：运行期间把麦克风录到 <外部存储>/GridSoundRecorder/gridvoice.mp3，停止服务即结束录音
 */
public class RecordingService extends Service {
    private MediaRecorder mRecorder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mRecorder == null) {
            startRecording();
        }
        return START_NOT_STICKY;
    }

    private void startRecording() {
        File dir = new File(Environment.getExternalStorageDirectory(), "GridSoundRecorder");
        dir.mkdirs();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(new File(dir, "gridvoice.mp3").getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e("RecordingService", "prepare() failed", e);
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e("RecordingService", "stop() failed", e);
            }
            mRecorder.release();
            mRecorder = null;
        }
        super.onDestroy();
    }
}
