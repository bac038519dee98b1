// Stand-in for ExoPlayer 2's MediaCodecUtil (com.google.android.exoplayer2.mediacodec, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. Only the exception
// type the app tests for.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

    private MediaCodecUtil() {
    }

    /** Querying the device's decoders failed. */
    public static class DecoderQueryException extends Exception {

        DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }
}
