/*
 * Stand-in for org.videolan.libvlc.LibVLC (org.videolan.android:libvlc-all 3.3.2). The real library
 * is a video renderer built on Android-only native code (libvlc .so files), which cannot load under
 * Robolectric. Written from the app's calls: it only keeps the options it was given; the playback
 * work of the stand-in lives in MediaPlayer.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    private final Context context;
    private final List<String> options;
    private boolean released;

    public LibVLC(Context context, List<String> options) {
        this.context = context;
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    /** Frees the instance. Players built on it keep working until they are released themselves. */
    public void release() {
        released = true;
    }
}
