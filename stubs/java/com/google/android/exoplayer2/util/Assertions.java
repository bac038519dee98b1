// Stand-in for ExoPlayer 2's Assertions (com.google.android.exoplayer2.util, calls of release
// 2.12), because ExoPlayer is not served here and is a video renderer.
package com.google.android.exoplayer2.util;

public final class Assertions {

    private Assertions() {
    }

    /** Returns {@code reference}; throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
