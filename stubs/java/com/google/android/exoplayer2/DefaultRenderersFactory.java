// Stand-in for ExoPlayer 2's DefaultRenderersFactory (com.google.android.exoplayer2, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. The stand-in player
// renders nothing, so this only gives the constructor and modes the app names.
package com.google.android.exoplayer2;

import android.content.Context;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DefaultRenderersFactory {

    /** Whether extension renderers are used, and whether they are preferred. */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExtensionRendererMode {
    }

    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    /** The stand-in has no renderers to build, so the arguments are not used. */
    public DefaultRenderersFactory(Context context, @ExtensionRendererMode int extensionRendererMode) {
    }
}
