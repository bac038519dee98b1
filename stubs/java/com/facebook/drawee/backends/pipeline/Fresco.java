/*
 * Stand-in for com.facebook.drawee.backends.pipeline.Fresco (Fresco 2.6.0). Fresco's image pipeline
 * can't decode under Robolectric: Fresco.initialize(context) keeps fetched image bytes in native
 * memory chunks, whose class loads libimagepipeline.so (imagepipeline-native, built for Android: it
 * needs Android's libjnigraphics.so and bionic's libc), which a JVM can't load; the error is thrown
 * on Fresco's worker thread and lost, so no image ever reaches a SimpleDraweeView. Written from the
 * app's one call: it sets up Glide (served, and it decodes here), which the stand-in
 * SimpleDraweeView hands its loads to.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class Fresco {

    private Fresco() {
    }

    public static void initialize(Context context) {
        Glide.get(context);
    }
}
