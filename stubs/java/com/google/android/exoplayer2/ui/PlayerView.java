// Stand-in for ExoPlayer 2's PlayerView (com.google.android.exoplayer2.ui, calls of release 2.12),
// because ExoPlayer is not served here and is a video renderer. A FrameLayout usable from layout
// XML that holds the content frame (with its shutter), an error message view and the overlay
// frame. It draws no video; it shows the player's errors through the error message provider. As in
// ExoPlayer, it is the AdViewProvider that an AdsMediaSource is given.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.util.ErrorMessageProvider;

public class PlayerView extends FrameLayout implements AdsLoader.AdViewProvider {

    private final AspectRatioFrameLayout contentFrame;
    private final View shutterView;
    private final TextView errorMessageView;
    private final FrameLayout overlayFrameLayout;
    private final Player.EventListener componentListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY) {
                showErrorMessage(null);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            showErrorMessage(error);
        }
    };

    private Player player;
    private ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        contentFrame = new AspectRatioFrameLayout(context);
        addView(contentFrame, new LayoutParams(match, match, Gravity.CENTER));
        shutterView = new View(context);
        shutterView.setBackgroundColor(Color.BLACK);
        contentFrame.addView(shutterView, new LayoutParams(match, match));
        errorMessageView = new TextView(context);
        errorMessageView.setVisibility(GONE);
        addView(errorMessageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlayFrameLayout = new FrameLayout(context);
        addView(overlayFrameLayout, new LayoutParams(match, match));
    }

    /** Attaches the player whose errors this view shows (null detaches). */
    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        showErrorMessage(null);
    }

    public Player getPlayer() {
        return player;
    }

    public void setErrorMessageProvider(
            ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider) {
        this.errorMessageProvider = errorMessageProvider;
    }

    /** One of AspectRatioFrameLayout's RESIZE_MODE_* values. */
    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    public void setShutterBackgroundColor(int color) {
        shutterView.setBackgroundColor(color);
    }

    /** A frame over the video where the app can add its own views. */
    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }

    /** ExoPlayer pauses its spherical (GL) surface here; this stand-in has no surface to pause. */
    public void onPause() {
    }

    private void showErrorMessage(ExoPlaybackException error) {
        if (error != null && errorMessageProvider != null) {
            Pair<Integer, String> message = errorMessageProvider.getErrorMessage(error);
            errorMessageView.setText(message.second);
            errorMessageView.setVisibility(VISIBLE);
        } else {
            errorMessageView.setVisibility(GONE);
        }
    }
}
