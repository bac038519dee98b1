// Stand-in for ExoPlayer 2's MediaCodecInfo (com.google.android.exoplayer2.mediacodec, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecInfo {

    /** The decoder's name. */
    public final String name;

    MediaCodecInfo(String name) {
        this.name = name;
    }
}
