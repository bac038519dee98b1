// Stand-in for ExoPlayer 2's Cache (com.google.android.exoplayer2.upstream.cache, calls of release
// 2.12), because ExoPlayer is not served here and is a video renderer. The app only holds a cache;
// it calls none of its methods.
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}
