// Stand-in for ExoPlayer 2's AdsLoader (com.google.android.exoplayer2.source.ads, calls of release
// 2.12), because ExoPlayer is not served here and is a video renderer. No implementation exists
// here: the app looks its IMA loader up by reflection and finds none.
package com.google.android.exoplayer2.source.ads;

public interface AdsLoader {

    /** Provides the views over the player that ads use. */
    interface AdViewProvider {
    }

    /** Stops loading and playing ads. */
    void stop();

    /** Releases the loader. */
    void release();
}
