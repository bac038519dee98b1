// Stand-in for ExoPlayer 2's DefaultSsChunkSource (com.google.android.exoplayer2.source
// .smoothstreaming, calls of release 2.12), because ExoPlayer is not served here and is a video
// renderer. The stand-in loads no chunks; only the factory's constructor the app calls.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {

    private DefaultSsChunkSource() {
    }

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
