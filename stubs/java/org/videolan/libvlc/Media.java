/*
 * Stand-in for org.videolan.libvlc.Media (org.videolan.android:libvlc-all 3.3.2). The real library
 * is a video renderer built on Android-only native code, which cannot load under Robolectric. This
 * one only names the address to play; MediaPlayer checks that it answers.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    private final Uri uri;
    private boolean released;

    public Media(LibVLC libVLC, Uri uri) {
        if (uri == null)
            throw new IllegalArgumentException("uri is null");
        this.uri = uri;
    }

    /**
     * Drops the caller's hold on the media. A MediaPlayer that was given this media through
     * setMedia keeps using it, as with the real library.
     */
    public void release() {
        released = true;
    }

    Uri getUri() {
        return uri;
    }
}
