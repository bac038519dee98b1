// Stand-in for ExoPlayer 2's NoOpCacheEvictor (com.google.android.exoplayer2.upstream.cache, calls
// of release 2.12), because ExoPlayer is not served here and is a video renderer. It never evicts
// anything, which for the stand-in cache (never written) means it has nothing to do.
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor {

    public NoOpCacheEvictor() {
    }
}
