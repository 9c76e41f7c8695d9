// Stand-in for ijkplayer's IMediaPlayer: the playing/paused state of one stream.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    void start();

    void pause();

    boolean isPlaying();
}
