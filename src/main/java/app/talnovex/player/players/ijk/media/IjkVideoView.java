/*
 * Plays one path at a time in an IjkMediaPlayer and sizes a SurfaceView child to the chosen aspect
 * ratio. setVideoPath stores the path, and openVideo releases any old player and builds a new one
 * whose callbacks update the shared state: prepared flag, video size and sample aspect ratio, and
 * buffer percentage. The surface callback and openVideo each attach the display, so whichever of
 * the player and the surface comes second links them. Size reports and view resizes run
 * applyAspectRatio, while prepare and size reports rebuild the optional HUD table. The public
 * controls do nothing, or return 0, -1 or null, while no player exists.
 */
package app.talnovex.player.players.ijk.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.talnovex.player.R;
import app.talnovex.player.players.Settings;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Video view of the ijk player screens: a FrameLayout holding a SurfaceView, with one
 * IjkMediaPlayer per video path. Times are in milliseconds. Listeners may be set before or after
 * setVideoPath; they are looked up when the player reports.
 */
public class IjkVideoView extends FrameLayout {

    // Aspect ratios, in the order of the player screens' resolution list.
    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_ASPECT_FILL_PARENT = 1;
    public static final int AR_ASPECT_WRAP_CONTENT = 2;
    /**
     * applyAspectRatio skips all ratio math for this value, so the surface keeps MATCH_PARENT and
     * is stretched to the whole view.
     */
    public static final int AR_MATCH_PARENT = 3;
    public static final int AR_16_9_FIT_PARENT = 4;
    public static final int AR_4_3_FIT_PARENT = 5;

    private SurfaceView mSurfaceView;
    /**
     * Set while the surface exists and null after surfaceDestroyed; openVideo attaches it only
     * when it is non-null.
     */
    private SurfaceHolder mSurfaceHolder;
    private IjkMediaPlayer mMediaPlayer;
    private String mPath;
    /**
     * True only between the prepared callback and the next error, release or openVideo;
     * getDuration reads it.
     */
    private boolean mPrepared;
    /**
     * Read from Settings on each openVideo, so a changed decoder choice takes effect at the next
     * path or reopen.
     */
    private boolean mMediaCodec;

    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Sample aspect ratio from the player; a pixel is SarNum/SarDen times as wide as it is high.
     */
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mAspectRatio = AR_ASPECT_FIT_PARENT;
    private int mBufferPercentage;

    private TableLayout mHudView;

    /**
     * Outer listeners; the player's own lambdas read these fields when they fire, which is why
     * they may be set at any time.
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    private void initVideoView(Context context) {
        mSurfaceView = new SurfaceView(context);
        // If the player was made before the surface existed, surfaceCreated attaches it; if the
        // surface goes away, the player is detached so it does not draw to a dead surface.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null)
                    mMediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null)
                    mMediaPlayer.setDisplay(null);
            }
        });
        // The FrameLayout.LayoutParams given here are the ones applyAspectRatio later casts and
        // edits.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setFocusable(true);
    }

    /**
     * Releases any current player and opens this path in a new one. Playback begins on start().
     */
    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        if (mPath == null)
            return;
        // false keeps mPath, which is the path being opened here.
        release(false);
        mPrepared = false;
        // Zeroed so applyAspectRatio and the HUD do not use the previous video's size before the
        // new one reports.
        mVideoWidth = 0;
        mVideoHeight = 0;
        mBufferPercentage = 0;
        IjkMediaPlayer player = new IjkMediaPlayer();
        // Playback waits for start(), like android.media.MediaPlayer.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        // The media-encoding setting: hardware (MediaCodec) or software decoding.
        mMediaCodec = new Settings(getContext()).getDecodingPrefPos() == 0;
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mMediaCodec ? 1 : 0);
        // Prepare finishes asynchronously; only then is the duration known, so the HUD is rebuilt.
        player.setOnPreparedListener(mp -> {
            mPrepared = true;
            updateHud();
        });
        // Each size report re-fits the surface; a 720x576 stream with SAR 16:15 is shown at ratio
        // 1.25 * 16 / 15 = 1.333.
        player.setOnVideoSizeChangedListener((mp, width, height, sarNum, sarDen) -> {
            mVideoWidth = width;
            mVideoHeight = height;
            mVideoSarNum = sarNum;
            mVideoSarDen = sarDen;
            applyAspectRatio();
            updateHud();
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            mBufferPercentage = percent;
            if (mOnBufferingUpdateListener != null)
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
        });
        player.setOnCompletionListener(mp -> {
            if (mOnCompletionListener != null)
                mOnCompletionListener.onCompletion(mp);
        });
        // Returns true only when an outer listener exists and reports the error as handled.
        player.setOnErrorListener((mp, what, extra) -> {
            mPrepared = false;
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        });
        // Stored before setDataSource so that, even if opening throws, the player is still freed
        // by the next release.
        mMediaPlayer = player;
        try {
            if (mSurfaceHolder != null)
                player.setDisplay(mSurfaceHolder);
            player.setDataSource(mPath);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            if (mOnErrorListener != null)
                mOnErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        applyAspectRatio();
        updateHud();
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    /**
     * The table is filled with the player name, the source, the video size and the length once
     * they are known.
     */
    public void setHudView(TableLayout tableLayout) {
        mHudView = tableLayout;
        updateHud();
    }

    /**
     * Starts or continues playback; while the path is still being opened it starts as soon as it
     * is ready.
     */
    public void start() {
        if (mMediaPlayer != null)
            mMediaPlayer.start();
    }

    public void pause() {
        if (mMediaPlayer != null)
            mMediaPlayer.pause();
    }

    /**
     * Continues after pause(). After release(false) the kept path is opened again and started.
     */
    public void resume() {
        // When mPath is null too, openVideo returns at once and start does nothing.
        if (mMediaPlayer == null)
            openVideo();
        start();
    }

    public void seekTo(int msec) {
        if (mMediaPlayer != null)
            mMediaPlayer.seekTo(msec);
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // The player's long position is narrowed to int, which holds about 24 days of
        // milliseconds.
        return mMediaPlayer != null ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 0 while unknown (not prepared yet, or a live stream).
     */
    public int getDuration() {
        return mMediaPlayer != null && mPrepared ? (int) mMediaPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    /**
     * Stops and frees the player. clearTargetState true also forgets the path, so resume() has
     * nothing to reopen.
     */
    public void release(boolean clearTargetState) {
        // Release before clearing the field so the native player is freed only once; later calls
        // see null and skip.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        if (clearTargetState)
            mPath = null;
    }

    /**
     * Tracks of the current media (video, audio, subtitles), or null before it is prepared.
     */
    public ITrackInfo[] getTrackInfo() {
        return mMediaPlayer != null ? mMediaPlayer.getTrackInfo() : null;
    }

    public void selectTrack(int stream) {
        if (mMediaPlayer != null)
            mMediaPlayer.selectTrack(stream);
    }

    public void deselectTrack(int stream) {
        if (mMediaPlayer != null)
            mMediaPlayer.deselectTrack(stream);
    }

    /**
     * Index in getTrackInfo() of the selected track of this type, or -1.
     */
    public int getSelectedTrack(int trackType) {
        return mMediaPlayer != null ? mMediaPlayer.getSelectedTrack(trackType) : -1;
    }

    /**
     * One of the AR_* values: 0 fit, 1 fill, 2 video size, 3 stretch, 4 16:9 fit, 5 4:3 fit.
     */
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        applyAspectRatio();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted: changing a child's size from inside a layout pass is not allowed.
        post(this::applyAspectRatio);
    }

    /**
     * Sizes the SurfaceView inside this view (centred) for the current aspect ratio and video
     * size. Before the video size is known the surface fills the view.
     */
    private void applyAspectRatio() {
        int width = getWidth();
        int height = getHeight();
        int surfaceWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int surfaceHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        // The view and the video must both have a size; otherwise, and for AR_MATCH_PARENT, the
        // surface keeps filling the view.
        if (width > 0 && height > 0 && mVideoWidth > 0 && mVideoHeight > 0 && mAspectRatio != AR_MATCH_PARENT) {
            float videoRatio = (float) mVideoWidth / mVideoHeight;
            // With no usable SAR (0 on either side) the stored pixel ratio is used as is.
            if (mVideoSarNum > 0 && mVideoSarDen > 0)
                videoRatio = videoRatio * mVideoSarNum / mVideoSarDen;
            float viewRatio = (float) width / height;
            switch (mAspectRatio) {
                // Wrap content uses the coded pixel size and ignores the SAR; a 1280x720 video
                // stays 1280x720 even in a larger view.
                case AR_ASPECT_WRAP_CONTENT:
                    surfaceWidth = mVideoWidth;
                    surfaceHeight = mVideoHeight;
                    break;
                // Fill covers the whole view and lets the surface overflow, cropped by centring;
                // view 1920x1080 (1.778) with video 4:3 (1.333) gives width 1920 and height
                // round(1920 / 1.333) = 1440.
                case AR_ASPECT_FILL_PARENT:
                    if (viewRatio > videoRatio) {
                        surfaceWidth = width;
                        surfaceHeight = Math.round(width / videoRatio);
                    } else {
                        surfaceHeight = height;
                        surfaceWidth = Math.round(height * videoRatio);
                    }
                    break;
                case AR_16_9_FIT_PARENT:
                case AR_4_3_FIT_PARENT:
                // Unknown values fall through to fit with the video's own ratio; view 1920x1080
                // with a 4:3 video gives height 1080 and width round(1080 * 1.333) = 1440, leaving
                // bars on the sides.
                default:
                    if (mAspectRatio == AR_16_9_FIT_PARENT)
                        videoRatio = 16f / 9f;
                    else if (mAspectRatio == AR_4_3_FIT_PARENT)
                        videoRatio = 4f / 3f;
                    if (viewRatio > videoRatio) {
                        surfaceHeight = height;
                        surfaceWidth = Math.round(height * videoRatio);
                    } else {
                        surfaceWidth = width;
                        surfaceHeight = Math.round(width / videoRatio);
                    }
                    break;
            }
        }
        LayoutParams lp = (LayoutParams) mSurfaceView.getLayoutParams();
        // setLayoutParams requests a new layout, so it is only called when the size really
        // changes.
        if (lp.width != surfaceWidth || lp.height != surfaceHeight) {
            lp.width = surfaceWidth;
            lp.height = surfaceHeight;
            lp.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(lp);
        }
    }

    private void updateHud() {
        if (mHudView == null)
            return;
        Context context = getContext();
        String na = context.getString(R.string.N_A);
        // The table is rebuilt from scratch each time, so repeated calls never add duplicate rows.
        mHudView.removeAllViews();
        addHudRow(context.getString(R.string.mi_player), context.getString(R.string.VideoView_player_IjkMediaPlayer));
        addHudRow(context.getString(R.string.mi_media), mPath != null ? mPath : na);
        addHudRow(context.getString(R.string.vdec), mMediaCodec ? "MediaCodec" : "avcodec");
        addHudRow(context.getString(R.string.mi_resolution), mVideoWidth > 0 && mVideoHeight > 0 ? mVideoWidth + " x " + mVideoHeight : na);
        int duration = getDuration();
        // Shows N/A until prepared, and for live streams whose duration is 0.
        addHudRow(context.getString(R.string.mi_length), duration > 0 ? formatTime(duration) : na);
    }

    private void addHudRow(String name, String value) {
        TableRow row = new TableRow(getContext());
        TextView nameView = new TextView(getContext());
        nameView.setText(name);
        TextView valueView = new TextView(getContext());
        valueView.setText(value);
        valueView.setPadding(16, 0, 0, 0);
        row.addView(nameView);
        row.addView(valueView);
        mHudView.addView(row);
    }

    private static String formatTime(int ms) {
        // Integer division drops the milliseconds; 3725000 ms is 3725 s, shown as 01:02:05, and
        // hours are not wrapped at 24.
        int seconds = ms / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
