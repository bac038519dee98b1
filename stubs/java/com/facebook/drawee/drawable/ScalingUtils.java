/*
 * Stand-in for com.facebook.drawee.drawable.ScalingUtils (Fresco 2.6.0), part of the SimpleDraweeView
 * stand-in (Fresco's image pipeline can't decode under Robolectric: its native memory chunks need
 * libimagepipeline.so, an Android-only library a JVM can't load). Written from the app's calls: the
 * scale types the app and its layouts give a drawee, each the ImageView scale type it draws with.
 */
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public final class ScalingUtils {

    private ScalingUtils() {
    }

    public static final class ScaleType {

        public static final ScaleType FIT_XY = new ScaleType(ImageView.ScaleType.FIT_XY);
        /** Used by the layouts' actualImageScaleType="centerCrop". */
        public static final ScaleType CENTER_CROP = new ScaleType(ImageView.ScaleType.CENTER_CROP);

        private final ImageView.ScaleType imageViewScaleType;

        private ScaleType(ImageView.ScaleType imageViewScaleType) {
            this.imageViewScaleType = imageViewScaleType;
        }

        public ImageView.ScaleType getImageViewScaleType() {
            return imageViewScaleType;
        }
    }
}
