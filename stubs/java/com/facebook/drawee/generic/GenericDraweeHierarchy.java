/*
 * Stand-in for com.facebook.drawee.generic.GenericDraweeHierarchy (Fresco 2.6.0), part of the
 * SimpleDraweeView stand-in (Fresco's image pipeline can't decode under Robolectric: its native
 * memory chunks need libimagepipeline.so, an Android-only library a JVM can't load). Written from the
 * app's calls: what a drawee shows and how it scales it: the loaded image, the failure image after a
 * failed load (the placeholder when there is none), else the placeholder. A change shows at once.
 */
package com.facebook.drawee.generic;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {

    private final ImageView view;
    private int placeholder;
    private int failure;
    private ImageView.ScaleType placeholderScaleType = ImageView.ScaleType.CENTER_INSIDE;
    private ImageView.ScaleType failureScaleType = ImageView.ScaleType.CENTER_INSIDE;
    private ImageView.ScaleType actualScaleType = ImageView.ScaleType.CENTER_CROP;
    private Drawable image;
    private boolean failed;

    /** The hierarchy of that view: it shows in it. */
    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setPlaceholderImage(int resourceId) {
        placeholder = resourceId;
        show();
    }

    public void setPlaceholderImage(int resourceId, ScalingUtils.ScaleType scaleType) {
        placeholderScaleType = scaleType.getImageViewScaleType();
        setPlaceholderImage(resourceId);
    }

    public void setFailureImage(int resourceId) {
        failure = resourceId;
        show();
    }

    public void setFailureImage(int resourceId, ScalingUtils.ScaleType scaleType) {
        failureScaleType = scaleType.getImageViewScaleType();
        setFailureImage(resourceId);
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        actualScaleType = scaleType.getImageViewScaleType();
        show();
    }

    /*
     * A focus point places an image only under a focus-crop scale type, which the app never sets
     * (it sets fitXY and centerCrop): it changes nothing the view shows.
     */
    public void setActualImageFocusPoint(PointF focusPoint) {
    }

    public void setPlaceholderImageFocusPoint(PointF focusPoint) {
    }

    /** Shows the loaded image. */
    public void setImage(Drawable image) {
        this.image = image;
        failed = false;
        show();
    }

    /** The load failed: shows the failure image. */
    public void setFailure() {
        image = null;
        failed = true;
        show();
    }

    /** No image (a new load started): shows the placeholder. */
    public void reset() {
        image = null;
        failed = false;
        show();
    }

    private void show() {
        if (image != null) {
            view.setScaleType(actualScaleType);
            view.setImageDrawable(image);
            return;
        }
        boolean showFailure = failed && failure != 0;
        int resourceId = showFailure ? failure : placeholder;
        view.setScaleType(showFailure ? failureScaleType : placeholderScaleType);
        view.setImageDrawable(resourceId == 0 ? null : view.getContext().getDrawable(resourceId));
    }
}
