// Stand-in for ExoPlayer 2's FileDataSourceFactory (com.google.android.exoplayer2.upstream, calls
// of release 2.12), because ExoPlayer is not served here and is a video renderer. Makes data
// sources for local files.
package com.google.android.exoplayer2.upstream;

public final class FileDataSourceFactory implements DataSource.Factory {

    public FileDataSourceFactory() {
    }

    @Override
    public DataSource createDataSource() {
        return new FileDataSource();
    }
}
