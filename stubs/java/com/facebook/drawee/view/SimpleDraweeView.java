/*
 * Stand-in for com.facebook.drawee.view.SimpleDraweeView (Fresco 2.6.0). Fresco's image pipeline
 * can't decode under Robolectric: Fresco.initialize(context) keeps fetched image bytes in native
 * memory chunks, whose class loads libimagepipeline.so (imagepipeline-native, built for Android: it
 * needs Android's libjnigraphics.so and bionic's libc), which a JVM can't load; the error is thrown
 * on Fresco's worker thread and lost, so no image ever shows. Written from the app's calls and
 * layouts: an ImageView that hands the address given to setImageURI to Glide (served, and it
 * fetches and decodes here) and shows the result through its hierarchy (placeholder while loading,
 * failure image when the load fails); a new load or resource replaces the one before. The layouts'
 * placeholderImage, failureImage, actualImageScaleType and placeholderImageScaleType are read from
 * the attributes declared in stubs/res/values/attrs.xml.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class SimpleDraweeView extends ImageView {

    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);
    private CustomTarget<Drawable> load;

    public SimpleDraweeView(Context context) {
        this(context, null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleDraweeView, defStyleAttr, 0);
        ScalingUtils.ScaleType actual = scaleType(a.getInt(R.styleable.SimpleDraweeView_actualImageScaleType, 0));
        if (actual != null)
            hierarchy.setActualImageScaleType(actual);
        int placeholder = a.getResourceId(R.styleable.SimpleDraweeView_placeholderImage, 0);
        ScalingUtils.ScaleType placeholderScale = scaleType(a.getInt(R.styleable.SimpleDraweeView_placeholderImageScaleType, 0));
        if (placeholderScale != null)
            hierarchy.setPlaceholderImage(placeholder, placeholderScale);
        else
            hierarchy.setPlaceholderImage(placeholder);
        hierarchy.setFailureImage(a.getResourceId(R.styleable.SimpleDraweeView_failureImage, 0));
        a.recycle();
    }

    /** The scale type of an attribute's enum value (attrs.xml), null when the layout sets none. */
    private static ScalingUtils.ScaleType scaleType(int value) {
        switch (value) {
            case 1:
                return ScalingUtils.ScaleType.FIT_XY;
            case 6:
                return ScalingUtils.ScaleType.CENTER_CROP;
            default:
                return null;
        }
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public void setImageURI(String uriString) {
        RequestManager glide = stopLoad();
        hierarchy.reset();
        load = glide.load(uriString).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                hierarchy.setImage(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                hierarchy.setFailure();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                hierarchy.reset();
            }
        });
    }

    public void setActualImageResource(int resourceId) {
        stopLoad();
        hierarchy.setImage(getContext().getDrawable(resourceId));
    }

    /** Drops the load still running for this view, if any (a later one replaces it, as in Fresco). */
    private RequestManager stopLoad() {
        RequestManager glide = Glide.with(getContext().getApplicationContext());
        if (load != null)
            glide.clear(load);
        load = null;
        return glide;
    }
}
