// Stand-in for ExoPlayer 2's DataSource (com.google.android.exoplayer2.upstream, calls of release
// 2.12), because ExoPlayer is not served here and is a video renderer. A stand-in data source only
// opens an address (to learn that it answers, its length and its headers) and closes it; it
// reads no media data.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface DataSource {

    /** Makes data sources. */
    interface Factory {
        DataSource createDataSource();
    }

    /**
     * Opens the address of {@code dataSpec}. Returns its length in bytes, or C.LENGTH_UNSET when
     * not known. Throws IOException when the address does not answer or answers with an error.
     */
    long open(DataSpec dataSpec) throws IOException;

    /** The response headers of the opened address (empty when it has none). */
    default Map<String, List<String>> getResponseHeaders() {
        return Collections.emptyMap();
    }

    void close() throws IOException;
}
