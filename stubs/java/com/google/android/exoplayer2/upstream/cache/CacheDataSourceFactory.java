// Stand-in for ExoPlayer 2's CacheDataSourceFactory (com.google.android.exoplayer2.upstream.cache,
// calls of release 2.12), because ExoPlayer is not served here and is a video renderer. The app
// builds it read-only (no write sink); the stand-in cache holds nothing, so every read misses and
// goes to the upstream factory's data source.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory upstreamFactory;

    /**
     * The app passes null for the write sink factory and the event listener, so they are plain
     * Objects here; the cache, the cache read factory and the flags are not used (nothing is
     * cached).
     */
    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory,
            DataSource.Factory cacheReadDataSourceFactory, Object cacheWriteDataSinkFactory,
            int flags, Object eventListener) {
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return upstreamFactory.createDataSource();
    }
}
