// Stand-in for ExoPlayer 2's AnalyticsListener (com.google.android.exoplayer2.analytics, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. Only the events the
// stand-in player has: state changes and errors, delivered on the main thread.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface AnalyticsListener {

    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    default void onPlayerError(ExoPlaybackException error) {
    }
}
