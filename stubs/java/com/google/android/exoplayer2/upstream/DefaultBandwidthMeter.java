// Stand-in for ExoPlayer 2's DefaultBandwidthMeter (com.google.android.exoplayer2.upstream, calls
// of release 2.12), because ExoPlayer is not served here and is a video renderer. The app only
// creates it and passes it as a TransferListener; the stand-in transfers no media data to measure.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements TransferListener {

    public DefaultBandwidthMeter() {
    }
}
