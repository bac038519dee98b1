// Stand-in for ExoPlayer 2's DebugTextViewHelper (com.google.android.exoplayer2.ui, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. While started it
// writes the player's state and position into the text view, on every state change and every
// second.
package com.google.android.exoplayer2.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class DebugTextViewHelper implements Player.EventListener, Runnable {

    private static final int REFRESH_INTERVAL_MS = 1000;

    private final SimpleExoPlayer player;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public DebugTextViewHelper(SimpleExoPlayer player, TextView textView) {
        this.player = player;
        this.textView = textView;
    }

    public final void start() {
        if (started) {
            return;
        }
        started = true;
        player.addListener(this);
        updateAndPost();
    }

    public final void stop() {
        if (!started) {
            return;
        }
        started = false;
        player.removeListener(this);
        handler.removeCallbacks(this);
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        updateAndPost();
    }

    @Override
    public final void run() {
        updateAndPost();
    }

    private void updateAndPost() {
        // This stub writes only the play flag, playback state, window index and content position,
        // whereas ExoPlayer's helper also appends the current video and audio format and decoder
        // counter details.
        textView.setText("playWhenReady:" + player.getPlayWhenReady()
                + " playbackState:" + stateName(player.getPlaybackState())
                + " window:" + player.getCurrentWindowIndex()
                + " position:" + player.getContentPosition());
        handler.removeCallbacks(this);
        handler.postDelayed(this, REFRESH_INTERVAL_MS);
    }

    private static String stateName(int state) {
        switch (state) {
            case Player.STATE_BUFFERING: return "buffering";
            case Player.STATE_ENDED: return "ended";
            case Player.STATE_IDLE: return "idle";
            case Player.STATE_READY: return "ready";
            default: return "unknown";
        }
    }
}
