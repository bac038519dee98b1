// Stand-in for ExoPlayer 2's MediaItem (com.google.android.exoplayer2, calls of release 2.12),
// because ExoPlayer is not served here and is a video renderer. A media item is its address.
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {

    /** The address of the media. */
    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }
}
