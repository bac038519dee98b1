/*
 * Groups what a controller needs from a screen: playback calls with position and buffer reads,
 * title and description texts for its panels, capability checks for pause and seeking, and
 * handlers for its buttons such as aspect ratio, tracks, favorite and audio delay.
 */
package app.talnovex.player;

/**
 * What the player screens offer to the on-screen controllers (ShowMovieInfoControllerView and
 * ShowEpisodesControllerView). Times are in milliseconds.
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    void resume();

    long getDuration();

    long getCurrentPosition();

    void seekTo(int position);

    boolean isPlaying();

    int getBufferPercentage();

    String getParentTitle();

    String getNowTitle();

    String getDescription();

    String getCurrentDescription();

    String getNextDescription();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    boolean isFullScreen();

    void toggleFullScreen();

    boolean aspectRatioClicked();

    boolean audioTrackClicked();

    boolean subtitleTrackClicked();

    boolean favoriteClicked();

    boolean audioDelayClicked();

    void seekForward();

    void seekRewind();

    boolean fastForward(int step);

    boolean rewind(int step);
}
