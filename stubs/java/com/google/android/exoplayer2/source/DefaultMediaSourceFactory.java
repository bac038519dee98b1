// Stand-in for ExoPlayer 2's DefaultMediaSourceFactory (com.google.android.exoplayer2.source, calls
// of release 2.12), because ExoPlayer is not served here and is a video renderer. The app only
// constructs it to hand to AdsMediaSource, which does not load ads in the stand-in.
package com.google.android.exoplayer2.source;

import android.content.Context;

public final class DefaultMediaSourceFactory {

    public DefaultMediaSourceFactory(Context context) {
    }
}
