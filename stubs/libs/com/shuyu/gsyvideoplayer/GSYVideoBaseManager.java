// Stand-in for GSYVideoPlayer's GSYVideoBaseManager: keeps one stream's URL, play state and mute flag.
// Nothing is decoded; the "media player" is that state.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GSYVideoBaseManager implements GSYVideoViewBridge {
    protected PlainMediaPlayer mediaPlayer;
    protected boolean needMute;

    @Override
    public void prepare(String url) {
        mediaPlayer = new PlainMediaPlayer(url);
        mediaPlayer.start();
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void releaseMediaPlayer() {
        mediaPlayer = null;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    /** A stream's URL and whether it is playing. */
    public static class PlainMediaPlayer implements IMediaPlayer {
        public final String url;
        private boolean playing;

        PlainMediaPlayer(String url) {
            this.url = url;
        }

        @Override
        public void start() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }
    }
}
