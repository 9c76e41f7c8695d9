/*
 * Voice-message player exposed as one shared instance created when the class loads. stopPlayRecord
 * has an empty body, so calling it has no effect.
 */
package com.sydetia.gridproject_android.base.im.component;

/**
 * 语音消息播放器（全局一个）
 */
public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return instance;
    }

    /** 停止正在播放的语音：聊天界面不播放语音消息，没有要停的 */
    public void stopPlayRecord() {
    }
}
