// Stand-in for ExoPlayer 2's C (com.google.android.exoplayer2, calls of release 2.12), because
// ExoPlayer is not served here and is a video renderer. Only the constants the app uses.
package com.google.android.exoplayer2;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class C {

    private C() {
    }

    /** A time or duration that is not known (for example the duration of a live stream). */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** An index that is not set. */
    public static final int INDEX_UNSET = -1;
    /** A length that is not known. */
    public static final long LENGTH_UNSET = -1;

    /** The kind of media an address holds, as Util.inferContentType tells it. */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {
    }

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;

}
