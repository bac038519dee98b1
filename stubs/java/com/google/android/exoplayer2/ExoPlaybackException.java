// Stand-in for ExoPlayer 2's ExoPlaybackException (com.google.android.exoplayer2, calls of release
// 2.12), because ExoPlayer is not served here and is a video renderer. The stand-in player raises
// only source errors (an address that does not answer).
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    /** The error came from loading the media (its address did not answer). */
    public static final int TYPE_SOURCE = 0;
    /** The error came from a renderer (decoder). */
    public static final int TYPE_RENDERER = 1;

    /** TYPE_SOURCE or TYPE_RENDERER. */
    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    /** The renderer's exception; only for TYPE_RENDERER. */
    public Exception getRendererException() {
        if (type != TYPE_RENDERER) {
            throw new IllegalStateException("Not a renderer error");
        }
        return (Exception) getCause();
    }

    /** The loading error; only for TYPE_SOURCE. */
    public IOException getSourceException() {
        if (type != TYPE_SOURCE) {
            throw new IllegalStateException("Not a source error");
        }
        return (IOException) getCause();
    }
}
