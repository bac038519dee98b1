// Stand-in for ExoPlayer 2's SimpleExoPlayer (com.google.android.exoplayer2, calls of release 2.12),
// because ExoPlayer is not served here and is a video renderer. It decodes and draws nothing; it
// opens the media's address and then keeps a playback clock, with these rules:
//
// - prepare() opens the media's address on a background thread with the media source's data
//   source factory (an HTTP(S) GET that must answer 2xx; for file:// or a bare path the file must
//   exist). If it answers, the player goes to STATE_READY; if not, it goes to STATE_IDLE and
//   reports an ExoPlaybackException of TYPE_SOURCE through onPlayerError. All events are delivered
//   on the main Looper.
// - Duration: the answer's "X-Duration-Ms" header (whole milliseconds, above 0). Without it (live
//   streams, local files) the duration is C.TIME_UNSET: the position grows without end and
//   STATE_ENDED never comes.
// - Tracks, from the answer's Content-Type: video/* gives one video and one audio track of that
//   type, audio/* one audio track, anything else none. Renderers are 0 video, 1 audio, 2 text.
// - The position follows SystemClock.elapsedRealtime() while STATE_READY and playWhenReady;
//   seekTo moves it (kept within 0..duration), setPlayWhenReady(false) stops it.
// - At the duration: REPEAT_MODE_OFF goes to STATE_ENDED; REPEAT_MODE_ONE and REPEAT_MODE_ALL go
//   back to 0 and carry on (a single media item repeats, as in ExoPlayer).
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    /** Response header giving the media's duration in milliseconds. */
    static final String DURATION_HEADER = "X-Duration-Ms";

    private static final int[] RENDERER_TYPES =
            {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    public static final class Builder {

        private final Context context;
        private DefaultTrackSelector trackSelector;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context, trackSelector != null
                    ? trackSelector : new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()));
        }
    }

    private final Context context;
    private final DefaultTrackSelector trackSelector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<AnalyticsListener> analyticsListeners =
            new CopyOnWriteArraySet<>();
    private final Runnable endCheck = this::checkEnd;

    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private long durationMs = C.TIME_UNSET;
    /** The position at the last clock anchor, and the elapsedRealtime of that anchor. */
    private long anchorPositionMs;
    private long anchorRealtimeMs;
    /** Raised on every load and on release, so that the answer of an older load is dropped. */
    private int loadGeneration;
    private boolean released;

    private SimpleExoPlayer(Context context, DefaultTrackSelector trackSelector) {
        this.context = context;
        this.trackSelector = trackSelector;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    /** Sets the media to play; it is opened by prepare() (or at once when already prepared). */
    public void setMediaSource(MediaSource mediaSource) {
        if (released) {
            return;
        }
        this.mediaSource = mediaSource;
        anchor(0);
        if (playbackState != STATE_IDLE) {
            startLoading();
        }
    }

    /** Opens the media set by setMediaSource. Does nothing without media or when not idle. */
    public void prepare() {
        if (released || mediaSource == null || playbackState != STATE_IDLE) {
            return;
        }
        startLoading();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        boolean wasPlaying = isPlaying();
        long position = getContentPosition();
        this.playWhenReady = playWhenReady;
        anchor(position);
        scheduleEndCheck();
        notifyStateChanged();
        notifyIsPlayingChanged(wasPlaying);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean isPlaying() {
        return playbackState == STATE_READY && playWhenReady;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    /** Moves the position (kept within 0..duration); seeking back from STATE_ENDED makes it ready. */
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        long target = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            target = Math.min(target, durationMs);
        }
        anchor(target);
        if (playbackState == STATE_ENDED && (durationMs == C.TIME_UNSET || target < durationMs)) {
            changeState(STATE_READY, null);
        } else {
            scheduleEndCheck();
        }
    }

    @Override
    public long getContentPosition() {
        long position = anchorPositionMs;
        if (isPlaying()) {
            position += SystemClock.elapsedRealtime() - anchorRealtimeMs;
        }
        if (durationMs != C.TIME_UNSET) {
            position = Math.min(position, durationMs);
        }
        return position;
    }

    public long getCurrentPosition() {
        return getContentPosition();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    /** There is one media item, so the window is always 0. */
    public int getCurrentWindowIndex() {
        return 0;
    }

    /** Stops everything; the player sends no more events and cannot be used again. */
    public void release() {
        if (released) {
            return;
        }
        long position = getContentPosition();
        released = true;
        loadGeneration++;
        handler.removeCallbacks(endCheck);
        listeners.clear();
        analyticsListeners.clear();
        playbackState = STATE_IDLE;
        anchor(position);
    }

    private void anchor(long positionMs) {
        anchorPositionMs = positionMs;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void startLoading() {
        final int generation = ++loadGeneration;
        final MediaSource source = mediaSource;
        durationMs = C.TIME_UNSET;
        trackSelector.selectTracks(null);
        changeState(STATE_BUFFERING, null);
        Thread loader = new Thread(() -> {
            LoadResult result = load(source);
            handler.post(() -> {
                if (!released && generation == loadGeneration) {
                    onLoaded(result);
                }
            });
        }, "SimpleExoPlayer-load");
        loader.setDaemon(true);
        loader.start();
    }

    /** Runs on the loader thread: opens the address and reads what its answer declares. */
    private LoadResult load(MediaSource source) {
        LoadResult result = new LoadResult();
        DataSource dataSource =
                new DefaultDataSourceFactory(context, source.getDataSourceFactory()).createDataSource();
        try {
            dataSource.open(new DataSpec(source.getMediaItem().uri));
            Map<String, List<String>> headers = dataSource.getResponseHeaders();
            result.durationMs = parseDuration(header(headers, DURATION_HEADER));
            result.contentType = header(headers, "Content-Type");
        } catch (IOException e) {
            result.error = e;
        } catch (RuntimeException e) {
            result.error = new IOException(e);
        } finally {
            try {
                dataSource.close();
            } catch (IOException ignored) {
                // The answer has been read; a failure to close does not change it.
            }
        }
        return result;
    }

    private void onLoaded(LoadResult result) {
        if (result.error != null) {
            changeState(STATE_IDLE, ExoPlaybackException.createForSource(result.error));
            return;
        }
        durationMs = result.durationMs;
        TrackGroupArray[] rendererTracks = tracksOf(result.contentType);
        TrackSelectionArray selections = trackSelector.selectTracks(
                new MappingTrackSelector.MappedTrackInfo(RENDERER_TYPES, rendererTracks));
        List<String> allTracks = new ArrayList<>();
        for (TrackGroupArray tracks : rendererTracks) {
            for (int i = 0; i < tracks.length; i++) {
                allTracks.add(tracks.getSampleMimeType(i));
            }
        }
        TrackGroupArray trackGroups = new TrackGroupArray(allTracks.toArray(new String[0]));
        for (EventListener listener : listeners) {
            if (released) {
                return;
            }
            listener.onTracksChanged(trackGroups, selections);
        }
        if (!released) {
            changeState(STATE_READY, null);
        }
    }

    /** Tracks per renderer (video, audio, text) from the answer's Content-Type. */
    private static TrackGroupArray[] tracksOf(String contentType) {
        String mimeType = contentType == null ? ""
                : contentType.split(";", 2)[0].trim().toLowerCase(Locale.ROOT);
        TrackGroupArray video = TrackGroupArray.EMPTY;
        TrackGroupArray audio = TrackGroupArray.EMPTY;
        if (mimeType.startsWith("video/")) {
            video = new TrackGroupArray(mimeType);
            audio = new TrackGroupArray(mimeType);
        } else if (mimeType.startsWith("audio/")) {
            audio = new TrackGroupArray(mimeType);
        }
        return new TrackGroupArray[] {video, audio, TrackGroupArray.EMPTY};
    }

    private static String header(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    private static long parseDuration(String value) {
        if (value != null) {
            try {
                long durationMs = Long.parseLong(value.trim());
                if (durationMs > 0) {
                    return durationMs;
                }
            } catch (NumberFormatException ignored) {
                // Not a duration: treated as unknown.
            }
        }
        return C.TIME_UNSET;
    }

    /** Sets the state (keeping the position) and notifies; the error, if any, is reported first. */
    private void changeState(int newState, ExoPlaybackException error) {
        if (newState == playbackState && error == null) {
            return;
        }
        boolean wasPlaying = isPlaying();
        long position = getContentPosition();
        playbackState = newState;
        anchor(position);
        scheduleEndCheck();
        if (error != null) {
            for (EventListener listener : listeners) {
                if (released) {
                    return;
                }
                listener.onPlayerError(error);
            }
            for (AnalyticsListener listener : analyticsListeners) {
                if (released) {
                    return;
                }
                listener.onPlayerError(error);
            }
        }
        notifyStateChanged();
        notifyIsPlayingChanged(wasPlaying);
    }

    private void notifyStateChanged() {
        boolean playWhenReady = this.playWhenReady;
        int state = playbackState;
        for (EventListener listener : listeners) {
            if (released) {
                return;
            }
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        for (AnalyticsListener listener : analyticsListeners) {
            if (released) {
                return;
            }
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void notifyIsPlayingChanged(boolean wasPlaying) {
        boolean playing = isPlaying();
        if (playing == wasPlaying) {
            return;
        }
        for (EventListener listener : listeners) {
            if (released) {
                return;
            }
            listener.onIsPlayingChanged(playing);
        }
    }

    /** Posts the end check for when the position will reach the duration. */
    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        if (released || playbackState != STATE_READY || durationMs == C.TIME_UNSET) {
            return;
        }
        long remainingMs = durationMs - getContentPosition();
        if (remainingMs <= 0) {
            handler.post(endCheck);
        } else if (isPlaying()) {
            handler.postDelayed(endCheck, remainingMs);
        }
    }

    private void checkEnd() {
        if (released || playbackState != STATE_READY || durationMs == C.TIME_UNSET) {
            return;
        }
        if (getContentPosition() < durationMs) {
            scheduleEndCheck();
        } else if (repeatMode != REPEAT_MODE_OFF) {
            anchor(0);
            scheduleEndCheck();
        } else {
            changeState(STATE_ENDED, null);
        }
    }

    private static final class LoadResult {
        IOException error;
        long durationMs = C.TIME_UNSET;
        String contentType;
    }
}
