// Stand-in for ExoPlayer 2's UnsupportedDrmException (com.google.android.exoplayer2.drm, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer.
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {

    /** The device does not support the DRM scheme. */
    public static final int REASON_UNSUPPORTED_SCHEME = 1;
    /** The DRM framework could not be set up for the scheme. */
    public static final int REASON_INSTANTIATION_ERROR = 2;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }

    public UnsupportedDrmException(int reason, Exception cause) {
        super(cause);
        this.reason = reason;
    }
}
