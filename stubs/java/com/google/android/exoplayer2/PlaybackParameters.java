// Stand-in for ExoPlayer 2's PlaybackParameters (com.google.android.exoplayer2, calls of release
// 2.12), because ExoPlayer is not served here and is a video renderer. The app only receives it in
// a listener; the stand-in player always plays at normal speed and never reports a change.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    /** Playback speed factor (1 is normal speed). */
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
