// Stand-in for ExoPlayer 2's DefaultHlsDataSourceFactory (com.google.android.exoplayer2.source.hls,
// calls of release 2.12), because ExoPlayer is not served here and is a video renderer. It hands
// the same data source factory to every kind of HLS data.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultHlsDataSourceFactory {

    private final DataSource.Factory dataSourceFactory;

    public DefaultHlsDataSourceFactory(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }
}
