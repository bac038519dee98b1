// Stand-in for ExoPlayer 2's SimpleCache (com.google.android.exoplayer2.upstream.cache, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. It makes its folder;
// the stand-in loads no media data, so nothing is ever written into it.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {

    public SimpleCache(File cacheDir, NoOpCacheEvictor evictor) {
        cacheDir.mkdirs();
    }
}
