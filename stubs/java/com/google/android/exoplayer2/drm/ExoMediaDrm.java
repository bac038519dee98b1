// Stand-in for ExoPlayer 2's ExoMediaDrm (com.google.android.exoplayer2.drm, calls of release
// 2.12), because ExoPlayer is not served here and is a video renderer.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public interface ExoMediaDrm {

    /** Gives an ExoMediaDrm for a DRM scheme. */
    interface Provider {
        ExoMediaDrm acquireExoMediaDrm(UUID uuid) throws UnsupportedDrmException;
    }

    void release();
}
