/*
 * Stand-in for tv.danmaku.ijk.media.player.misc.ITrackInfo (ijkplayer). ijkplayer is not served by
 * any registry reachable here, and its player is Android-only native code. Written from the app's
 * calls (IjkVideoFragment, VideoPlayActivity): one entry of IjkMediaPlayer.getTrackInfo().
 */
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    // Same numbers as android.media.MediaPlayer.TrackInfo's track types.
    int MEDIA_TRACK_TYPE_VIDEO = 1;
    int MEDIA_TRACK_TYPE_AUDIO = 2;
    int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;
    int MEDIA_TRACK_TYPE_SUBTITLE = 4;

    int getTrackType();

    /** A one-line description, e.g. "AUDIO, English". */
    String getInfoInline();
}
