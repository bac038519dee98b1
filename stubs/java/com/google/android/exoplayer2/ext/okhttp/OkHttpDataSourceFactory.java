// Stand-in for ExoPlayer 2's OkHttpDataSourceFactory (com.google.android.exoplayer2.ext.okhttp,
// calls of release 2.12), because ExoPlayer is not served here and is a video renderer. Makes data
// sources that open HTTP(S) addresses with the given OkHttp client, sending the given user agent.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import okhttp3.Call;

public final class OkHttpDataSourceFactory implements HttpDataSource.Factory {

    private final Call.Factory callFactory;
    private final String userAgent;

    /** The stand-in transfers no media data, so the listener is not kept. */
    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent,
            TransferListener listener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new OkHttpDataSource(callFactory, userAgent);
    }
}
