// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (com.google.android.exoplayer2.upstream,
// calls of release 2.12), because ExoPlayer is not served here and is a video renderer. Its data
// sources open local files (file:// or no scheme) themselves and other addresses with the base
// factory's data source.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private DataSource opened;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                String scheme = dataSpec.uri.getScheme();
                opened = scheme == null || "file".equals(scheme)
                        ? new FileDataSource() : baseDataSourceFactory.createDataSource();
                return opened.open(dataSpec);
            }

            @Override
            public Map<String, List<String>> getResponseHeaders() {
                return opened != null ? opened.getResponseHeaders() : Collections.emptyMap();
            }

            @Override
            public void close() throws IOException {
                if (opened != null) {
                    opened.close();
                    opened = null;
                }
            }
        };
    }
}
