// Stand-in for ExoPlayer 2's HttpMediaDrmCallback (com.google.android.exoplayer2.drm, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. It keeps the
// licence address, its data source factory and the key request properties; the stand-in plays no
// encrypted media, so no licence is ever requested.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.HashMap;
import java.util.Map;

public final class HttpMediaDrmCallback {

    private final String defaultLicenseUrl;
    private final HttpDataSource.Factory dataSourceFactory;
    private final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** Sets a header sent with every key request. */
    public void setKeyRequestProperty(String name, String value) {
        keyRequestProperties.put(name, value);
    }
}
