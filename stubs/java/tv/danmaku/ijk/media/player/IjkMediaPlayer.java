/*
 * Stand-in for tv.danmaku.ijk.media.player.IjkMediaPlayer (ijkplayer). ijkplayer is not served by
 * any registry reachable here, and its player is Android-only native code (libijkplayer.so).
 * Written from the app's calls (IjkVideoFragment) and for IjkVideoView: it decodes nothing, but it
 * checks that the address answers and keeps a playback clock, like Android's MediaPlayer states.
 *
 * How a data source is "played":
 *  - prepareAsync() checks the address on a background thread:
 *      http:// and https://  a GET request (connect and read timeouts of
 *                            MediaAnswer.CHECK_TIMEOUT_MS); only the status line and headers are
 *                            read, then the connection is closed. Any 2xx status (after
 *                            redirects) answers; anything else is an error.
 *      file:// or a bare path  answers when the file exists; it declares nothing.
 *      any other scheme      is an error.
 *  - Then, on the main Looper: OnPrepared, OnVideoSizeChanged (when a size is declared) and
 *    OnBufferingUpdate(100); playback then starts by itself when the player option
 *    "start-on-prepared" is not 0 (ijkplayer's default is 1) or when start() was called while
 *    preparing, and OnInfo(MEDIA_INFO_VIDEO_RENDERING_START) is reported on that first start.
 *    An address that does not answer reports OnError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO) and,
 *    when that listener is missing or returns false, OnCompletion.
 *  - While started, getCurrentPosition() moves with SystemClock.uptimeMillis(); pause() stops it;
 *    seekTo() moves it and reports OnSeekComplete (a seekTo() made while preparing becomes the
 *    starting position). When the position reaches a known duration, OnCompletion is reported.
 *
 * Response headers the stand-in media server sends to declare a media (case-insensitive names):
 *   X-Duration-Ms: 5400000            duration in ms (getDuration()). Absent, unparsable or <= 0:
 *                                     unknown (0), as for a live stream; it never completes.
 *   X-Video-Size: 1920x1080           video width x height: getVideoWidth()/getVideoHeight(),
 *                                     OnVideoSizeChanged, and a video track first in
 *                                     getTrackInfo(). Absent: 0 x 0 and no video track.
 *   X-Audio-Tracks: English,French    audio track names, comma-separated, trimmed, empty entries
 *                                     skipped; MEDIA_TRACK_TYPE_AUDIO tracks, the first one selected.
 *   X-Subtitle-Tracks: English        subtitle track names, same format; MEDIA_TRACK_TYPE_TIMEDTEXT
 *                                     tracks (the type ijkplayer gives subtitles), none selected.
 * getTrackInfo() lists video, then audio, then subtitle tracks; selectTrack/deselectTrack/
 * getSelectedTrack use indexes into that array. MediaAnswer reads these headers.
 */
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.talnovex.stub.media.MediaAnswer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public final class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;


    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR, END }

    /** Nothing native to load in the stand-in. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /** Profiling of the native library; nothing to profile in the stand-in. */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable endCheck = this::checkEnd;
    private final Map<String, Object> options = new HashMap<>();

    private State state = State.IDLE;
    /** Raised whenever the current preparation is abandoned, so a late answer check is ignored. */
    private int generation;
    private Uri uri;
    private boolean startWhenPrepared;
    private boolean renderingStartReported;

    private long durationMs;
    private int videoWidth;
    private int videoHeight;
    /** Position (ms) at clockStartMs while started, or the position itself otherwise. */
    private long positionMs;
    private long clockStartMs;

    private List<Track> tracks = new ArrayList<>();
    private int selectedVideo = -1;
    private int selectedAudio = -1;
    private int selectedText = -1;

    private SurfaceHolder surfaceHolder;
    private Surface surface;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
        surface = holder != null ? holder.getSurface() : null;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        surfaceHolder = null;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (state != State.IDLE)
            throw new IllegalStateException("setDataSource in state " + state);
        if (path == null || path.isEmpty())
            throw new IllegalArgumentException("empty data source");
        uri = Uri.parse(path);
        state = State.INITIALIZED;
    }

    @Override
    public void prepareAsync() {
        if (state != State.INITIALIZED && state != State.STOPPED)
            throw new IllegalStateException("prepareAsync in state " + state);
        final int gen = ++generation;
        state = State.PREPARING;
        startWhenPrepared = startOnPrepared();
        renderingStartReported = false;
        positionMs = 0;
        final Uri source = uri;
        new Thread(() -> {
            final MediaAnswer answer = MediaAnswer.check(source);
            mainHandler.post(() -> onChecked(gen, answer));
        }, "ijkplayer-standin-check").start();
    }

    @Override
    public void start() {
        switch (state) {
            case PREPARING:
                startWhenPrepared = true;
                break;
            case COMPLETED:
                positionMs = 0;
                startClock();
                break;
            case PREPARED:
            case PAUSED:
                startClock();
                break;
            default:
                break;
        }
    }

    @Override
    public void pause() {
        switch (state) {
            case PREPARING:
                startWhenPrepared = false;
                break;
            case STARTED:
                positionMs = currentPosition();
                state = State.PAUSED;
                mainHandler.removeCallbacks(endCheck);
                break;
            default:
                break;
        }
    }

    @Override
    public void stop() {
        switch (state) {
            case PREPARING:
            case PREPARED:
            case STARTED:
            case PAUSED:
            case COMPLETED:
                abandon();
                state = State.STOPPED;
                positionMs = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public void seekTo(long msec) {
        long t = Math.max(0, msec);
        switch (state) {
            case PREPARING:
                // The duration is not known yet; this becomes the starting position.
                positionMs = t;
                return;
            case STARTED:
                positionMs = clampToDuration(t);
                clockStartMs = SystemClock.uptimeMillis();
                scheduleEndCheck();
                break;
            case COMPLETED:
                positionMs = clampToDuration(t);
                state = State.PAUSED;
                break;
            case PREPARED:
            case PAUSED:
                positionMs = clampToDuration(t);
                break;
            default:
                return;
        }
        mainHandler.post(() -> {
            if (onSeekCompleteListener != null)
                onSeekCompleteListener.onSeekComplete(this);
        });
    }

    @Override
    public long getCurrentPosition() {
        switch (state) {
            case STARTED:
                return currentPosition();
            case PREPARING:
            case PREPARED:
            case PAUSED:
            case COMPLETED:
                return positionMs;
            default:
                return 0;
        }
    }

    @Override
    public long getDuration() {
        return isPrepared() ? durationMs : 0;
    }

    @Override
    public boolean isPlaying() {
        return state == State.STARTED;
    }

    @Override
    public int getVideoWidth() {
        return isPrepared() ? videoWidth : 0;
    }

    @Override
    public int getVideoHeight() {
        return isPrepared() ? videoHeight : 0;
    }

    @Override
    public void release() {
        abandon();
        state = State.END;
        surfaceHolder = null;
        surface = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void reset() {
        abandon();
        state = State.IDLE;
        uri = null;
        positionMs = 0;
        durationMs = 0;
        videoWidth = 0;
        videoHeight = 0;
        tracks = new ArrayList<>();
        selectedVideo = selectedAudio = selectedText = -1;
    }

    /** Null until prepared; then video, audio and subtitle tracks in that order. */
    @Override
    public ITrackInfo[] getTrackInfo() {
        if (!isPrepared())
            return null;
        return tracks.toArray(new ITrackInfo[0]);
    }

    /** Selects the track at this index of getTrackInfo(), replacing the selection of its type. */
    public void selectTrack(int track) {
        if (track < 0 || track >= tracks.size())
            return;
        switch (tracks.get(track).type) {
            case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                selectedVideo = track;
                break;
            case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                selectedAudio = track;
                break;
            case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                selectedText = track;
                break;
            default:
                break;
        }
    }

    /** Turns off the track at this index of getTrackInfo() if it is the selected one of its type. */
    public void deselectTrack(int track) {
        if (selectedVideo == track)
            selectedVideo = -1;
        if (selectedAudio == track)
            selectedAudio = -1;
        if (selectedText == track)
            selectedText = -1;
    }

    /** Index in getTrackInfo() of the selected track of this type, or -1. */
    public int getSelectedTrack(int trackType) {
        switch (trackType) {
            case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                return selectedVideo;
            case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                return selectedAudio;
            case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                return selectedText;
            default:
                return -1;
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    private boolean startOnPrepared() {
        Object value = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
        if (value == null)
            return true;
        if (value instanceof Long)
            return (Long) value != 0;
        try {
            return Long.parseLong(value.toString().trim()) != 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private boolean isPrepared() {
        return state == State.PREPARED || state == State.STARTED || state == State.PAUSED
                || state == State.COMPLETED;
    }

    /** Runs on the main Looper once the answer check is done. */
    private void onChecked(int gen, MediaAnswer answer) {
        if (gen != generation || state != State.PREPARING)
            return;
        if (answer == null) {
            state = State.ERROR;
            boolean handled = onErrorListener != null
                    && onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
            if (!handled && onCompletionListener != null)
                onCompletionListener.onCompletion(this);
            return;
        }
        durationMs = answer.durationMs;
        videoWidth = answer.videoWidth;
        videoHeight = answer.videoHeight;
        tracks = new ArrayList<>();
        selectedVideo = selectedAudio = selectedText = -1;
        if (videoWidth > 0 && videoHeight > 0) {
            selectedVideo = tracks.size();
            tracks.add(new Track(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO, videoWidth + "x" + videoHeight));
        }
        for (String name : answer.audio) {
            if (selectedAudio == -1)
                selectedAudio = tracks.size();
            tracks.add(new Track(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO, name));
        }
        for (String name : answer.subtitles)
            tracks.add(new Track(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, name));
        positionMs = clampToDuration(positionMs);
        state = State.PREPARED;

        if (onPreparedListener != null)
            onPreparedListener.onPrepared(this);
        if (state == State.PREPARED || state == State.STARTED || state == State.PAUSED) {
            if (videoWidth > 0 && videoHeight > 0 && onVideoSizeChangedListener != null)
                onVideoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
            if (onBufferingUpdateListener != null)
                onBufferingUpdateListener.onBufferingUpdate(this, 100);
        }
        // The prepared listener may already have started or paused the player.
        if (state == State.PREPARED && startWhenPrepared)
            startClock();
    }

    private void startClock() {
        state = State.STARTED;
        clockStartMs = SystemClock.uptimeMillis();
        scheduleEndCheck();
        if (!renderingStartReported) {
            renderingStartReported = true;
            mainHandler.post(() -> {
                if (onInfoListener != null && state == State.STARTED)
                    onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            });
        }
    }

    /** Forgets a pending answer check and the end timer. */
    private void abandon() {
        generation++;
        mainHandler.removeCallbacks(endCheck);
    }

    private long currentPosition() {
        return clampToDuration(positionMs + (SystemClock.uptimeMillis() - clockStartMs));
    }

    private long clampToDuration(long t) {
        return durationMs > 0 ? Math.min(t, durationMs) : t;
    }

    private void scheduleEndCheck() {
        mainHandler.removeCallbacks(endCheck);
        if (state == State.STARTED && durationMs > 0)
            mainHandler.postDelayed(endCheck, Math.max(0, durationMs - currentPosition()));
    }

    private void checkEnd() {
        if (state != State.STARTED || durationMs <= 0)
            return;
        if (currentPosition() < durationMs) {
            scheduleEndCheck();
            return;
        }
        positionMs = durationMs;
        state = State.COMPLETED;
        if (onCompletionListener != null)
            onCompletionListener.onCompletion(this);
    }

    private static final class Track implements ITrackInfo {
        final int type;
        final String name;

        Track(int type, String name) {
            this.type = type;
            this.name = name;
        }

        @Override
        public int getTrackType() {
            return type;
        }

        @Override
        public String getInfoInline() {
            switch (type) {
                case MEDIA_TRACK_TYPE_VIDEO:
                    return "VIDEO, " + name;
                case MEDIA_TRACK_TYPE_AUDIO:
                    return "AUDIO, " + name;
                default:
                    return "TIMEDTEXT, " + name;
            }
        }
    }

}
