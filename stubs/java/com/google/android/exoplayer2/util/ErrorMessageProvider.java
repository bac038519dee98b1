// Stand-in for ExoPlayer 2's ErrorMessageProvider (com.google.android.exoplayer2.util, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer.
package com.google.android.exoplayer2.util;

import android.util.Pair;

/** Turns an error into a message for the user: (an error code, the message). */
public interface ErrorMessageProvider<T extends Throwable> {

    Pair<Integer, String> getErrorMessage(T throwable);
}
