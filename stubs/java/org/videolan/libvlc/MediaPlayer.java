/*
 * Stand-in for org.videolan.libvlc.MediaPlayer (org.videolan.android:libvlc-all 3.3.2). The real
 * library is a video renderer built on Android-only native code (libvlc .so files), which cannot
 * load under Robolectric. Written from the app's calls (VideoPlayVlcActivity, VlcVideoFragment): it
 * decodes nothing, but it checks that the address answers and keeps a playback clock, so the app's
 * events, position saving, seeking and track menus work.
 *
 * How a media is "played":
 *  - play() checks the media's address on a background thread:
 *      http:// and https://  a GET request (connect and read timeouts of
 *                            MediaAnswer.CHECK_TIMEOUT_MS); only the status line and headers are
 *                            read, then the connection is closed. Any 2xx status (after
 *                            redirects) answers; anything else, or no answer in time, is an error.
 *      file:// or a bare path  answers when the file exists; a file declares nothing (the rules
 *                            below give their "absent" values).
 *      any other scheme      is an error.
 *  - Then, on the main Looper, the EventListener gets Event.Opening (at once) and Event.Playing when
 *    the address answered, or Event.EncounteredError when it did not.
 *  - While playing, getTime() moves with SystemClock.uptimeMillis(); pause() stops it, play()
 *    resumes it (and reports Event.Playing again), setTime()/setPosition() seek. A setTime() made
 *    while the address is still being checked becomes the starting time. When the time reaches a
 *    known length, Event.EndReached is reported and the player stays at the end.
 *
 * Response headers the stand-in media server sends to declare a media (names are case-insensitive):
 *   X-Duration-Ms: 5400000            length in milliseconds, returned by getLength(). Absent,
 *                                     unparsable or <= 0: the length is unknown (0), as for a live
 *                                     stream: time runs on and EndReached never comes.
 *   X-Audio-Tracks: English,French    audio track names, comma-separated, blanks trimmed, empty
 *                                     entries skipped. getAudioTracks() returns them with ids 0, 1,
 *                                     ... in that order; the first one is selected. Absent or
 *                                     empty: getAudioTracks() returns null (no tracks).
 *   X-Subtitle-Tracks: English,German subtitle track names, same format, ids 0, 1, ...; none is
 *                                     selected at start (getSpuTrack() is -1). Absent or empty:
 *                                     getSpuTracks() returns null.
 * MediaAnswer reads them.
 */
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import app.talnovex.stub.media.MediaAnswer;

import org.videolan.libvlc.interfaces.IVLCVout;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public static class Event {
        // Same numbers as libvlc's media player event types.
        public static final int Opening = 0x102;
        public static final int Playing = 0x104;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private enum State { IDLE, OPENING, PLAYING, PAUSED, ENDED, STOPPED, ERROR }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VideoOutput videoOutput = new VideoOutput();
    private final Runnable endCheck = this::checkEnd;

    private Media media;
    private EventListener listener;
    private State state = State.IDLE;
    /** Raised whenever the current opening is abandoned, so a late answer check is ignored. */
    private int generation;
    private boolean released;

    /** Declared length in ms; 0 when unknown. */
    private long lengthMs;
    /** Time (ms) at clockStartMs while playing, or the time itself when not playing. */
    private long positionMs;
    private long clockStartMs;

    private TrackDescription[] audioTracks;
    private TrackDescription[] spuTracks;
    private int audioTrack = -1;
    private int spuTrack = -1;
    private long audioDelay;

    private String aspectRatio;
    private float scale;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** Replaces the media; whatever was playing stops. */
    public void setMedia(Media media) {
        abandon();
        this.media = media;
        state = State.IDLE;
        positionMs = 0;
    }

    public IVLCVout getVLCVout() {
        return videoOutput;
    }

    public void play() {
        if (released || media == null)
            return;
        switch (state) {
            case OPENING:
            case PLAYING:
                return;
            case PAUSED:
                state = State.PLAYING;
                clockStartMs = SystemClock.uptimeMillis();
                scheduleEndCheck();
                report(Event.Playing);
                return;
            default:
                open();
        }
    }

    public void pause() {
        if (state != State.PLAYING)
            return;
        positionMs = currentTime();
        state = State.PAUSED;
        mainHandler.removeCallbacks(endCheck);
    }

    public void stop() {
        abandon();
        if (state != State.IDLE)
            state = State.STOPPED;
        positionMs = 0;
    }

    public void release() {
        stop();
        released = true;
        listener = null;
        media = null;
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    /** Current time in ms; 0 when nothing is open. */
    public long getTime() {
        switch (state) {
            case PLAYING:
                return currentTime();
            case OPENING:
            case PAUSED:
            case ENDED:
                return positionMs;
            default:
                return 0;
        }
    }

    /** Declared length in ms; 0 when unknown or nothing is open. */
    public long getLength() {
        switch (state) {
            case PLAYING:
            case PAUSED:
            case ENDED:
                return lengthMs;
            default:
                return 0;
        }
    }

    /** Seeks to the given time in ms (kept within 0 and a known length). */
    public void setTime(long time) {
        long t = Math.max(0, time);
        switch (state) {
            case OPENING:
                // The length is not known yet; this becomes the starting time.
                positionMs = t;
                break;
            case PLAYING:
                positionMs = clampToLength(t);
                clockStartMs = SystemClock.uptimeMillis();
                scheduleEndCheck();
                break;
            case PAUSED:
                positionMs = clampToLength(t);
                break;
            default:
                break;
        }
    }

    /** Seeks to a fraction (0..1) of a known length. */
    public void setPosition(float pos) {
        if (lengthMs > 0)
            setTime((long) (pos * lengthMs));
    }

    public void setAspectRatio(String aspect) {
        aspectRatio = aspect;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** The declared audio tracks, or null when the media declared none (or is not open yet). */
    public TrackDescription[] getAudioTracks() {
        return audioTracks == null ? null : audioTracks.clone();
    }

    /** The declared subtitle tracks, or null when the media declared none (or is not open yet). */
    public TrackDescription[] getSpuTracks() {
        return spuTracks == null ? null : spuTracks.clone();
    }

    public boolean setAudioTrack(int index) {
        if (!hasTrack(audioTracks, index))
            return false;
        audioTrack = index;
        return true;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    /** -1 turns subtitles off. */
    public boolean setSpuTrack(int index) {
        if (index != -1 && !hasTrack(spuTracks, index))
            return false;
        spuTrack = index;
        return true;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public boolean setAudioDelay(long delay) {
        audioDelay = delay;
        return true;
    }

    public long getAudioDelay() {
        return audioDelay;
    }

    private void open() {
        final int gen = ++generation;
        state = State.OPENING;
        positionMs = 0;
        lengthMs = 0;
        audioTracks = null;
        spuTracks = null;
        audioTrack = -1;
        spuTrack = -1;
        report(Event.Opening);
        final Uri uri = media.getUri();
        new Thread(() -> {
            final MediaAnswer answer = MediaAnswer.check(uri);
            mainHandler.post(() -> onChecked(gen, answer));
        }, "libvlc-standin-check").start();
    }

    private void onChecked(int gen, MediaAnswer answer) {
        if (gen != generation || state != State.OPENING)
            return;
        if (answer == null) {
            state = State.ERROR;
            report(Event.EncounteredError);
            return;
        }
        lengthMs = answer.durationMs;
        audioTracks = tracks(answer.audio);
        spuTracks = tracks(answer.subtitles);
        audioTrack = audioTracks != null ? audioTracks[0].id : -1;
        spuTrack = -1;
        positionMs = clampToLength(positionMs);
        state = State.PLAYING;
        clockStartMs = SystemClock.uptimeMillis();
        scheduleEndCheck();
        report(Event.Playing);
    }

    /** Forgets a pending answer check and the end timer. */
    private void abandon() {
        generation++;
        mainHandler.removeCallbacks(endCheck);
    }

    private long currentTime() {
        return clampToLength(positionMs + (SystemClock.uptimeMillis() - clockStartMs));
    }

    private long clampToLength(long t) {
        return lengthMs > 0 ? Math.min(t, lengthMs) : t;
    }

    private void scheduleEndCheck() {
        mainHandler.removeCallbacks(endCheck);
        if (state == State.PLAYING && lengthMs > 0)
            mainHandler.postDelayed(endCheck, Math.max(0, lengthMs - currentTime()));
    }

    private void checkEnd() {
        if (state != State.PLAYING || lengthMs <= 0)
            return;
        if (currentTime() < lengthMs) {
            scheduleEndCheck();
            return;
        }
        positionMs = lengthMs;
        state = State.ENDED;
        report(Event.EndReached);
    }

    /** Delivers an event on the main Looper to the listener registered at that time. */
    private void report(int type) {
        mainHandler.post(() -> {
            EventListener l = listener;
            if (l != null)
                l.onEvent(new Event(type));
        });
    }

    private static boolean hasTrack(TrackDescription[] tracks, int id) {
        if (tracks == null)
            return false;
        for (TrackDescription t : tracks) {
            if (t.id == id)
                return true;
        }
        return false;
    }

    private static TrackDescription[] tracks(List<String> names) {
        if (names.isEmpty())
            return null;
        TrackDescription[] out = new TrackDescription[names.size()];
        for (int i = 0; i < out.length; i++)
            out[i] = new TrackDescription(i, names.get(i));
        return out;
    }

    /** Records the views and size the app hands over; nothing is drawn. */
    private static final class VideoOutput implements IVLCVout {
        private final List<Callback> callbacks = new ArrayList<>();
        private SurfaceView videoSurfaceView;
        private TextureView videoTextureView;
        private SurfaceView subtitlesSurfaceView;
        private int width;
        private int height;
        private boolean attached;

        @Override
        public void setVideoView(SurfaceView view) {
            videoSurfaceView = view;
            videoTextureView = null;
        }

        @Override
        public void setVideoView(TextureView view) {
            videoTextureView = view;
            videoSurfaceView = null;
        }

        @Override
        public void setSubtitlesView(SurfaceView view) {
            subtitlesSurfaceView = view;
        }

        @Override
        public void attachViews() {
            attached = true;
        }

        @Override
        public void detachViews() {
            attached = false;
        }

        @Override
        public void setWindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void addCallback(Callback callback) {
            if (callback != null && !callbacks.contains(callback))
                callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }
    }
}
