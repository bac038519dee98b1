/*
 * Plays a stream in a VLC player fragment and shows an overlay bar, ly_bottom, with programme
 * details taken from intent extras. Tapping the player area or pressing D-pad center shows the
 * bar, and a ten-step countdown on handler, one step per second, hides it again. A second
 * runnable, mUpdateTimeTask, refreshes the clock, the elapsed and remaining minutes and the
 * seekbar percentage every half second from now_mil and duration_time. Pause, user-leave and
 * destroy release the player, and each resume after the first restarts the same URL.
 */
package app.talnovex.player.activity.live;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.talnovex.player.R;
import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.players.vlc.VlcVideoFragment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LivePlayActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "LivePlayActivity";
    /**
     * Created with the activity and never reassigned, so the null check in mUpdateTimeTask always
     * passes and every player call reaches this one instance.
     */
    VlcVideoFragment playerFragment=new VlcVideoFragment();
    LinearLayout ly_bottom;
    String cont_url;
    /**
     * Runs one countdown step on the given activity. The step either hides the bar or schedules
     * the next step.
     */
    public static void onTick(LivePlayActivity livePlayActivity) {
        livePlayActivity.runTimerTick();
    }


    // Static entry point used by the shared click listener ScreenClickListener.
    public static void handleBottomBarToggle(LivePlayActivity activity, View view) {
        activity.toggleBottomBar(view);
    }

    /**
     * Showing the bar restarts the auto-hide countdown. Hiding it leaves any queued step running,
     * and that countdown only hides the bar if it is visible when it reaches zero.
     */
    private void toggleBottomBar(View v) {
        if (ly_bottom.getVisibility() == View.VISIBLE) {
            ly_bottom.setVisibility(View.GONE);
        } else {
            ly_bottom.setVisibility(View.VISIBLE);
            updateTimer();
        }
    }

    WordModels wordModels;

    List<String> pkg_datas;

    AppInfoModel appInfoModel;
    PreferenceHelper preferenceHelper;

    TextView txt_date;
    EPGChannel epgModel;
    TextView  txt_title,txt_dec,txt_time_passed,txt_remain_time,txt_last_time,txt_current_dec,txt_next_dec,channel_title;
    /**
     * mHandler drives the progress refresh and handler drives the countdown, so removing callbacks
     * from one leaves the other running.
     */
    Handler mHandler = new Handler();
    SeekBar seekbar;
    ImageView image_icon;
    String title;
    Realm realm;
    Runnable mTicker;
    Handler handler = new Handler();
    /**
     * Countdown steps left before the bar is hidden.
     */
    int maxTime;
    /**
     * Decrements first, then schedules the next tick one second later on the uptime clock.
     */
    private void runNextTicker() {
        maxTime--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, next);
    }
    /**
     * The first tick runs synchronously. The tick at 0 s takes maxTime from 10 to 9, and the tick
     * at 9 s takes it from 1 to 0. The tick at 10 s sees 0 and hides the bar, so the bar stays up
     * about ten seconds.
     */
    private void startTimer() {
        maxTime=10;
        mTicker = new Runnable() {
            public void run() {
                runTimerTick();
            }
        };
        mTicker.run();
    }
    private void runTimerTick() {
        int time = maxTime;
        if (time < 1) {
            if (ly_bottom.getVisibility() == View.VISIBLE)
                ly_bottom.setVisibility(View.GONE);
        } else {
            runNextTicker();
        }
    }
    /**
     * Drops any queued tick before restarting, so repeated shows or key presses reset the
     * countdown instead of running two at once.
     */
    private void updateTimer() {
        handler.removeCallbacks(mTicker);
        startTimer();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Only key releases are acted on; key presses go straight to the default dispatch.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return super.dispatchKeyEvent(event);
            }
            int keyCode = event.getKeyCode();
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                // D-pad center shows the bar if it is hidden and always restarts the countdown, so
                // pressing it while the bar is visible keeps it up another ten seconds.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (ly_bottom.getVisibility() == View.GONE)
                        ly_bottom.setVisibility(View.VISIBLE);
                    updateTimer();
                }
            } else if (ly_bottom.getVisibility() == View.VISIBLE) {
                ly_bottom.setVisibility(View.GONE);
                return true;
            } else {

                releaseMediaPlayer();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * True until the first onResume, which skips restarting playback because onCreate has just
     * started it.
     */
    boolean is_create = true;
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);
        preferenceHelper = new PreferenceHelper(this);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        // The stored language position indexes the app's language list to choose the word model
        // whose labels fill pkg_datas.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();

        pkg_datas = new ArrayList<>();
        pkg_datas.add(wordModels.getSubtitle());
        pkg_datas.add( wordModels.getAudio_track());
        pkg_datas.add(wordModels.getScreen_ratio());
        pkg_datas.add(wordModels.getAudio_delay());

        FrameLayout exoFragment = findViewById(R.id.exo_fragment);
        exoFragment.setOnClickListener(view ->
               toggleBottomBar(view)
                );
        ly_bottom=findViewById(R.id.ly_bottom);
        seekbar = findViewById(R.id.seekbar);
        // Progress is a percentage from 0 to 100, written by mUpdateTimeTask.
        seekbar.setMax(100);

        txt_title = findViewById(R.id.txt_title);
        txt_dec=findViewById(R.id.txt_dec);
        channel_title=findViewById(R.id.channel_title);
        txt_date=findViewById(R.id.txt_date);
        txt_time_passed=findViewById(R.id.txt_time_passed);
        txt_remain_time=findViewById(R.id.txt_remain_time);
        txt_last_time=findViewById(R.id.txt_last_time);
        txt_current_dec= findViewById(R.id.txt_current_dec);
        txt_next_dec= findViewById(R.id.txt_next_dec);

        mStream_id = getIntent().getStringExtra("stream_id");
        channel_name= getIntent().getStringExtra("channel_title");

        // This Realm instance stays open for the life of the activity and is closed in onDestroy.
        // findFirst yields null when no channel matches both name and stream_id.
        realm = Realm.getDefaultInstance();
        epgModel =realm.where(EPGChannel.class).equalTo("name",channel_name).equalTo("stream_id",mStream_id).findFirst();
        // Missing extras default to 0. The progress task reads duration as seconds and now_mil as
        // epoch milliseconds.
        start_mil= getIntent().getLongExtra("start_mil",0);
        now_mil= getIntent().getLongExtra("now_mil",0);
        duration_time= getIntent().getIntExtra("duration",0);
        txt_title.setText( getIntent().getStringExtra("title"));
        txt_dec.setText( getIntent().getStringExtra("dec"));
        channel_title.setText( getIntent().getStringExtra("channel_title"));
        txt_current_dec.setText( getIntent().getStringExtra("current_dec"));
        txt_next_dec.setText( getIntent().getStringExtra("next_dec"));
        cont_url = getIntent().getStringExtra("url");
        title= getIntent().getStringExtra("title");
        image_icon= findViewById(R.id.image_icon);

        // The fragment is placed into the exo_fragment container before play is requested on it.
        // updateProgressBar then starts the refresh loop after 100 ms.
        loadFragment(playerFragment);
        playVideo(cont_url);
        updateProgressBar();

    }
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.exo_fragment, fragment);
        transaction.commit();
    }
    private void playVideo(String url) {
        // Releasing first means that calling this while a stream plays replaces that stream.
        releaseMediaPlayer();
        playerFragment.play(url);
    }
    private void releaseMediaPlayer() {
        playerFragment.releaseMediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        // Stops the progress loop and closes the Realm opened in onCreate.
        mHandler.removeCallbacks(mUpdateTimeTask);
        realm.close();
    }
    @Override
    public void onPause() {
        super.onPause();
        releaseMediaPlayer();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Later resumes restart cont_url, because onPause released the player.
        if (!is_create) {
            releaseMediaPlayer();
            playVideo(cont_url);
        }else is_create = false;
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onUserLeaveHint() {
        // Releases the player before super, so playback stops as soon as the user leaves, for
        // example with Home.
        releaseMediaPlayer();
        super.onUserLeaveHint();
    }

    /**
     * Formats epoch milliseconds with the shared live_sdf pattern from Constants.
     */
    private String formatTime(long start_time) {
        Date date=new Date();
        date.setTime(start_time);
        return Constants.live_sdf.format(date);
    }


    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
           if (playerFragment!=null){
               txt_date.setText(Constants.live_dateFormat.format(new Date()));
               current_mil=System.currentTimeMillis();
               // Whole minutes since now_mil, truncated. Example: 30 min elapsed with duration
               // 5400 s gives passedTime 30, remain 90 - 30 = 60, and percent 3000 / 90 = 33.
               int passedTime=(int)((current_mil-now_mil)/(60000));
               int remain=(duration_time)/60-passedTime;
               // percent becomes 0 when the duration is 0 or under 60 s, since in both cases its
               // whole minutes are 0; this keeps the division from dividing by zero.
               int percent=100;

               // passedTime + remain is the duration in whole minutes
               if (duration_time==0 || passedTime+remain==0)percent =0;
               else percent = (int)((passedTime*100)/(passedTime+remain));
               // End time is now_mil plus the duration converted from seconds to milliseconds.
               txt_last_time.setText(formatTime(now_mil+duration_time*1000));
               // Past the programme's end, remain turns negative and percent exceeds 100;
               // setProgress caps it at the max of 100.
               seekbar.setProgress(percent);
               txt_time_passed.setText("Started "+passedTime+" mins ago");
               txt_remain_time.setText("+"+remain+"min");
               // Reposts itself every 500 ms. The loop stops only when the callback is removed in
               // onDestroy or in onStopTrackingTouch.
               mHandler.postDelayed(this, 500);
           }
        }
    };
    long current_mil;
    long now_mil;
    long start_mil;
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removing before reposting keeps a single refresh loop on mHandler.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // update timer progress again
        updateProgressBar();
    }

    /**
     * The first refresh runs 100 ms after posting, and each run then schedules the next.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    int duration_time=0;
    String mStream_id;
    String channel_name;
}
