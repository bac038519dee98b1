// Stand-in for ExoPlayer 2's TrackSelection (com.google.android.exoplayer2.trackselection, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. The app only picks a
// factory; the stand-in's media have at most one track per renderer, so there is nothing to adapt
// between and the factory has no method.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /** Makes track selections. */
    interface Factory {
    }
}
