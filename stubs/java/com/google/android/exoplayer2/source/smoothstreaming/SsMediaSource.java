// Stand-in for ExoPlayer 2's SsMediaSource (com.google.android.exoplayer2.source.smoothstreaming,
// calls of release 2.12), because ExoPlayer is not served here and is a video renderer. The
// stand-in opens the manifest's address with the manifest data source factory and parses nothing.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SsMediaSource extends BaseMediaSource {

    private SsMediaSource(MediaItem mediaItem, DataSource.Factory manifestDataSourceFactory) {
        super(mediaItem, manifestDataSourceFactory);
    }

    public static final class Factory {

        private final DataSource.Factory manifestDataSourceFactory;

        /** Chunks are not loaded by the stand-in, so the chunk source factory is not kept. */
        public Factory(DefaultSsChunkSource.Factory chunkSourceFactory,
                DataSource.Factory manifestDataSourceFactory) {
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        /** The stand-in plays no encrypted media, so the session manager is not kept. */
        public Factory setDrmSessionManager(DefaultDrmSessionManager drmSessionManager) {
            return this;
        }

        public SsMediaSource createMediaSource(MediaItem mediaItem) {
            return new SsMediaSource(mediaItem, manifestDataSourceFactory);
        }
    }
}
