// Stand-in for ExoPlayer 2's OkHttpDataSource (com.google.android.exoplayer2.ext.okhttp, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. Opens an HTTP(S)
// address with the app's OkHttp client (GET) and keeps the answer's status, length and headers.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a plain GET for the address and ignores the data spec's position and length, which
 * ExoPlayer's class turns into a Range header.
 */
final class OkHttpDataSource implements HttpDataSource {

    private final Call.Factory callFactory;
    private final String userAgent;
    private Response response;
    private Map<String, List<String>> responseHeaders = Collections.emptyMap();

    OkHttpDataSource(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Request.Builder request = new Request.Builder();
        try {
            request.url(dataSpec.uri.toString());
        } catch (IllegalArgumentException e) {
            throw new IOException("Not an HTTP address: " + dataSpec.uri, e);
        }
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        response = callFactory.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            int code = response.code();
            close();
            // A plain IOException, where ExoPlayer throws InvalidResponseCodeException holding the
            // code and headers.
            throw new IOException("Response code: " + code + " for " + dataSpec.uri);
        }
        responseHeaders = response.headers().toMultimap();
        long length = response.body() != null ? response.body().contentLength() : -1;
        return length >= 0 ? length : C.LENGTH_UNSET;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    @Override
    public void close() {
        if (response != null) {
            response.close();
            response = null;
        }
    }
}
