/*
 * Records microphone audio as AAC in an MPEG-4 container for as long as the service runs.
 * onStartCommand creates and starts the recorder once, and onDestroy stops and releases it.
 * Because mRecorder is null whenever no recording is active, a failed start can be retried by
 * starting the service again.
 */
package com.sydetia.gridproject_android.app.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * 录音服务：启动时开始录音，停止服务时结束；录音固定写到 GridSoundRecorder/gridvoice.mp3
 */
public class RecordingService extends Service {
    private MediaRecorder mRecorder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated starts while already recording do nothing.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GridSoundRecorder/gridvoice.mp3");
            try {
                mRecorder.prepare();
                mRecorder.start();
            } catch (IOException | RuntimeException e) {
                Log.e("RecordingService", "prepare() failed");
                // Releases the half-set-up recorder and clears it, so onDestroy does not call
                // stop() on it and a later start builds a new one.
                mRecorder.release();
                mRecorder = null;
            }
        }
        // START_STICKY: the system may recreate the service with a null intent after killing it,
        // and recording then begins again into the same file.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mRecorder != null) {
            try {
                // stop() can throw a RuntimeException; catching it lets release() still run.
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e("RecordingService", "stop() failed");
            }
            mRecorder.release();
            mRecorder = null;
        }
        super.onDestroy();
    }
}
