// Stand-in for ExoPlayer 2's DefaultDrmSessionManager (com.google.android.exoplayer2.drm, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. It is built as the
// app asks; the stand-in plays no encrypted media, so it opens no session.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class DefaultDrmSessionManager {

    private final UUID uuid;
    private final ExoMediaDrm.Provider exoMediaDrmProvider;
    private final HttpMediaDrmCallback callback;

    private DefaultDrmSessionManager(UUID uuid, ExoMediaDrm.Provider exoMediaDrmProvider,
            HttpMediaDrmCallback callback) {
        this.uuid = uuid;
        this.exoMediaDrmProvider = exoMediaDrmProvider;
        this.callback = callback;
    }

    public static final class Builder {

        private UUID uuid;
        private ExoMediaDrm.Provider exoMediaDrmProvider;

        public Builder() {
        }

        public Builder setUuidAndExoMediaDrmProvider(UUID uuid, ExoMediaDrm.Provider exoMediaDrmProvider) {
            this.uuid = uuid;
            this.exoMediaDrmProvider = exoMediaDrmProvider;
            return this;
        }

        public DefaultDrmSessionManager build(HttpMediaDrmCallback mediaDrmCallback) {
            return new DefaultDrmSessionManager(uuid, exoMediaDrmProvider, mediaDrmCallback);
        }
    }
}
