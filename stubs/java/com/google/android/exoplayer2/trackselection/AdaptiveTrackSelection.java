// Stand-in for ExoPlayer 2's AdaptiveTrackSelection (com.google.android.exoplayer2.trackselection,
// calls of release 2.12), because ExoPlayer is not served here and is a video renderer. Only the
// factory the app constructs (see TrackSelection).
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        public Factory() {
        }
    }
}
