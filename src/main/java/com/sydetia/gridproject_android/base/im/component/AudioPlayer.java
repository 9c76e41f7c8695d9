package com.sydetia.gridproject_android.base.im.component;

import android.media.MediaPlayer;

/**
 * 语音消息播放器（全局一个）
 */
public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();
    private MediaPlayer mPlayer;

    public static AudioPlayer getInstance() {
        return instance;
    }

    /** 停止正在播放的语音 */
    public void stopPlayRecord() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
