// Stand-in for GSYVideoPlayer's GSYVideoViewBridge: the manager a player plays through.
package com.shuyu.gsyvideoplayer.video.base;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface GSYVideoViewBridge {
    /** Makes a media player for the URL and starts it. */
    void prepare(String url);

    /** The media player of the current stream, null before prepare and after release. */
    IMediaPlayer getMediaPlayer();

    void releaseMediaPlayer();
}
