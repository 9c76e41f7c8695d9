// Stand-in for ijkplayer's IjkLibLoader: loads the player's native libraries (the stand-in player has none).
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
