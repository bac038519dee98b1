// Stand-in for ExoPlayer 2's TrackSelectionArray (com.google.android.exoplayer2.trackselection,
// calls of release 2.12), because ExoPlayer is not served here and is a video renderer. One entry
// per renderer: the index of its selected track, or C.INDEX_UNSET when it plays nothing.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    /** The number of renderers. */
    public final int length;

    private final int[] selectedTrackIndexes;

    TrackSelectionArray(int[] selectedTrackIndexes) {
        this.selectedTrackIndexes = selectedTrackIndexes.clone();
        this.length = selectedTrackIndexes.length;
    }

    /** The selected track of renderer {@code rendererIndex}, or C.INDEX_UNSET (stand-in only). */
    public int getSelectedTrackIndex(int rendererIndex) {
        return selectedTrackIndexes[rendererIndex];
    }
}
