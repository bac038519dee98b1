// Stand-in for ExoPlayer 2's HttpDataSource (com.google.android.exoplayer2.upstream, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    /** Makes HTTP data sources. */
    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();
    }
}
