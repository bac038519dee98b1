// Stand-in for ExoPlayer 2's DataSpec (com.google.android.exoplayer2.upstream, calls of release
// 2.12), because ExoPlayer is not served here and is a video renderer. Here a data spec is the
// whole resource at an address.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {

    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
