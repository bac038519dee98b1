// Stand-in for ExoPlayer 2's TransferListener (com.google.android.exoplayer2.upstream, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. The app only passes
// listeners around and calls none of their methods; the stand-in transfers no media data, so no
// method is declared.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
