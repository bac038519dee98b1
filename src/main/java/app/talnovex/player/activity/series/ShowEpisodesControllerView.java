/*
 * Playback controller for a series episode: a FrameLayout that inflates fragment_episode with
 * play, seek and track buttons, a seekbar and a horizontal episode list, and attaches itself to
 * the bottom of an anchor ViewGroup. A caller creates it with the four-argument constructor, sets
 * the listeners, calls setAnchorView to build the views and setMediaPlayer, then show. Button
 * clicks and Back are passed on as numeric codes to SelectedEvent, list clicks go to
 * SelectedEpisode, and focus and progress changes go to FocusedEvent. Two loops keep the times
 * current, MessageHandler's SHOW_PROGRESS tick and the 5 s mUpdateTimeTask, and both call
 * setProgress, which maps the player position to 0–100 on the seekbar. MessageHandler's FADE_OUT
 * hides the controller after a timeout, and D-pad up and down keys record the focused control band
 * in focusStatus.
 */
package app.talnovex.player.activity.series;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.talnovex.player.MediaPlayerControl;
import app.talnovex.player.R;
import app.talnovex.player.apps.FocusStatus;
import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.utils.Utils;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The class implements the three listener interfaces itself, so a single onFocusChange, onClick
 * and seekbar callback serves every control registered in initControllerView.
 */
public class ShowEpisodesControllerView extends FrameLayout implements View.OnFocusChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Context mContext;

    private int Interval_Forward_Temp;
    private int Interval_Rewind_Temp;
    /**
     * These are static, so a value set through either setter on one controller is what every
     * instance sees.
     */
    private static int Interval_Rewind = 5000;
    private static int Interval_Forward = 15000;
    /**
     * Every show path passes this delay, so the controller hides 3000 ms after the last touch,
     * trackball or key event.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int msDefaultKeyDeadZone = 600;
    private MediaPlayerControl mPlayer;
    private View mRoot;
    private ViewGroup mAnchor;
    private ConstraintLayout main_lay;
    private TextView txt_start_time, txt_end_time, txt_name;
    public SeekBar seekBar;
    private ImageView image_play, image_forward, image_rewind, image_next, image_previous, image_track, image_audio, image_episode;
    private Button image_switch;
    /**
     * FADE_OUT and SHOW_PROGRESS are the two message codes that MessageHandler switches on.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private EpisodeListAdapter adapter;
    private HListView episodeList;
    private boolean mShowing;
    private boolean mDragging;

    private SelectedEvent selectedEvent;
    private FocusedEvent focusedEvent;
    private SelectedEpisode selectedEpisode;
    private List<EpisodeModel> episodeModels;
    /**
     * Index into episodeModels, which initControllerView and setEpisode_pos pass to get, so it
     * must be in range when they run.
     */
    private int episode_pos = 0;
    /**
     * Read from the player once, when the views are built, to pick the play icon; onClick uses a
     * local variable of the same name.
     */
    boolean is_playing = false;
    private boolean mUseFastForward;
    private boolean is_center_click = false;
    private boolean mFromXml = false;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the view must be
     * created on the UI thread for its messages to touch views.
     */
    private Handler mHandler = new MessageHandler(this);
    /**
     * Starts at the seekbar, matching the focus initControllerView gives when the controller was
     * not opened by a center click.
     */
    private FocusStatus focusStatus = FocusStatus.seekBar;


    /**
     * Fixes the seekbar range at 100, so its progress is a percentage of the duration.
     */
    private static final int maxProgress = 100;

    /**
     * Toggles playback through doPauseResume, then restarts the fade timer.
     */
    private OnClickListener mPauseListener = view -> {
        doPauseResume();
        show(sDefaultTimeout);
    };
    private OnClickListener mFullscreenListener = view -> {
        doToggleFullscreen();
        show(sDefaultTimeout);
    };

    public ShowEpisodesControllerView(@NonNull Context context) {
        super(context);
        mContext = context;
        mUseFastForward = true;
    }

    public ShowEpisodesControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mFromXml = true;
    }

    public ShowEpisodesControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShowEpisodesControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    public void setFocusStatus(FocusStatus status) {
        focusStatus = status;
    }

    public FocusStatus getFocusStatus() {
        return focusStatus;
    }

    public void setInterval_Rewind(int inter) {
        Interval_Rewind = inter;
        Interval_Rewind_Temp = inter;
    }

    public void setInterval_Forward(int inter) {
        Interval_Forward = inter;
        Interval_Forward_Temp = inter;
    }

    public void setTextResolution(String text) {
        image_switch.setText(text);
    }

    /**
     * Only this constructor sets episodeModels, which initControllerView reads for the adapter and
     * title, so a controller built through setAnchorView must be created with it; is_center_click
     * picks the first focused control.
     */
    public ShowEpisodesControllerView(@NonNull Context mContext, List<EpisodeModel> episodeModels, int episode_pos, boolean is_center_click) {
        super(mContext);
        this.mContext = mContext;
        this.episodeModels = episodeModels;
        this.episode_pos = episode_pos;
        this.is_center_click = is_center_click;
    }

    public void setFocusedEventListener(FocusedEvent focusedEvent) {
        this.focusedEvent = focusedEvent;
    }

    public void setSelectedEpisodeListener(SelectedEpisode selectedEpisode) {
        this.selectedEpisode = selectedEpisode;
    }

    /**
     * The views are wired only if makeControllerView has already set mRoot; XML inflation alone
     * does not set it.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (mRoot != null)
            initControllerView(mRoot);
    }

    /**
     * Fills the episode list, highlighting and scrolling it to episode_pos, then wires the buttons
     * and picks the first focus. The listener callbacks are called without null checks, so
     * FocusedEvent, SelectedEpisode and SelectedEvent must be set before any list, focus or click
     * event arrives.
     */
    private void initControllerView(View v) {
        episodeList = v.findViewById(R.id.episodeList);
        adapter = new EpisodeListAdapter(getContext(), episodeModels);
        episodeList.setAdapter(adapter);
        episodeList.setSelection(episode_pos);
        episodeList.smoothScrollToPosition(episode_pos);
        episodeList.setItemsCanFocus(true);
        episodeList.setItemChecked(episode_pos, true);
        adapter.selectItem(episode_pos);

        // Informs the listener first, then highlights episode_pos again; the highlight moves to
        // the clicked item only if the listener has already called setEpisode_pos.
        episodeList.setOnItemClickListener((parent, view, position, id) -> {
            selectedEpisode.onSelectedEpisode(position);
            adapter.selectItem(episode_pos);
        });
        // Every selection move in the list counts as user activity for FocusedEvent.
        episodeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                focusedEvent.onFocusedEvent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        main_lay = v.findViewById(R.id.main_lay);
        image_play = v.findViewById(R.id.image_play);
        image_forward = v.findViewById(R.id.image_forward);
        image_rewind = v.findViewById(R.id.image_rewind);
        image_next = v.findViewById(R.id.image_next);
        image_previous = v.findViewById(R.id.image_previous);
        image_track = v.findViewById(R.id.image_track);
        image_audio = v.findViewById(R.id.image_audio);
        image_switch = v.findViewById(R.id.image_switch);
        image_episode = v.findViewById(R.id.image_episode);
        txt_start_time = v.findViewById(R.id.txt_start_time);
        txt_end_time = v.findViewById(R.id.txt_end_time);
        seekBar = v.findViewById(R.id.seekBar);
        initSeekBar();
        txt_name = v.findViewById(R.id.txt_name);
        txt_name.setText(episodeModels.get(episode_pos).getTitle());

        image_audio.setOnFocusChangeListener(this);
        image_switch.setOnFocusChangeListener(this);
        image_track.setOnFocusChangeListener(this);
        image_forward.setOnFocusChangeListener(this);
        image_rewind.setOnFocusChangeListener(this);
        image_next.setOnFocusChangeListener(this);
        image_previous.setOnFocusChangeListener(this);
        image_episode.setOnFocusChangeListener(this);
        seekBar.setOnFocusChangeListener(this);

        seekBar.setOnSeekBarChangeListener(this);

        image_audio.setOnClickListener(this);
        image_switch.setOnClickListener(this);
        image_track.setOnClickListener(this);
        image_play.setOnClickListener(this);
        image_forward.setOnClickListener(this);
        image_rewind.setOnClickListener(this);
        image_next.setOnClickListener(this);
        image_previous.setOnClickListener(this);
        image_episode.setOnClickListener(this);

        if (is_center_click) {
            image_play.requestFocus();
        } else
            seekBar.requestFocus();

        // mPlayer is still null if setMediaPlayer comes after setAnchorView; the
        // NullPointerException is swallowed, is_playing stays false, and the play icon stays until
        // updatePausePlay corrects it.
        try {
            is_playing = mPlayer.isPlaying();
        } catch (Exception e) {
        }

        if (is_playing) {
            image_play.setImageResource(R.drawable.icons_pause);
        } else {
            image_play.setImageResource(R.drawable.icons_play);
        }
        // Removing before posting keeps a single chain of mUpdateTimeTask running, because posting
        // the same runnable twice would run two chains.
        mHandler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();
    }

    /**
     * Any touch restarts the fade timer and is consumed here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        show(sDefaultTimeout);
        return true;
    }

    /**
     * A trackball event restarts the fade timer but returns false, so the event is not consumed
     * here.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(sDefaultTimeout);
        return false;
    }

    /**
     * Only ACTION_DOWN changes state. Down moves seekBar, then play, then features, then episodes,
     * and Up reverses the order; Up at seekBar and Down at episodes leave the status as it is.
     * Every event, down or up, then restarts the fade timer and goes to super, which moves the
     * real focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    switch (getFocusStatus()) {
                        case play:
                            setFocusStatus(FocusStatus.seekBar);
                            break;
                        case features:
                            setFocusStatus(FocusStatus.play);
                            break;
                        case episodes:
                            setFocusStatus(FocusStatus.features);
                            setFull(true);
                            break;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    switch (getFocusStatus()) {
                        case seekBar:
                            setFocusStatus(FocusStatus.play);
                            break;
                        case play:
                            setFocusStatus(FocusStatus.features);
                            break;
                        case features:
                            setFocusStatus(FocusStatus.episodes);
                            setFull(true);
                            break;
                    }
                    break;
                // The media keys seek the player directly instead of sending a SelectedEvent code.
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    mPlayer.seekRewind();
                    focusedEvent.onFocusedEvent();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    mPlayer.seekForward();
                    focusedEvent.onFocusedEvent();
                    break;

                // Back is reported as code 9 but is not consumed, so super still dispatches it.
                case KeyEvent.KEYCODE_BACK:
                    selectedEvent.onSelectedEvent(9);
                    break;
            }
        }
        show(sDefaultTimeout);
        return super.dispatchKeyEvent(event);
    }

    /**
     * toggleBackPill also runs inside show(timeout), so the back pill is made visible twice.
     */
    public void show() {
        toggleBackPill(View.VISIBLE);
        show(sDefaultTimeout);
    }

    /**
     * The context is cast to Activity; for any other context the ClassCastException is swallowed
     * and the pill is left as it is.
     */
    private void toggleBackPill(int visible) {
        try {
            View backPill = ((Activity) getContext()).findViewById(R.id.btn_player_back);
            if (backPill != null) {
                backPill.setVisibility(visible);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The first show, when the controller is not yet attached, calls mPlayer.canPause without a
     * null check, so setMediaPlayer must come before it.
     */
    public void show(int timeout) {
        toggleBackPill(View.VISIBLE);
        Log.e("show", "show(sDefaultTimeout)");
        // Attaches to the anchor only once per hide/show cycle; later calls just refresh the icon
        // and the timers.
        if (!mShowing && mAnchor != null) {
            setProgress();
            if (image_play != null && mPlayer.canPause()) {
                image_play.requestFocus();
            }
            disableUnsupportedButtons();

            // Full width at the bottom of the anchor, with the height taken from the content.
            LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            mAnchor.addView(this, tlp);
            mHandler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();

            mShowing = true;
        }
        updatePausePlay();
        updateFullScreen();
        // Starts a progress tick at once; MessageHandler keeps rescheduling it while playing.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        Message msg = mHandler.obtainMessage(FADE_OUT);
        // With timeout 0 no new FADE_OUT is queued, but one already pending is not removed, so it
        // still hides the controller.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
        // Every show resets the guidelines to the 0.50 and 1.0 positions.
        setFull(true);
    }

    /**
     * Posting runs the reset on the seekbar's message queue after the work already queued there.
     */
    public void initSeekBar() {
        seekBar.post(() -> {
            seekBar.setMax(maxProgress);
            seekBar.setProgress(0);
        });
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Play is disabled but stays visible, while the seek buttons are also removed from the layout;
     * nothing in this method enables them again.
     */
    private void disableUnsupportedButtons() {
        if (mPlayer == null) {
            return;
        }

        try {
            if (image_play != null && !mPlayer.canPause()) {
                image_play.setEnabled(false);
            }
            if (image_rewind != null && !mPlayer.canSeekBackward()) {
                image_rewind.setEnabled(false);
                image_rewind.setVisibility(View.GONE);
            }
            if (image_forward != null && !mPlayer.canSeekForward()) {
                image_forward.setEnabled(false);
                image_forward.setVisibility(View.GONE);
            }
        } catch (IncompatibleClassChangeError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Codes sent by this view: 1 forward, 2 next, 3 rewind, 4 previous, 5 audio, 6 track, 7
     * switch, 9 Back.
     */
    public interface SelectedEvent {
        void onSelectedEvent(int type);
    }

    public void setSelectedEventListener(SelectedEvent listener) {
        selectedEvent = listener;
    }

    /**
     * Holds the view through a WeakReference, so queued messages do not keep a discarded
     * controller alive.
     */
    public static class MessageHandler extends Handler {
        private final WeakReference<ShowEpisodesControllerView> mView;

        public MessageHandler(ShowEpisodesControllerView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ShowEpisodesControllerView view = mView.get();
            // With no view or player the message is dropped, which also ends the SHOW_PROGRESS
            // loop.
            if (view == null || view.mPlayer == null) {
                return;
            }
            if (msg.what == FADE_OUT) {
                view.hide();
            } else if (msg.what == SHOW_PROGRESS) {
                long pos = view.setProgress();
                // Reschedules only while not dragging, still showing and playing. Pausing or
                // hiding ends the loop until the next show, a drag until it stops.
                if (!view.mDragging && view.mShowing && view.mPlayer.isPlaying()) {
                    msg = obtainMessage(SHOW_PROGRESS);
                    // Aims each tick at the next whole second of playback: at position 12,345 the
                    // delay is 1000 − 345 = 655 ms, so the next tick lands at 13,000.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                }
            }
        }
    }

    /**
     * true puts guideline18 at 0.50 and guideline19 at 1.0 of main_lay; false puts them at 0.90
     * and 1.8. The ConstraintSet is cloned from the current layout, so all other constraints stay
     * as they are.
     */
    private void setFull(boolean isTrue) {
        ConstraintSet set = new ConstraintSet();
        set.clone(main_lay);
        if (isTrue) {
            set.setGuidelinePercent(R.id.guideline18, 0.50f);
            set.setGuidelinePercent(R.id.guideline19, 1.0f);
        } else {
            set.setGuidelinePercent(R.id.guideline18, 0.90f);
            set.setGuidelinePercent(R.id.guideline19, 1.8f);
        }
        set.applyTo(main_lay);
    }

    private void updateFullScreen() {
    }

    /**
     * Returns until both the views and a player exist, so calling it early does nothing.
     */
    public void updatePausePlay() {
        if (mRoot == null || image_play == null || mPlayer == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            image_play.setImageResource(R.drawable.icons_pause);
        } else {
            image_play.setImageResource(R.drawable.icons_play);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_play:
                // This local shadows the is_playing field, and a failed isPlaying call counts as
                // paused.
                boolean is_playing = false;
                try {
                    is_playing = mPlayer.isPlaying();
                } catch (Exception e) {
                }
                // The icon changes before the player call; resuming here uses resume, whereas
                // doPauseResume uses start.
                if (is_playing) {
                    image_play.setImageResource(R.drawable.icons_play);
                    mPlayer.pause();
                } else {
                    image_play.setImageResource(R.drawable.icons_pause);
                    mPlayer.resume();
                }
                // Restarts the 5 s refresh so the times follow the new play state.
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
                break;
            case R.id.image_forward:
                selectedEvent.onSelectedEvent(1);
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
                break;
            case R.id.image_rewind:
                selectedEvent.onSelectedEvent(3);
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
                break;
            case R.id.image_next:
                selectedEvent.onSelectedEvent(2);
                break;
            case R.id.image_previous:
                selectedEvent.onSelectedEvent(4);
                break;
            // Audio, switch and track stop the 5 s refresh without restarting it; it comes back on
            // a play, forward or rewind click, or on the next show after a hide.
            case R.id.image_audio:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(5);
                break;
            case R.id.image_switch:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(7);
                break;
            case R.id.image_track:
                mHandler.removeCallbacks(mUpdateTimeTask);
                selectedEvent.onSelectedEvent(6);
                break;
            // Only the status and layout change here; the real focus moves through normal key
            // dispatch.
            case R.id.image_episode:
                setFocusStatus(FocusStatus.episodes);
                setFull(true);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            focusedEvent.onFocusedEvent();
        }
    }

    /**
     * fromUser is not checked, so the programmatic setProgress on every tick also fires
     * FocusedEvent.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        focusedEvent.onFocusedEvent();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The progress loop stops during the drag, so its ticks leave the thumb where it is held.
        mDragging = true;
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Any player screen hosts this controller (VideoPlayVlcActivity, VideoPlayActivity,
        // VideoPlayExoActivity), so the context is taken as a plain Activity.
        mDragging = false;
        Activity activity = (Activity) mContext;
        if (activity != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            // The percentage is turned back into milliseconds by Utils.progressToTimer using the
            // duration. mUpdateTimeTask is removed here and not posted again.
            long totalDuration = mPlayer.getDuration();
            int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
            mPlayer.seekTo(currentPosition);
            txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
        }
        // Restarts the per-second loop that onStartTrackingTouch stopped.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    public interface SelectedEpisode {
        void onSelectedEpisode(int pos);
    }

    public interface FocusedEvent {
        void onFocusedEvent();
    }

    /**
     * Reposts itself until removed, or until it runs with the controller off the window (hidden or
     * its screen gone); show starts it again. updateProgressBar gives the first run after 1 s.
     */
    private final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (!isAttachedToWindow()) return;
            setProgress();
            // Keeps the seekbar updated every 5 seconds
            mHandler.postDelayed(this, 5000);
        }
    };

    /**
     * Returns the position in ms, or 0 while dragging or with no player; MessageHandler uses the
     * result only to compute its delay. Example: position 90,000 of 3,600,000 gives 100 × 90,000 /
     * 3,600,000 = 2 percent.
     */
    @SuppressLint("SetTextI18n")
    private long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }

        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        Log.e("setprogress", "true " + position + " " + duration);
        if (seekBar != null) {
            txt_end_time.setText(""+Utils.milliSecondsToTimer(duration));
            txt_start_time.setText(""+Utils.milliSecondsToTimer(position));
            // A duration of zero or less, which is unknown, leaves the seekbar at 0 and avoids
            // dividing by zero.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 100 * position / duration;
                // The update is posted, so it reaches the seekbar on its own thread's queue after
                // the current message.
                seekBar.post(() -> {
                    seekBar.setProgress((int)pos);
                });
            } else {
                seekBar.post(() -> {
                    seekBar.setProgress(0);
                });
            }
        }
        return position;
    }

    /**
     * Used by mPauseListener; unlike onClick it resumes with start and then refreshes the icon
     * itself.
     */
    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    private void doToggleFullscreen() {
        if (mPlayer == null) {
            return;
        }

        mPlayer.toggleFullScreen();
    }

    /**
     * Also cancels the 5 s refresh, so the rebuild in setAnchorView does not leave a chain tied to
     * the old views.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Removes the view and the SHOW_PROGRESS loop. mUpdateTimeTask ends at its next run, the view
     * being off the window.
     */
    public void hide() {
        // The back pill is hidden even when no anchor was set.
        toggleBackPill(View.GONE);
        if (mAnchor == null) {
            return;
        }

        try {
            mAnchor.removeView(this);
            mHandler.removeMessages(SHOW_PROGRESS);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        // mShowing is cleared even if the removal threw, so the next show attaches the view again.
        mShowing = false;
    }

    /**
     * Posts a single run; callers remove pending runs first so the chain is not duplicated.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 1000);
    }

    /**
     * Inflated with no parent, so the root's XML layout params are dropped and setAnchorView
     * supplies MATCH_PARENT. mRoot is set before the wiring runs so that updatePausePlay's guard
     * passes afterwards.
     */
    public View makeControllerView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRoot = inflater.inflate(R.layout.fragment_episode, null);
        initControllerView(mRoot);
        return mRoot;
    }

    /**
     * Clears any earlier content, then builds and adds a fresh view tree; the controller itself
     * joins mAnchor only in show.
     */
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    /**
     * Sets the media player
     *
     * @param player the player this controller drives
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        // Called after setAnchorView, this corrects the play icon that initControllerView chose
        // without a player; called before, updatePausePlay returns at its mRoot check.
        mPlayer = player;
        updatePausePlay();
        updateFullScreen();
    }

    /**
     * Moves the list highlight and the heading to the episode that plays. The scroll position
     * stays as it was built.
     */
    public void setEpisode_pos(int position) {
        // Once the views exist, position must be a valid index into episodeModels, since the title
        // is read from it.
        this.episode_pos = position;
        if (adapter != null) {
            adapter.selectItem(this.episode_pos);
        }
        if (txt_name != null) {
            txt_name.setText(episodeModels.get(position).getTitle());
        }
    }
}
