/*
 * Stand-in for tv.danmaku.ijk.media.player.IjkLibLoader (ijkplayer). ijkplayer is not served by any
 * registry reachable here, and its player is Android-only native code. Only the parameter type of
 * IjkMediaPlayer.loadLibrariesOnce, which the app calls with null.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
