// Stand-in for ExoPlayer 2's MediaSource (com.google.android.exoplayer2.source, calls of release
// 2.12), because ExoPlayer is not served here and is a video renderer. A stand-in media source is
// an address plus the data source factory that reads it.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;

public interface MediaSource {

    MediaItem getMediaItem();

    /** The factory of the data sources that open the media's address (stand-in only). */
    DataSource.Factory getDataSourceFactory();
}
