// Stand-in for ExoPlayer 2's TrackGroupArray (com.google.android.exoplayer2.source, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. A stand-in track is
// known only by its sample MIME type.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    /** The number of tracks. */
    public final int length;

    private final String[] sampleMimeTypes;

    public TrackGroupArray(String... sampleMimeTypes) {
        this.sampleMimeTypes = sampleMimeTypes.clone();
        this.length = sampleMimeTypes.length;
    }

    /** The sample MIME type of track {@code index} (stand-in only). */
    public String getSampleMimeType(int index) {
        return sampleMimeTypes[index];
    }
}
