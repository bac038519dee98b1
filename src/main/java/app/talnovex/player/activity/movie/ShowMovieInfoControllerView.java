/*
 * Shows an on-screen movie playback panel over an anchor ViewGroup and drives a MediaPlayerControl
 * from its buttons, seek bar and remote keys. setAnchorView inflates and binds the panel, show
 * attaches it at the bottom of the anchor and hide detaches it, while clicks are reported as
 * numbered SelectedEvent calls and focus gains as FocusedEvent calls. Time labels and seek bar are
 * kept current by two refresh loops sharing one Handler: SHOW_PROGRESS messages about once a
 * second and the mUpdateTimeTask runnable every five seconds, plus a FADE_OUT message that hides
 * the panel after a timeout. The player and both listeners are used without null checks in several
 * paths, so they should be set before the panel is shown.
 */
package app.talnovex.player.activity.movie;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.talnovex.player.MediaPlayerControl;
import app.talnovex.player.R;
import app.talnovex.player.apps.FocusStatus;
import app.talnovex.player.utils.Utils;

import java.lang.ref.WeakReference;

public class ShowMovieInfoControllerView extends FrameLayout
        implements View.OnFocusChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set only by the three-argument constructor; when true the play button takes the first focus
     * instead of the seek bar.
     */
    private boolean is_center_click=false;
    /**
     * Milliseconds the panel stays visible after the last touch, key or show call before FADE_OUT
     * hides it.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private MediaPlayerControl mPlayer;
    private Context mContext;
    private ViewGroup mAnchor;
    private View mRoot;
    private SelectedEvent selectedEvent;
    private FocusedEvent focusedEvent;
    private ImageView image_play, image_rewind, image_forward, image_next, image_previous, image_audio,
            image_switch, image_about,
            image_track;
    public SeekBar seekBar;
    private TextView  txt_start_time;
    private boolean mShowing;
    private boolean mDragging;
    private boolean mUseFastForward;
    private boolean mFromXml = false;
    /**
     * The seek bar runs from 0 to this value, so progress is a percentage of the duration.
     */
    private static final int maxProgress = 100;


    private ConstraintLayout main_lay;
    private TextView txt_name;

    private String movie_name;
    /**
     * Static, so a value set through setInterval_Forward or setInterval_Rewind applies to every
     * instance of the panel.
     */
    private static int Interval_Forward = 15000;
    private static int Interval_Rewind = 5000;
    private int Interval_Forward_Temp;
    private int Interval_Rewind_Temp;

    private FocusStatus focusStatus = FocusStatus.seekBar;

    private static final int msDefaultKeyDeadZone = 600;

    private View.OnClickListener mPauseListener = v -> {
        doPauseResume();
        show(sDefaultTimeout);
    };

    private View.OnClickListener mFullscreenListener = v -> {
        doToggleFullscreen();
        show(sDefaultTimeout);
    };

    public ShowMovieInfoControllerView(@NonNull Context context) {
        super(context);
        mContext = context;

        mUseFastForward = true;

    }

    public ShowMovieInfoControllerView(@NonNull Context context,String movie_name,boolean is_center_click) {
        super(context);
        mContext = context;
        mUseFastForward = true;
        this.movie_name=movie_name;
        this.is_center_click=is_center_click;

    }

    public ShowMovieInfoControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mFromXml = true;
    }

    public ShowMovieInfoControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShowMovieInfoControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /** Names the movie that plays. */
    public void setMovie_name(String movie_name) {
        this.movie_name = movie_name;
        if (txt_name != null) {
            txt_name.setText(movie_name);
        }
    }

    /**
     * Builds a fresh panel for this anchor but does not attach it; show adds this view to the
     * anchor later. removeAllViews also stops the five-second refresh so no loop from an earlier
     * panel keeps running.
     */
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    /**
     * Inflates with no parent, so the layout's own root params are ignored and setAnchorView's
     * MATCH_PARENT params apply instead.
     */
    public View makeControllerView() {

        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRoot = inflate.inflate(R.layout.fragment_movie_info, null);
        initControllerView(mRoot);

        return mRoot;
    }

    private void initControllerView(View v) {

        main_lay = v.findViewById(R.id.main_lay);
        image_play = v.findViewById(R.id.image_play);
        image_forward = v.findViewById(R.id.image_forward);
        image_rewind = v.findViewById(R.id.image_rewind);
        image_next = v.findViewById(R.id.image_next);
        image_previous = v.findViewById(R.id.image_previous);
        image_track = v.findViewById(R.id.image_track);
        image_audio = v.findViewById(R.id.image_audio);
        image_switch = v.findViewById(R.id.image_switch);
        image_about = v.findViewById(R.id.image_about);

        txt_start_time = v.findViewById(R.id.txt_start_time);
        txt_end_time = v.findViewById(R.id.txt_end_time);

        seekBar = v.findViewById(R.id.seekBar);
        initSeekBar();

        txt_name = v.findViewById(R.id.txt_name);
        txt_name.setText(movie_name);

        image_audio.setOnFocusChangeListener(this);
        image_switch.setOnFocusChangeListener(this);
        image_track.setOnFocusChangeListener(this);
        image_forward.setOnFocusChangeListener(this);
        image_rewind.setOnFocusChangeListener(this);
        image_next.setOnFocusChangeListener(this);
        image_previous.setOnFocusChangeListener(this);
        image_about.setOnFocusChangeListener(this);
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
        image_about.setOnClickListener(this);


        // Only one of the two receives the first focus, depending on how the panel was opened.
        if (is_center_click){
            image_play.requestFocus();
        }else {
            seekBar.requestFocus();
        }

        if (mContext!=null){
            // Any exception from the player, such as one not yet set, is ignored and is_playing
            // keeps its previous value.
            try {
                is_playing=mPlayer.isPlaying();
            }catch (Exception e){}
        }

        if (is_playing){
            image_play.setImageResource(R.drawable.icons_pause);
        }else {
            image_play.setImageResource(R.drawable.icons_play);
        }

        // Removing before posting keeps a single pending refresh loop; without it each rebuild
        // would add another loop.
        mHandler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();

    }



    public void setFocusedEventListener(FocusedEvent focusedEvent) {
        this.focusedEvent = focusedEvent;
    }

    public void setSelectedEventListener(SelectedEvent selectedEvent) {
        this.selectedEvent = selectedEvent;
    }

    public FocusStatus getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(FocusStatus focusStatus) {
        this.focusStatus = focusStatus;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // mRoot is only non-null once makeControllerView has run, so XML inflation alone does not
        // bind the buttons.
        if (mRoot != null) {
            initControllerView(mRoot);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key presses are handled here; key releases, and presses of other keys, fall through
        // to restart the hide timer and normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    hide();
                    // Event 9 tells the listener the panel was closed with the back key; the key
                    // is consumed so the screen behind does not also handle it.
                    selectedEvent.onSelectedEvent(9);

                    return true;

                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    mPlayer.seekRewind();
                    focusedEvent.onFocusedEvent();

                    return true;

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    mPlayer.seekForward();
                    focusedEvent.onFocusedEvent();

                    return true;

            }

        }

        show(sDefaultTimeout);
        return super.dispatchKeyEvent(event);

    }

    public void setMediaPlayer(MediaPlayerControl mPlayer) {
        this.mPlayer = mPlayer;
        // updateFullScreen has no body, so only the play/pause icon is refreshed here.
        updatePausePlay();
        updateFullScreen();
    }

    public void setInterval_Forward(int value) {
        this.Interval_Forward = value;
        this.Interval_Forward_Temp = value;
    }

    public void setInterval_Rewind(int value) {
        this.Interval_Rewind = value;
        this.Interval_Rewind_Temp = value;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show(int timeout) {

        toggleBackPill(View.VISIBLE);

        Log.e("show","show(sDefaultTimeout)");

        // The attach steps run only on the first call while hidden; later calls just refresh state
        // and push the hide timer back.
        if (!mShowing && mAnchor != null) {
            setProgress();

            if (image_play != null && mPlayer.canPause()) {

                image_play.requestFocus();

            }
            disableUnsupportedButtons();

            // WRAP_CONTENT height with BOTTOM gravity places the panel along the bottom edge of
            // the anchor.
            LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            mAnchor.addView(this, frameParams);
            mShowing = true;
            // The 5-second refresh ends while the panel is off screen; it starts again here.
            mHandler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }

        updatePausePlay();
        updateFullScreen();

        // cause the progress bar to be updated even if mShowing
        // was already true.  This happens, for example, if we're
        // paused with the progress bar showing the user hits play.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        Message msg = mHandler.obtainMessage(FADE_OUT);
        // A timeout of 0 schedules no new hide, but a FADE_OUT already queued from an earlier call
        // is left in place and still fires.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public void initSeekBar() {
        // Posted so the range and start value are applied on the seek bar's own message queue
        // after the view is set up.
        seekBar.post(() -> {
            seekBar.setMax(maxProgress);
            seekBar.setProgress(0);
        });
    }

    public void updateProgressBar() {
        // The first run comes after one second; the runnable then repeats every five seconds while
        // attached.
        mHandler.postDelayed(mUpdateTimeTask, 1000);
    }

    private void disableUnsupportedButtons() {
        if (mPlayer == null) {
            return;
        }
        try {
            // An unsupported pause only disables the play button, while unsupported seeking also
            // removes the rewind or forward button from the layout.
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

        }catch (IncompatibleClassChangeError ex){
            ex.printStackTrace();
        }

    }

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

    private final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Only while the panel is on screen: hidden, or with its screen closed, the chain ends
            // here and no longer holds the view; show() starts it again.
            if (!isAttachedToWindow()) {
                return;
            }
            setProgress();
            mHandler.postDelayed(this, 5 * 1000);

        }
    };
    /**
     * Last known playing state, read from the player in initControllerView and onClick and used to
     * choose the play button action.
     */
    boolean is_playing=false;
    private TextView txt_end_time;

    public void updatePausePlay() {
        if (mRoot == null || image_play == null || mPlayer == null) {
            return;
        }
        // The icon shows the action available: pause while playing, play while paused.
        if (mPlayer.isPlaying()) {
          image_play.setImageResource(R.drawable.icons_pause);
        } else {
            image_play.setImageResource(R.drawable.icons_play);
        }
    }

    private void updateFullScreen() {
    }


    public void show() {

        toggleBackPill(View.VISIBLE);

        show(sDefaultTimeout);
    }

    private Handler mHandler = new MessageHandler(this);

    /**
     * Static with a weak reference so queued FADE_OUT and SHOW_PROGRESS messages do not keep a
     * discarded panel alive; messages arriving after it is collected, or before a player is set,
     * are dropped.
     */
    public static class MessageHandler extends Handler {
        private final WeakReference<ShowMovieInfoControllerView> mView;

        public MessageHandler(ShowMovieInfoControllerView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ShowMovieInfoControllerView view = mView.get();
            if (view == null || view.mPlayer == null) {
                return;
            }

            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    view.hide();
                    break;

                case SHOW_PROGRESS:
                    pos = view.setProgress();
                    // The one-second chain ends once a drag starts, the panel hides or playback
                    // pauses; show() or the end of the drag starts it again.
                    if (!view.mDragging && view.mShowing && view.mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // The delay lands the next update on the next whole second of playback: at
                        // position 12345 ms it waits 1000 - 345 = 655 ms, firing at 13000 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;

            }
        }
    }

    @SuppressLint("SetTextI18n")
    private long setProgress() {

        // Returning 0 while dragging leaves the thumb where the user holds it; SHOW_PROGRESS then
        // aligns its delay to a whole second from position 0.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        Log.e("setprogress", "true " + position + " " + duration);
        if (seekBar != null) {

            // txt_end_time and txt_start_time come from the same layout as the seek bar, so a
            // bound seek bar implies bound labels.
            txt_end_time.setText("" + Utils.milliSecondsToTimer(duration));
            txt_start_time.setText("" + Utils.milliSecondsToTimer(position));

            if (duration > 0) {
                // Updating progress bar
                long progress = (position * maxProgress) / duration;
                seekBar.post(() -> seekBar.setProgress((int) progress));
            } else {
                seekBar.post(() -> seekBar.setProgress(0));
            }

        }

        return position;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Called for every change, including the programmatic updates from setProgress, since
        // fromUser is not checked.
        focusedEvent.onFocusedEvent();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While the thumb is held, setProgress leaves it where the user drags it.
        mDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDragging = false;
        // The five-second loop stays stopped after a drag until a later show or button click
        // starts it again.
        mHandler.removeCallbacks(mUpdateTimeTask);
        long totalDuration = mPlayer.getDuration();

        // Utils.progressToTimer turns the 0 to 100 seek bar value and the total duration into the
        // position passed to seekTo.
        int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mPlayer.seekTo(currentPosition);

        txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
        // The one-second refresh that the drag ended starts again.
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    public void hide() {
        toggleBackPill(View.GONE);

        // The back pill is hidden even when no anchor was set, but the panel's own state changes
        // only with an anchor.
        if (mAnchor == null) {
            return;
        }

        try {
            mAnchor.removeView(this);
            mHandler.removeMessages(SHOW_PROGRESS);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        // Reset even when removal failed, so a later show attaches the panel again.
        mShowing = false;
    }

    public interface SelectedEvent {
        void onSelectedEvent(int eventNumber);
    }

    public interface FocusedEvent {
        void onFocusedEvent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the panel keeps it visible for another timeout and is consumed here;
        // trackball events restart the timer too but still propagate.
        show(sDefaultTimeout);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(sDefaultTimeout);
        return false;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        try {
            // Each button reports its own number to the listener: 1 forward, 2 next, 3 rewind, 4
            // previous, 5 audio, 6 track, 7 switch and 8 about.
            switch (v.getId()) {
                case R.id.image_play:

                    try {
                        is_playing=mPlayer.isPlaying();
                    }catch (Exception e){}


                    // The icon switches to the new state before the player call, based on the
                    // cached is_playing rather than a fresh read if that read failed.
                    if (is_playing){
                        image_play.setImageResource(R.drawable.icons_play);
                        mPlayer.pause();
                    }else{
                        image_play.setImageResource(R.drawable.icons_pause);
                        mPlayer.resume();
                    }

                    mHandler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();

                    break;

                case R.id.image_forward:
                    selectedEvent.onSelectedEvent(1);
                    // Forward and rewind restart the five-second refresh so the labels catch up a
                    // second after the jump.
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

                case R.id.image_switch:
                    // Switch, about, audio and track stop the five-second refresh without
                    // restarting it, while next and previous leave it running.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    selectedEvent.onSelectedEvent(7);
                    break;

                case R.id.image_about:
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    selectedEvent.onSelectedEvent(8);
                    break;

                case R.id.image_previous:
                    selectedEvent.onSelectedEvent(4);
                    break;

                case R.id.image_audio:
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    selectedEvent.onSelectedEvent(5);
                    break;

                case R.id.image_track:
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    selectedEvent.onSelectedEvent(6);
                    break;

            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only focus gains are reported; losing focus is ignored.
        if (!hasFocus) {
            return;
        }
        focusedEvent.onFocusedEvent();
    }

    private void toggleBackPill(int visibility){
        try{
            // The back button lives in the hosting activity, not in this panel; if the context is
            // not an Activity the cast fails and the exception is ignored, leaving visibility
            // unchanged.
            View backPill = ((Activity) getContext()).findViewById(R.id.btn_player_back);
            if (backPill != null) {
                backPill.setVisibility(visibility);
            }
        }catch (Exception ex){

        }
    }

}
