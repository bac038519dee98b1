// Stand-in for ExoPlayer 2's FrameworkMediaDrm (com.google.android.exoplayer2.drm, calls of release
// 2.12), because ExoPlayer is not served here and is a video renderer. It asks the platform's
// MediaDrm whether the scheme is supported and holds no DRM session (the stand-in decrypts
// nothing).
package com.google.android.exoplayer2.drm;

import android.media.MediaDrm;

import java.util.UUID;

public final class FrameworkMediaDrm implements ExoMediaDrm {

    /** Makes a FrameworkMediaDrm for the asked scheme. */
    public static final ExoMediaDrm.Provider DEFAULT_PROVIDER = FrameworkMediaDrm::newInstance;

    private FrameworkMediaDrm() {
    }

    /** Throws UnsupportedDrmException when the platform does not support the scheme. */
    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        boolean supported;
        try {
            supported = MediaDrm.isCryptoSchemeSupported(uuid);
        } catch (RuntimeException | LinkageError e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR,
                    new Exception(e));
        }
        if (!supported) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        return new FrameworkMediaDrm();
    }

    @Override
    public void release() {
    }
}
