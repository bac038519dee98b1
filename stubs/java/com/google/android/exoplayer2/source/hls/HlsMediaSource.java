// Stand-in for ExoPlayer 2's HlsMediaSource (com.google.android.exoplayer2.source.hls, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. The stand-in opens
// the playlist's address and does not parse the playlist.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource extends BaseMediaSource {

    private HlsMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory) {
        super(mediaItem, dataSourceFactory);
    }

    public static final class Factory {

        private final DefaultHlsDataSourceFactory hlsDataSourceFactory;

        public Factory(DefaultHlsDataSourceFactory hlsDataSourceFactory) {
            this.hlsDataSourceFactory = hlsDataSourceFactory;
        }

        /** The stand-in plays no encrypted media, so the session manager is not kept. */
        public Factory setDrmSessionManager(DefaultDrmSessionManager drmSessionManager) {
            return this;
        }

        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            return new HlsMediaSource(mediaItem, hlsDataSourceFactory.getDataSourceFactory());
        }
    }
}
