// Stand-in for ExoPlayer 2's Player (com.google.android.exoplayer2, calls of release 2.12),
// because ExoPlayer is not served here and is a video renderer. Only the states, repeat modes,
// listener methods and calls the app and the stand-in UI use.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /** No media is loading or loaded (also after an error). */
    int STATE_IDLE = 1;
    /** The media is being opened; it cannot play yet. */
    int STATE_BUFFERING = 2;
    /** The media can play; it plays when playWhenReady is true. */
    int STATE_READY = 3;
    /** The position reached the end of the media. */
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    /** Player events, delivered on the main thread. */
    interface EventListener {

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }

    /** An EventListener to extend, overriding only the events wanted. */
    abstract class DefaultEventListener implements EventListener {
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    boolean getPlayWhenReady();

    boolean isPlaying();

    /** The position in the media, in milliseconds. */
    long getContentPosition();

    /** The duration in milliseconds, or C.TIME_UNSET when it is not known. */
    long getDuration();
}
