// Stand-in for ExoPlayer 2's MediaCodecRenderer (com.google.android.exoplayer2.mediacodec, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. Only the exception
// type the app reads; the stand-in has no decoders, so it never raises it.
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {

    private MediaCodecRenderer() {
    }

    /** A decoder could not be set up. */
    public static class DecoderInitializationException extends Exception {

        /** The MIME type that needed a decoder. */
        public final String mimeType;
        /** Whether a secure decoder was needed. */
        public final boolean secureDecoderRequired;
        /** The decoder that failed to start, or null when none was found. */
        public final MediaCodecInfo codecInfo;

        DecoderInitializationException(String mimeType, boolean secureDecoderRequired,
                MediaCodecInfo codecInfo, Throwable cause) {
            super(cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.codecInfo = codecInfo;
        }
    }
}
