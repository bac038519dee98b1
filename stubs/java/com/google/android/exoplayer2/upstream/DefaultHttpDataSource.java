// Stand-in for ExoPlayer 2's DefaultHttpDataSource (com.google.android.exoplayer2.upstream, calls
// of release 2.12), because ExoPlayer is not served here and is a video renderer. Opens an HTTP(S)
// address with HttpURLConnection (GET) and keeps the answer's status, length and headers.
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DefaultHttpDataSource implements HttpDataSource {

    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;
    private HttpURLConnection connection;
    private Map<String, List<String>> responseHeaders = Collections.emptyMap();

    DefaultHttpDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        URLConnection urlConnection = new URL(dataSpec.uri.toString()).openConnection();
        if (!(urlConnection instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP address: " + dataSpec.uri);
        }
        connection = (HttpURLConnection) urlConnection;
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            close();
            // A status outside 200–299 gives a plain IOException in this stub, whereas ExoPlayer
            // throws HttpDataSource.InvalidResponseCodeException, which keeps the response code
            // and headers for the caller to read.
            throw new IOException("Response code: " + code + " for " + dataSpec.uri);
        }
        Map<String, List<String>> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() != null) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        responseHeaders = headers;
        long length = connection.getContentLengthLong();
        return length >= 0 ? length : C.LENGTH_UNSET;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
