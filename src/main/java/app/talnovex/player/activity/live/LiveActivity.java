/*
 * Runs the live TV screen for one category: a channel list, a preview player fragment that can
 * grow to fullscreen, four guide rows for the focused channel, an info overlay, and a catch-up
 * mode that swaps the channel list for past programs grouped by day. onCreate loads the category's
 * channels from MyApp, sorts them by the saved sort choice and selects the starting row. List
 * clicks and key presses then update channel_pos and preview_pos and restart the play, EPG and
 * overlay timers, which are self-reposting runnables on one Handler. Guide data is fetched off the
 * main thread with RxJava and written onto the focused channel through the activity's Realm. Most
 * handlers branch first on is_full and is_catch, and onDestroy clears every pending Handler
 * callback before closing the Realm.
 */
package app.talnovex.player.activity.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.HorizontalGridView;

import app.talnovex.player.ListSelectionTask;
import app.talnovex.player.R;
import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.activity.home.WebViewActivity;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.dialog.SharedCallbacks;
import app.talnovex.player.dialog.PackageDlg;
import app.talnovex.player.dialog.PinDlg;
import app.talnovex.player.dialog.SearchDlg;
import app.talnovex.player.epg.ChannelFlagTransaction;
import app.talnovex.player.epg.LiveMenuListener;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.CatchupModel;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.EPGEvent;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.players.MyFragment;
import app.talnovex.player.players.Settings;
import app.talnovex.player.players.vlc.VlcVideoFragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the four buttons and the video surface, and its own
 * item click and item selected listener for channel_list, which holds either channels or catch-up
 * programs.
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private static String[] ratio = {"Fit Parent", "Fill Parent", "Wrap Content", "Match Parent", "16:9", "4:3"};
    MainListAdapter adapter;
    AppInfoModel appInfoModel;
    /**
     * Holds the most recent EPG request: either the periodic short-EPG fetch from onEpgTick or the
     * full listing fetched when catch-up opens. Pause, stop and destroy dispose it.
     */
    private Disposable epgSubscription;
    private Button btn_back;
    private Button btn_catch;
    private Button btn_fav;
    private Button btn_search;
    Runnable cacheTicker;
    String category_name;
    int category_pos;
    ImageView channel_image;
    ListView channel_list;
    TextView channel_name;
    private SeekBar channel_seekbar;
    String contentUri;
    DateAdapter dateAdapter;
    HorizontalGridView date_list;
    List<EPGEvent> epgModelList;
    int epg_pos;
    TextView firstTime;
    TextView firstTitle;
    TextView fourthTime;
    TextView fourthTitle;
    private ImageView image_fav;
    private View include;
    private ImageView info_image;
    private TextView info_name;
    LinearLayout ly_program;
    RelativeLayout ly_surface;
    Runnable mEpgTicker;
    String mStream_id;
    Runnable mTicker;
    ConstraintLayout main_lay;
    /**
     * Seconds left before the info overlay (include) hides. listTimer sets it to 5, and each tick
     * takes one off.
     */
    int maxTime;
    Runnable moveTicker;
    /**
     * Countdown for numeric channel entry. moveTimer sets it to 2, and the channel switch happens
     * on the tick that reads 1.
     */
    int moveTime;
    TextView num_txt;
    List<String> pkg_datas;
    Runnable playTicker;
    /**
     * Countdown that delays playChannel. PlayTimer sets it to 1, and playback starts when it
     * reaches 0.
     */
    int play_time;
    PreferenceHelper preferenceHelper;
    TextView program_time;
    ProgramsAdapter programsAdapter;
    Realm realm;
    TextView secondTime;
    TextView secondTitle;
    /**
     * The channel matched by the typed number in onMoveTick. It is reset to null before each
     * search, so null afterwards means no match.
     */
    EPGChannel sel_model;
    private Settings settings;
    TextView thirdTime;
    TextView thirdTitle;
    TextView txt_category;
    private TextView txt_channel_dec;
    TextView txt_channel_name;
    private TextView txt_current_title;
    private TextView txt_end;
    private TextView txt_next_title;
    private TextView txt_start;
    private TextView txt_time;
    private TextView txt_title;
    MyFragment videoFragment;
    WordModels wordModels;
    /**
     * Index of the current aspect mode. onPackageItem cycles it and passes it to the player
     * fragment.
     */
    int current_resolution = 0;
    Context context = null;
    List<EPGChannel> channels = new ArrayList();
    List<EPGEvent> epgEvents = new ArrayList();
    /**
     * Row of the channel whose guide is shown and whose favourite and catch-up actions apply.
     * Focus changes move it without changing playback.
     */
    int channel_pos = 0;
    /**
     * Row of the channel actually playing. It stays -1 until onCreate selects the first channel,
     * and onItemClick compares against it to spot a second click on the playing row.
     */
    int preview_pos = -1;
    int program_pos = 0;
    /**
     * Row in the current catch-up day of the program last started, or -1 if none. onItemClick uses
     * it to turn a repeat click into fullscreen.
     */
    int pro_playing_pos = -1;
    /**
     * Numeric value of the digits typed so far. It is compared with the total channel count to
     * reject numbers that are too large.
     */
    int move_pos = 0;
    /**
     * Typed digits as text, shown in num_txt. An empty key means no entry is in progress, which is
     * also how the 0 key ignores a leading zero.
     */
    String key = "";
    Handler handler = new Handler();
    boolean is_full = false;
    boolean is_catch = false;
    /**
     * True until the first onResume after onCreate, so that first resume does not restart a stream
     * that PlayTimer is already starting.
     */
    boolean is_create = true;
    @SuppressLint({"SimpleDateFormat"})
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM, yyyy");
    /**
     * Saved sort choice read in onCreate: 0 sorts by channel number, 1 by name, 2 by name
     * reversed. Any other value keeps the order MyApp returned.
     */
    int sort_pos = 0;
    /**
     * Set once a favourite is toggled, and sent back to the caller as the is_reset extra when the
     * screen closes.
     */
    boolean is_fav_clicked = false;
    /**
     * Day label of the catch-up program last started. A click on a program with the same start
     * time counts as the playing one only if its day also matches.
     */
    private String selectedCatchupdate = "";

    // Static entry points used by the shared listener classes.
    public static void runSelectPosition(ListView listView, int position) {
        selectPosition(listView, position);
    }

    public static void handleMarkRecent(EPGChannel channel, Realm realm) {
        markRecent(channel, realm);
    }

    public static void handleAssignEvents(RealmList channels, RealmList events, Realm realm) {
        assignEvents(channels, events, realm);
    }

    public static void handlePackageItem(LiveActivity activity, Dialog dialog, int position) {
        activity.onPackageItem(dialog, position);
    }

    public static void handleClearFavorite(EPGChannel channel, Realm realm) {
        clearFavorite(channel, realm);
    }

    public static void handleMarkFavorite(EPGChannel channel, Realm realm) {
        markFavorite(channel, realm);
    }

    public static void handleExitFullClick(LiveActivity activity, View view) {
        activity.onExitFullClick(view);
    }

    public static void handleEpgData(LiveActivity activity, List list) {
        activity.printEpgData(list);
    }

    public static void handleCatchupData(LiveActivity activity, List list) {
        activity.showCatchup(list);
    }

    /**
     * Comparator ids 0 to 3 of ChannelComparator land in these four methods.
     */
    public static int compareEventStart(EPGEvent event, EPGEvent other) {
        return byStartTimestamp(event, other);
    }

    public static int compareChannelNumber(EPGChannel channel, EPGChannel other) {
        return byNumber(channel, other);
    }

    public static int compareChannelName(EPGChannel channel, EPGChannel other) {
        return byName(channel, other);
    }

    public static int compareChannelNameReversed(EPGChannel channel, EPGChannel other) {
        return byNameReversed(channel, other);
    }

    /**
     * Runs once a second. For example, 5 becomes 4 on the immediate run, then the ticks at 1 to 4
     * seconds bring it to 0, and the tick at about 5 seconds hides the overlay without reposting.
     */
    private void onListTick() {
        if (this.maxTime < 1) {
            this.include.setVisibility(View.GONE);
        } else {
            runNextTicker();
        }
    }

    private void runNextTicker() {
        this.maxTime--;
        // postAtTime on uptimeMillis uses the same clock the Handler schedules by; deep sleep does
        // not count toward the one-second wait.
        this.handler.postAtTime(this.mTicker, SystemClock.uptimeMillis() + 1000);
    }

    /**
     * Shows the overlay for about five seconds. The first run is immediate (5 becomes 4), then one
     * tick per second until maxTime is 0. Assigning a new runnable to mTicker leaves any pending
     * older one queued, so the pending one is removed before the field is replaced.
     */
    private void listTimer() {
        this.handler.removeCallbacks(this.mTicker);
        this.maxTime = 5;
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                LiveActivity.this.onListTick();
            }
        };
        this.mTicker = runnable;
        runnable.run();
    }

    /**
     * Clears the app cache directory now and again every 180 seconds (three minutes), until
     * onDestroy cancels it.
     */
    private void onCacheTick() {
        deleteCache(this);
        cacheNextTicker();
    }

    private void cacheNextTicker() {
        this.handler.postAtTime(this.cacheTicker, SystemClock.uptimeMillis() + 180000);
    }

    private void cacheTimer() {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                LiveActivity.this.onCacheTick();
            }
        };
        this.cacheTicker = runnable;
        runnable.run();
    }

    /**
     * Any failure is printed and swallowed, so onCacheTick still reaches cacheNextTicker and the
     * three-minute cycle continues.
     */
    public static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. It stops at the
     * first child that cannot be deleted and returns false, leaving that child, the later ones and
     * the directory in place. A null path, or one that is neither a file nor a directory, returns
     * false. The root passed in is deleted too once it is empty.
     */
    public static boolean deleteDir(File file) {
        if (file == null || !file.isDirectory()) {
            if (file == null || !file.isFile()) {
                return false;
            }
            return file.delete();
        } else {
            for (String child : file.list()) {
                if (!deleteDir(new File(file, child))) {
                    return false;
                }
            }
            return file.delete();
        }
    }

    /**
     * Fetches the short guide for channel_pos, then reposts itself 60 seconds later. In catch-up
     * mode the fetch is skipped but the repost still happens, so guide refreshes resume on their
     * own when catch-up ends. The removeCallbacks at the top drops a queued copy of the runnable
     * now held in mEpgTicker.
     */
    private void onEpgTick() {
        this.handler.removeCallbacks(this.mEpgTicker);
        if (!this.is_catch) {
            try {
                // Network and database work run on the io scheduler; results return on the main
                // thread because printEpgData touches views and the activity's Realm. Only the
                // latest subscription is kept, and that is the one disposed on pause, stop and
                // destroy; the one it replaces is disposed first, so a late answer for the channel
                // left behind can't overwrite the rows. The catch covers an empty or out-of-range
                // channel list.
                if (this.epgSubscription != null) this.epgSubscription.dispose();
                this.epgSubscription = Observable.fromCallable(new CallableShortEpg(this.channels.get(this.channel_pos).getStream_id(), this.channels.get(this.channel_pos).getName())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                    @Override
                    public final void accept(Object result) {
                        LiveActivity.this.printEpgData((List) result);
                    }
                });
            } catch (Exception unused) {
            }
        }
        runNextEpgTicker();
    }

    @SuppressLint({"CheckResult"})
    private void EpgTimer() {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                LiveActivity.this.onEpgTick();
            }
        };
        this.mEpgTicker = runnable;
        runnable.run();
    }

    private void runNextEpgTicker() {
        this.handler.postAtTime(this.mEpgTicker, SystemClock.uptimeMillis() + 60000);
    }

    private void moveNextTicker() {
        this.moveTime--;
        this.handler.postAtTime(this.moveTicker, SystemClock.uptimeMillis() + 1000);
    }

    /**
     * moveTimer sets moveTime to 2. The immediate run sees 2, drops it to 1 and posts one second
     * later, and that tick does the jump. Each accepted digit removes the pending tick and calls
     * moveTimer again, so the jump waits for one second without typing.
     */
    private void onMoveTick() {
        if (this.moveTime != 1) {
            moveNextTicker();
            return;
        }
        this.sel_model = null;
        int i = 0;
        // The typed number is matched against each channel's num text in this category, not
        // against a list position. Typing 12 picks the first channel whose num is "12", wherever
        // it sits in the sorted list.
        while (true) {
            if (i >= this.channels.size()) {
                break;
            } else if (String.valueOf(this.move_pos).equals(this.channels.get(i).getNum())) {
                this.sel_model = this.channels.get(i);
                this.channel_pos = i;
                break;
            } else {
                i++;
            }
        }
        // With no match the entry is cleared and a toast shown; channel_pos and playback stay as
        // they were.
        if (this.sel_model == null) {
            this.key = "";
            this.num_txt.setText("");
            this.num_txt.setVisibility(View.GONE);
            Toasty.error(this, this.wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
            return;
        }
        this.key = "";
        this.num_txt.setText("");
        this.num_txt.setVisibility(View.GONE);
        // The matched channel becomes both focused and playing: preview_pos follows channel_pos,
        // the guide and the playback delay restart, and in fullscreen the overlay shows again with
        // a fresh five-second timer.
        this.mStream_id = this.sel_model.getStream_id();
        int pos = this.channel_pos;
        this.preview_pos = pos;
        this.channel_list.setSelection(pos);
        this.channel_list.requestFocus();
        this.channel_list.setItemChecked(this.channel_pos, true);
        this.channel_list.setSelection(this.channel_pos);
        this.handler.removeCallbacks(this.mEpgTicker);
        EpgTimer();
        releaseMediaPlayer();
        this.handler.removeCallbacks(this.playTicker);
        PlayTimer();
        this.handler.removeCallbacks(this.mTicker);
        if (this.is_full) {
            showInfoDlg();
            listTimer();
        }
    }

    private void moveTimer() {
        this.moveTime = 2;
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                LiveActivity.this.onMoveTick();
            }
        };
        this.moveTicker = runnable;
        runnable.run();
    }

    private void runNextPlayTicker() {
        this.play_time--;
        this.handler.postAtTime(this.playTicker, SystemClock.uptimeMillis() + 50);
    }

    private void onPlayTick() {
        if (this.play_time == 0) {
            playChannel();
        } else {
            runNextPlayTicker();
        }
    }

    /**
     * The immediate run sees 1, drops it to 0 and posts again 50 ms later, and that tick calls
     * playChannel. Callers remove the pending playTicker first, so several quick channel changes
     * within 50 ms start only the last one.
     */
    private void PlayTimer() {
        this.play_time = 1;
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                LiveActivity.this.onPlayTick();
            }
        };
        this.playTicker = runnable;
        runnable.run();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    FullScreenCall();
                    // Back unwinds one layer per press: fullscreen first, then a visible overlay,
                    // then catch-up mode, and only then does it close the screen, returning
                    // is_fav_clicked as is_reset.
                    if (!this.is_full) {
                        if (this.include.getVisibility() != View.VISIBLE) {
                            if (this.is_catch) {
                                this.is_catch = false;
                                this.btn_fav.setVisibility(View.VISIBLE);
                                this.ly_program.setVisibility(View.GONE);
                                this.firstTitle.setVisibility(View.VISIBLE);
                                this.thirdTitle.setVisibility(View.VISIBLE);
                                this.thirdTime.setVisibility(View.VISIBLE);
                                this.fourthTime.setVisibility(View.VISIBLE);
                                this.fourthTitle.setVisibility(View.VISIBLE);
                                // Leaving catch-up puts the channel adapter back, so list
                                // positions mean channels again. Playback restarts through
                                // PlayTimer, and playChannel rebuilds contentUri for preview_pos,
                                // replacing the catch-up stream address.
                                this.channel_list.setAdapter(this.adapter);
                                setCatchButton(this.channel_pos);
                                this.channel_list.requestFocus();
                                this.channel_list.setSelection(this.preview_pos);
                                this.channel_list.setItemChecked(this.preview_pos, true);
                                releaseMediaPlayer();
                                this.handler.removeCallbacks(this.playTicker);
                                PlayTimer();
                                return false;
                            } else {
                                releaseMediaPlayer();
                                Intent intent = new Intent();
                                intent.putExtra("is_reset", this.is_fav_clicked);
                                setResult(1, intent);
                                finish();
                                break;
                            }
                        } else {
                            this.include.setVisibility(View.GONE);
                            return false;
                        }
                    } else {
                        exitFullscreen();
                        return false;
                    }
                case KeyEvent.KEYCODE_0:
                    if (this.num_txt.getVisibility() == View.GONE) {
                        this.num_txt.setVisibility(View.VISIBLE);
                    }
                    // A leading zero is ignored
                    if (!this.key.isEmpty()) {
                        this.move_pos = Integer.parseInt(this.key + "0");
                        this.key += "0";
                        if (this.move_pos > MyApp.getAllChannels().size()) {
                            this.num_txt.setText("");
                            this.key = "";
                            this.move_pos = 0;
                            this.handler.removeCallbacks(this.moveTicker);
                        } else {
                            this.handler.removeCallbacks(this.moveTicker);
                            this.num_txt.setText(this.key);
                            moveTimer();
                        }
                    }
                    break;
                // Each digit appends to key and is accepted only while the number is at most the
                // total channel count, MyApp.getAllChannels(), not just this category. With 150
                // channels, typing 1, 4, 9 gives 149, but a further digit makes 1490 and clears
                // the entry. Accepting a digit restarts the one-second jump
                // timer. The cases for digits 2 to 9 repeat this.
                case KeyEvent.KEYCODE_1:
                    if (this.num_txt.getVisibility() == View.GONE) {
                        this.num_txt.setVisibility(View.VISIBLE);
                    }
                    this.move_pos = Integer.parseInt(this.key + "1");
                    this.key += "1";
                    if (this.move_pos <= MyApp.getAllChannels().size()) {
                        this.handler.removeCallbacks(this.moveTicker);
                        this.num_txt.setText(this.key);
                        moveTimer();
                        break;
                    } else {
                        this.key = "";
                        this.num_txt.setText("");
                        this.move_pos = 0;
                        this.handler.removeCallbacks(this.moveTicker);
                        break;
                    }
                case KeyEvent.KEYCODE_2:
                    if (this.num_txt.getVisibility() == View.GONE) {
                        this.num_txt.setVisibility(View.VISIBLE);
                    }
                    this.move_pos = Integer.parseInt(this.key + "2");
                    this.key += "2";
                    if (this.move_pos <= MyApp.getAllChannels().size()) {
                        this.handler.removeCallbacks(this.moveTicker);
                        this.num_txt.setText(this.key);
                        moveTimer();
                        break;
                    } else {
                        this.key = "";
                        this.num_txt.setText("");
                        this.move_pos = 0;
                        this.handler.removeCallbacks(this.moveTicker);
                        break;
                    }
                case KeyEvent.KEYCODE_3:
                    if (this.num_txt.getVisibility() == View.GONE) {
                        this.num_txt.setVisibility(View.VISIBLE);
                    }
                    this.move_pos = Integer.parseInt(this.key + "3");
                    this.key += "3";
                    if (this.move_pos <= MyApp.getAllChannels().size()) {
                        this.handler.removeCallbacks(this.moveTicker);
                        this.num_txt.setText(this.key);
                        moveTimer();
                        break;
                    } else {
                        this.key = "";
                        this.num_txt.setText("");
                        this.move_pos = 0;
                        this.handler.removeCallbacks(this.moveTicker);
                        break;
                    }
                case KeyEvent.KEYCODE_4:
                    if (this.num_txt.getVisibility() == View.GONE) {
                        this.num_txt.setVisibility(View.VISIBLE);
                    }
                    this.move_pos = Integer.parseInt(this.key + "4");
                    this.key += "4";
                    if (this.move_pos <= MyApp.getAllChannels().size()) {
                        this.handler.removeCallbacks(this.moveTicker);
                        this.num_txt.setText(this.key);
                        moveTimer();
                        break;
                    } else {
                        this.key = "";
                        this.num_txt.setText("");
                        this.move_pos = 0;
                        this.handler.removeCallbacks(this.moveTicker);
                        break;
                    }
                case KeyEvent.KEYCODE_5:
                    if (this.num_txt.getVisibility() == View.GONE) {
                        this.num_txt.setVisibility(View.VISIBLE);
                    }
                    this.move_pos = Integer.parseInt(this.key + "5");
                    this.key += "5";
                    if (this.move_pos <= MyApp.getAllChannels().size()) {
                        this.handler.removeCallbacks(this.moveTicker);
                        this.num_txt.setText(this.key);
                        moveTimer();
                        break;
                    } else {
                        this.key = "";
                        this.num_txt.setText("");
                        this.move_pos = 0;
                        this.handler.removeCallbacks(this.moveTicker);
                        break;
                    }
                case KeyEvent.KEYCODE_6:
                    if (this.num_txt.getVisibility() == View.GONE) {
                        this.num_txt.setVisibility(View.VISIBLE);
                    }
                    this.move_pos = Integer.parseInt(this.key + "6");
                    this.key += "6";
                    if (this.move_pos <= MyApp.getAllChannels().size()) {
                        this.handler.removeCallbacks(this.moveTicker);
                        this.num_txt.setText(this.key);
                        moveTimer();
                        break;
                    } else {
                        this.key = "";
                        this.num_txt.setText("");
                        this.move_pos = 0;
                        this.handler.removeCallbacks(this.moveTicker);
                        break;
                    }
                case KeyEvent.KEYCODE_7:
                    if (this.num_txt.getVisibility() == View.GONE) {
                        this.num_txt.setVisibility(View.VISIBLE);
                    }
                    this.move_pos = Integer.parseInt(this.key + "7");
                    this.key += "7";
                    if (this.move_pos <= MyApp.getAllChannels().size()) {
                        this.handler.removeCallbacks(this.moveTicker);
                        this.num_txt.setText(this.key);
                        moveTimer();
                        break;
                    } else {
                        this.key = "";
                        this.num_txt.setText("");
                        this.move_pos = 0;
                        this.handler.removeCallbacks(this.moveTicker);
                        break;
                    }
                case KeyEvent.KEYCODE_8:
                    if (this.num_txt.getVisibility() == View.GONE) {
                        this.num_txt.setVisibility(View.VISIBLE);
                    }
                    this.move_pos = Integer.parseInt(this.key + "8");
                    this.key += "8";
                    if (this.move_pos <= MyApp.getAllChannels().size()) {
                        this.handler.removeCallbacks(this.moveTicker);
                        this.num_txt.setText(this.key);
                        moveTimer();
                        break;
                    } else {
                        this.key = "";
                        this.num_txt.setText("");
                        this.move_pos = 0;
                        this.handler.removeCallbacks(this.moveTicker);
                        break;
                    }
                case KeyEvent.KEYCODE_9:
                    if (this.num_txt.getVisibility() == View.GONE) {
                        this.num_txt.setVisibility(View.VISIBLE);
                    }
                    this.move_pos = Integer.parseInt(this.key + "9");
                    this.key += "9";
                    if (this.move_pos <= MyApp.getAllChannels().size()) {
                        this.handler.removeCallbacks(this.moveTicker);
                        this.num_txt.setText(this.key);
                        moveTimer();
                        break;
                    } else {
                        this.key = "";
                        this.num_txt.setText("");
                        this.move_pos = 0;
                        this.handler.removeCallbacks(this.moveTicker);
                        break;
                    }
                // Up and down change channels only in fullscreen. In the list they reach super,
                // and the ListView moves its own selection, which onItemSelected follows.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (this.is_full) {
                        nextChannel();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (this.is_full) {
                        previousChannel();
                        break;
                    }
                    // At the last row, down wraps to the top: jumpChannel(1) from size - 1 fails
                    // its bound check and sets channel_pos to 0.
                    if (this.channel_pos == this.channels.size() - 1) {
                        jumpChannel(1);
                    }
                    break;
                // In fullscreen these keys go back to the split layout and hide the overlay.
                // Returning false keeps the key away from the player.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (this.is_full) {
                        this.is_full = false;
                        setFull();
                        this.include.setVisibility(View.GONE);
                        return false;
                    }
                    break;
                // The menu is not offered in catch-up mode, because its entries act on channels
                // while the list holds programs.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_F1:
                case KeyEvent.KEYCODE_PROG_RED:
                    if (!this.is_catch) {
                        showPackageDlg();
                    }
                    break;
                // Both colour shortcuts close the screen with result 1 and a "blue" extra for the
                // caller: fast-forward and green send "blue", while F4 and blue send "no blue".
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_PROG_GREEN: {
                    Intent intent = new Intent();
                    intent.putExtra("blue", "blue");
                    setResult(1, intent);
                    finish();
                    break;
                }
                // Page keys move focus by 20 rows, with wrap-around, in list mode only;
                // jumpChannel does not change the playing channel.
                case KeyEvent.KEYCODE_PAGE_UP:
                    if (!this.is_full) {
                        jumpChannel(-20);
                    }
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    if (!this.is_full) {
                        jumpChannel(20);
                    }
                    break;
                case KeyEvent.KEYCODE_F3:
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    if (!this.is_catch) {
                        ControlFav();
                    }
                    break;
                case KeyEvent.KEYCODE_F4:
                case KeyEvent.KEYCODE_PROG_BLUE: {
                    Intent intent = new Intent();
                    intent.putExtra("blue", "no blue");
                    setResult(1, intent);
                    finish();
                    break;
                }
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Moves list focus by the given rows with wrap-around and refreshes the EPG, without touching
     * playback. Forward, the new position must stay below the last index or it wraps to 0: with 50
     * channels, 40 + 20 gives 0. Backward, the result must stay above 0 or it wraps to the last
     * index: 10 − 20 gives 49, and 20 − 20 lands on 0 and also gives 49.
     */
    private void jumpChannel(int rows) {
        if (rows > 0) {
            if (this.channel_pos + rows < this.channels.size() - 1) {
                this.channel_pos += rows;
            } else {
                this.channel_pos = 0;
            }
        } else {
            if (this.channel_pos + rows > 0) {
                this.channel_pos += rows;
            } else {
                this.channel_pos = this.channels.size() - 1;
            }
        }
        this.channel_list.setItemsCanFocus(true);
        this.channel_list.requestFocus();
        this.channel_list.setSelection(this.channel_pos);
        this.channel_list.smoothScrollToPosition(this.channel_pos);
        this.channel_list.setItemChecked(this.channel_pos, true);
        // Only the guide restarts. preview_pos is untouched, so the old channel keeps playing
        // while the list shows another channel's guide, until that row is clicked.
        this.handler.removeCallbacks(this.mEpgTicker);
        EpgTimer();
    }

    /**
     * include is hidden and is_full cleared before setFull, because setFull reads is_full to pick
     * the layout and would otherwise show the overlay again.
     */
    private void exitFullscreen() {
        this.include.setVisibility(View.GONE);
        this.is_full = false;
        this.ly_surface.setVisibility(View.VISIBLE);
        setFull();
    }

    /**
     * Fullscreen zapping toward higher indices, called for DPAD up and channel up. It stops at the
     * last channel without wrapping. channel_pos copies preview_pos so the guide follows the
     * playing channel, and playback, guide and overlay timers all restart.
     */
    private void nextChannel() {
        if (!this.is_full || this.is_catch) {
            return;
        }
        releaseMediaPlayer();
        if (this.preview_pos < this.channels.size() - 1) {
            this.preview_pos++;
        }
        this.channel_pos = this.preview_pos;
        this.channel_list.requestFocus();
        this.channel_list.setItemChecked(this.preview_pos, true);
        this.channel_list.setSelection(this.preview_pos);
        releaseMediaPlayer();
        this.handler.removeCallbacks(this.playTicker);
        PlayTimer();
        this.handler.removeCallbacks(this.mEpgTicker);
        EpgTimer();
        this.handler.removeCallbacks(this.mTicker);
        showInfoDlg();
        listTimer();
    }

    /**
     * Mirror of nextChannel toward lower indices, stopping at row 0 without wrapping.
     */
    private void previousChannel() {
        if (!this.is_full || this.is_catch) {
            return;
        }
        releaseMediaPlayer();
        if (this.preview_pos > 0) {
            this.preview_pos--;
        }
        this.channel_pos = this.preview_pos;
        this.channel_list.requestFocus();
        this.channel_list.setItemChecked(this.preview_pos, true);
        this.channel_list.setSelection(this.preview_pos);
        releaseMediaPlayer();
        this.handler.removeCallbacks(this.playTicker);
        PlayTimer();
        this.handler.removeCallbacks(this.mEpgTicker);
        EpgTimer();
        this.handler.removeCallbacks(this.mTicker);
        showInfoDlg();
        listTimer();
    }

    @SuppressLint({"CheckResult"})
    private void InsertEpgToChannels(JSONObject jsonObject) {
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String channelId = keys.next();
                RealmList<EPGEvent> realmList = new RealmList<>();
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray(channelId);
                    EPGEvent first = null;
                    EPGEvent current = null;
                    EPGEvent previous = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        current = new EPGEvent();
                        current.setChannel_id(item.getString("channel_id"));
                        current.setT_time(item.getString("start"));
                        current.setT_time_to(item.getString("stop"));
                        current.setTitle(item.getString("title"));
                        current.setDec(item.getString("desc"));
                        if (first == null) {
                            first = current;
                        }
                        if (previous != null) {
                            current.setPreviousEvent(previous);
                            previous.setNextEvent(current);
                        }
                        realmList.add(current);
                        previous = current;
                    }
                    // Link the last event back to the first one
                    if (first != null) {
                        first.setPreviousEvent(current);
                        current.setNextEvent(first);
                    }
                } catch (Exception unused) {
                }
                RealmList<EPGChannel> channelsById = findChannelById(channelId);
                this.realm.executeTransaction(new SharedCallbacks(1, channelsById, realmList));
            }
        } catch (Exception e) {
            Log.e("error", "error");
        }
    }

    /**
     * Gives every channel in the list the same events list. It changes managed Realm objects, so
     * it must run inside a write transaction.
     */
    private static void assignEvents(RealmList list, RealmList events, Realm realm) {
        for (EPGChannel channel : (RealmList<EPGChannel>) list) {
            channel.setEvents(events);
        }
    }

    /**
     * Several channels can share one epg_channel_id; all of them are collected here, so all of
     * them receive the same events.
     */
    private RealmList<EPGChannel> findChannelById(String epgChannelId) {
        RealmList<EPGChannel> realmList = new RealmList<>();
        realmList.addAll(this.realm.where(EPGChannel.class).equalTo("epg_channel_id", epgChannelId).findAll());
        return realmList;
    }

    /**
     * The label depends on the instant and on the formatter's zone, which is the device default. A
     * program starting just after local midnight therefore falls into the next day's group.
     */
    private String getLocaleDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setTimeZone(TimeZone.getDefault());
        return this.simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Builds the catch-up day tabs. It keeps events whose start, parsed with
     * Constants.stampFormat, is strictly between 48 hours ago and now, sorts them by
     * start_timestamp, and groups runs of the same local day label. For example, events at 22:00
     * and 23:30 one day and 01:00 the next give two models, with 2 and 1 events. Null, empty or
     * all-old input returns an empty list.
     */
    private List<CatchupModel> getCatchupModels(List<EPGEvent> list) {
        if (list != null && list.size() != 0) {
            ArrayList<EPGEvent> recentEvents = new ArrayList();
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone(Constants.getServerTimeZone()));
            Calendar windowStart = Calendar.getInstance(TimeZone.getTimeZone(Constants.getServerTimeZone()));
            // Only programs of the last 48 hours
            windowStart.add(Calendar.HOUR, -48);
            for (EPGEvent event : list) {
                try {
                    Date start = Constants.stampFormat.parse(event.getT_time());
                    // An entry whose start cannot be parsed is printed and left out; it does not
                    // stop the loop.
                    if (start != null && start.after(windowStart.getTime()) && start.before(now.getTime())) {
                        recentEvents.add(event);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            Collections.sort(recentEvents, new ChannelComparator(0));
            ArrayList catchupModels = new ArrayList();
            ArrayList dayEvents = new ArrayList();
            if (recentEvents.size() > 0) {
                // previous starts as the last event, so the first event's previous wraps around to
                // the last, as in the ring InsertEpgToChannels builds; next links are not set
                // here.
                EPGEvent previous = recentEvents.get(recentEvents.size() - 1);
                String dayLabel = null;
                for (EPGEvent event : recentEvents) {
                    event.setPreviousEvent(previous);
                    String localeDate = getLocaleDate(event.getStartTime());
                    // dayLabel is null only for the first event, which opens the first group.
                    if (dayLabel == null) {
                        dayEvents = new ArrayList();
                        dayLabel = localeDate;
                    }
                    // A new day label closes the current group under the old label before this
                    // event opens the next one.
                    if (!localeDate.equals(dayLabel)) {
                        CatchupModel catchupModel = new CatchupModel();
                        catchupModel.setName(dayLabel);
                        catchupModel.setEpgEvents(dayEvents);
                        catchupModels.add(catchupModel);
                        dayEvents = new ArrayList();
                        dayLabel = localeDate;
                    }
                    dayEvents.add(event);
                    previous = event;
                }
                // The group still open after the loop is added here. dayLabel is set because
                // recentEvents is not empty, so the last day is never dropped.
                CatchupModel lastModel = new CatchupModel();
                lastModel.setName(dayLabel);
                lastModel.setEpgEvents(dayEvents);
                catchupModels.add(lastModel);
            }
            return catchupModels;
        }
        return new ArrayList();
    }

    /**
     * start_timestamp is a String, so this compares text. That matches numeric order only while
     * all stamps have the same number of digits, e.g. "1700000000" before "1700003600".
     */
    private static int byStartTimestamp(EPGEvent event, EPGEvent other) {
        return event.getStart_timestamp().compareTo(other.getStart_timestamp());
    }

    /**
     * Sorts the list in place and returns the same list. A sort_pos outside 0 to 2 leaves the
     * order unchanged.
     */
    private List<EPGChannel> getChannelSort(List<EPGChannel> list) {
        int sort_pos = this.sort_pos;
        if (sort_pos == 0) {
            Collections.sort(list, new ChannelComparator(1));
        } else if (sort_pos == 1) {
            Collections.sort(list, new ChannelComparator(2));
        } else if (sort_pos == 2) {
            Collections.sort(list, new ChannelComparator(3));
        }
        return list;
    }

    /**
     * A num that is null or not a number fails to parse and counts as 0, so such channels sort
     * before channel 1. Collections.sort is stable, so they keep their order among themselves.
     */
    private static int byNumber(EPGChannel channel, EPGChannel other) {
        int otherNum = 0;
        int num = 0;
        try {
            num = Integer.parseInt(channel.getNum());
        } catch (Exception unused) {
        }
        try {
            otherNum = Integer.parseInt(other.getNum());
        } catch (Exception unused) {
        }
        return Integer.compare(num, otherNum);
    }

    /**
     * Plain String.compareTo is case-sensitive, so every name starting with an uppercase letter
     * sorts before any name starting with a lowercase one.
     */
    private static int byName(EPGChannel channel, EPGChannel other) {
        return channel.getName().compareTo(other.getName());
    }

    private static int byNameReversed(EPGChannel channel, EPGChannel other) {
        return other.getName().compareTo(channel.getName());
    }

    @SuppressLint({"CheckResult"})
    private void printEpgData(final List<EPGEvent> list) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                LiveActivity.this.storePrintedEvents(list, realm);
            }
        });
        this.epgModelList = list;
        if (list.size() > 0) {
            this.firstTime.setText(Constants.Offset(true, this.epgModelList.get(0).getStartTime()) + " ~ " + Constants.Offset(true, this.epgModelList.get(0).getEndTime()));
            this.firstTitle.setText(this.epgModelList.get(0).getTitle());
            if (this.epgModelList.size() > 1) {
                this.secondTime.setText(Constants.Offset(true, this.epgModelList.get(1).getStartTime()) + " ~ " + Constants.Offset(true, this.epgModelList.get(1).getEndTime()));
                this.secondTitle.setText(this.epgModelList.get(1).getTitle());
            }
            if (this.epgModelList.size() > 2) {
                this.thirdTime.setText(Constants.Offset(true, this.epgModelList.get(2).getStartTime()) + " ~ " + Constants.Offset(true, this.epgModelList.get(2).getEndTime()));
                this.thirdTitle.setText(this.epgModelList.get(2).getTitle());
            }
            if (this.epgModelList.size() > 3) {
                this.fourthTime.setText(Constants.Offset(true, this.epgModelList.get(3).getStartTime()) + " ~ " + Constants.Offset(true, this.epgModelList.get(3).getEndTime()));
                this.fourthTitle.setText(this.epgModelList.get(3).getTitle());
                return;
            }
            return;
        }
        this.firstTime.setText("");
        this.firstTitle.setText("");
        this.secondTime.setText("");
        this.secondTitle.setText("");
        this.thirdTime.setText("");
        this.thirdTitle.setText("");
        this.fourthTime.setText("");
        this.fourthTitle.setText("");
    }

    private void storePrintedEvents(List list, Realm realm) {
        this.channels.get(this.channel_pos).setEvents(list);
    }

    /**
     * Starts the channel at preview_pos. It finds the managed Realm copy by stream_id and name,
     * runs ChannelFlagTransaction on it, and builds contentUri from it and the saved login. If no
     * copy is found, contentUri keeps its earlier value. In the category whose id equals
     * Constants.xxx_category_id, the stream starts only after the PIN dialog returns the saved
     * PIN, compared ignoring case; elsewhere it starts at once.
     */
    private void playChannel() {
        this.mStream_id = this.channels.get(this.preview_pos).getStream_id();
        EPGChannel channel = this.realm.where(EPGChannel.class).equalTo("stream_id", this.channels.get(this.preview_pos).getStream_id()).equalTo("name", this.channels.get(this.preview_pos).getName()).findFirst();
        if (channel != null) {
            this.realm.executeTransaction(new ChannelFlagTransaction(channel, 3));
            this.contentUri = Constants.getLiveChannelUrl(channel, this.preferenceHelper.getSharedPreferenceUsername(), this.preferenceHelper.getSharedPreferencePassword(), this.preferenceHelper.getSharedPreferenceISM3U());
        }
        if (MyApp.live_categories_filter.get(this.category_pos).getId().equalsIgnoreCase(Constants.xxx_category_id)) {
            new PinDlg(this, this.wordModels.getOk(), this.wordModels.getCancel(), new PinDlg.DlgPinListener() {
                @Override
                public void OnYesClick(Dialog dialog, String pin) {
                    dialog.dismiss();
                    if (pin.equalsIgnoreCase(LiveActivity.this.preferenceHelper.getSharedPreferencePinCode())) {
                        LiveActivity.this.playVideo();
                    } else {
                        Toasty.error(LiveActivity.this, LiveActivity.this.wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void OnCancelClick(Dialog dialog, String pin) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            playVideo();
        }
        // The list gets focus back right away, even while the PIN dialog is open, so keys reach
        // the channel list once the dialog closes.
        this.channel_list.requestFocus();
    }

    /**
     * A null or empty contentUri means nothing has been resolved yet, so the fragment is left as
     * it is.
     */
    private void playVideo() {
        if (this.contentUri == null || this.contentUri.isEmpty()) {
            return;
        }
        this.videoFragment.play(this.contentUri);
    }

    /**
     * Appends the channel at the end of the recent order: with 3 channels already recent, it gets
     * recent_pos 3. It changes a managed object, so it must run in a write transaction.
     */
    private static void markRecent(EPGChannel channel, Realm realm) {
        channel.setRecent_pos(MyApp.getRecentChannels().size());
        channel.setIs_recent(true);
    }

    private void releaseMediaPlayer() {
        this.videoFragment.releaseMediaPlayer();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_live);
        Settings settings = new Settings(this);
        this.settings = settings;
        if (settings.getPlayer() != 1) {
            this.videoFragment = new VlcVideoFragment();
        } else {
            this.videoFragment = new VlcVideoFragment();
        }
        this.realm = Realm.getDefaultInstance();
        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        this.preferenceHelper = preferenceHelper;
        AppInfoModel sharedPreferenceAppInfo = preferenceHelper.getSharedPreferenceAppInfo();
        this.appInfoModel = sharedPreferenceAppInfo;
        // Every label and toast reads wordModels, so it is set from the saved language before any
        // view text is assigned.
        this.wordModels = sharedPreferenceAppInfo.getLanguageModels().get(this.preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();
        this.context = this;
        Constants.getTimeFormat(this);
        Constants.getLiveFilter(this.preferenceHelper.getSharedPreferenceInvisibleLiveCategory());
        this.pkg_datas = new ArrayList();
        this.pkg_datas.add(this.wordModels.getFavorite());
        this.pkg_datas.add(this.wordModels.getSearch());
        this.pkg_datas.add(this.wordModels.getScreen_ratio());
        this.pkg_datas.add(this.wordModels.getSports_guide());
        this.sort_pos = this.preferenceHelper.getSharedPreferenceSort();
        this.main_lay = findViewById(R.id.main_lay);
        this.ly_program = findViewById(R.id.ly_program);
        ListView listView = findViewById(R.id.channel_list);
        this.channel_list = listView;
        listView.setOnItemClickListener(this);
        this.channel_list.setOnItemSelectedListener(this);
        this.date_list = findViewById(R.id.date_list);
        this.txt_category = findViewById(R.id.txt_category);
        // Index into MyApp.live_categories_filter; it falls back to 1 when the caller passes no
        // category.
        this.category_pos = getIntent().getIntExtra("category_pos", 1);
        this.channel_pos = getIntent().getIntExtra("channel_pos", 0);
        String name = MyApp.live_categories_filter.get(this.category_pos).getName();
        this.category_name = name;
        // A category name may carry a prefix split off by the separator "!@#%". Only the part
        // after the first separator is shown, so "X!@#%News" shows "News".
        if (name.contains("!@#%")) {
            String[] split = this.category_name.split("!@#%");
            this.category_name = split[1];
        }
        this.txt_category.setText(this.category_name);
        this.txt_channel_name = findViewById(R.id.txt_channel_name);
        this.firstTime = findViewById(R.id.txt_firstTime);
        this.firstTitle = findViewById(R.id.txt_firstTitle);
        this.secondTime = findViewById(R.id.secondTime);
        this.secondTitle = findViewById(R.id.secondTitle);
        this.thirdTime = findViewById(R.id.thirdTime);
        this.thirdTitle = findViewById(R.id.thirdTitle);
        this.fourthTime = findViewById(R.id.fourthTime);
        this.fourthTitle = findViewById(R.id.fourthTitle);
        this.channel_image = findViewById(R.id.channel_image);
        this.channel_name = findViewById(R.id.channel_name);
        this.program_time = findViewById(R.id.program_time);
        this.num_txt = findViewById(R.id.txt_num);
        this.btn_fav = findViewById(R.id.btn_fav);
        this.btn_catch = findViewById(R.id.btn_catch);
        this.btn_back = findViewById(R.id.btn_back);
        this.btn_search = findViewById(R.id.btn_search);
        this.btn_fav.setText(this.wordModels.getFavorite());
        this.btn_catch.setText(this.wordModels.getCatch_up());
        this.btn_back.setText(this.wordModels.getBack());
        this.btn_search.setText(this.wordModels.getSearch());
        this.ly_surface = findViewById(R.id.ly_surface);
        this.ly_surface.setOnClickListener(this);
        loadFragment(this.videoFragment);
        this.btn_back.setOnClickListener(this);
        this.btn_fav.setOnClickListener(this);
        this.btn_catch.setOnClickListener(this);
        this.btn_search.setOnClickListener(this);
        View infoView = findViewById(R.id.info);
        this.include = infoView;
        // ScreenClickListener with id 0 routes this button to onExitFullClick, which leaves
        // fullscreen.
        infoView.findViewById(R.id.btn_exit_full).setOnClickListener(new ScreenClickListener(this, 0));
        this.include.setVisibility(View.GONE);
        this.info_name = findViewById(R.id.info_name);
        this.txt_current_title = findViewById(R.id.txt_current_dec);
        this.txt_next_title = findViewById(R.id.txt_next_dec);
        this.txt_title = findViewById(R.id.txt_title);
        this.txt_channel_dec = findViewById(R.id.txt_channel_dec);
        this.channel_seekbar = findViewById(R.id.channel_seekbar);
        this.info_image = findViewById(R.id.info_image);
        this.image_fav = findViewById(R.id.image_star);
        this.txt_start = findViewById(R.id.txt_start);
        this.txt_end = findViewById(R.id.txt_end);
        TextView textView = findViewById(R.id.txt_time);
        this.txt_time = textView;
        textView.setText(Constants.clockFormat.format(new Date()));
        List<EPGChannel> channelByCategory = MyApp.getChannelByCategory(MyApp.live_categories_filter.get(this.category_pos));
        this.channels = channelByCategory;
        // With no channels, onCreate stops here: the adapter, fullscreen setup and cache timer are
        // skipped, which is why several handlers check channels.size() first.
        if (channelByCategory == null || channelByCategory.size() == 0) {
            Toasty.error(this, this.wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The Recently Viewed category keeps the order MyApp returned; every other category
        // follows the saved sort.
        if (!this.category_name.equalsIgnoreCase(Constants.Recently_Viewed)) {
            getChannelSort(this.channels);
        }
        // A start position past the end of the list falls back to the first channel.
        if (this.channel_pos > this.channels.size() - 1) {
            this.channel_pos = 0;
        }
        MainListAdapter mainListAdapter = new MainListAdapter(this, this.channels);
        this.adapter = mainListAdapter;
        this.channel_list.setAdapter(mainListAdapter);
        // performItemClick calls onItemClick while preview_pos is still -1 and is_full still
        // false. It therefore takes the normal path: it sets both positions, starts the guide
        // timer and starts playback through PlayTimer.
        this.channel_list.performItemClick(this.channel_list.getAdapter().getView(this.channel_pos, null, null), this.channel_pos, this.channel_list.getAdapter().getItemId(this.channel_pos));
        this.preview_pos = this.channel_pos;
        this.channel_list.requestFocus();
        this.channel_list.setSelection(this.channel_pos);
        this.channel_list.setItemChecked(this.channel_pos, true);
        // The caller can open the screen straight in fullscreen. setFull then applies that layout
        // and shows the overlay.
        this.is_full = getIntent().getBooleanExtra("is_full", false);
        setFull();
        ImageView imageView = findViewById(R.id.image_background);
        try {
            Glide.with(this).load(this.preferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.gradient_bg).error(R.drawable.gradient_bg).into(imageView);
        } catch (Exception unused) {
            Glide.with(this).load(R.drawable.gradient_bg).into(imageView);
        }
        cacheTimer();
    }

    private void onExitFullClick(View view) {
        exitFullscreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.is_create) {
            releaseMediaPlayer();
            playVideo();
            return;
        }
        this.is_create = false;
    }

    @Override
    public void onUserLeaveHint() {
        releaseMediaPlayer();
        super.onUserLeaveHint();
    }

    /**
     * Pause, stop and destroy each release the player and dispose the pending EPG request; the
     * isDisposed check makes repeat calls a no-op. Destroy also drops the screen's timers and
     * closes its Realm.
     */
    @Override
    public void onPause() {
        super.onPause();
        releaseMediaPlayer();
        if (this.epgSubscription == null || this.epgSubscription.isDisposed()) {
            return;
        }
        this.epgSubscription.dispose();
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseMediaPlayer();
        if (this.epgSubscription == null || this.epgSubscription.isDisposed()) {
            return;
        }
        this.epgSubscription.dispose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        this.handler.removeCallbacksAndMessages(null);
        // Timers are removed before the Realm closes, so no queued tick can use it. All of this
        // runs on the main thread, so no result is delivered between closing the Realm and
        // disposing the request.
        this.realm.close();
        if (this.epgSubscription == null || this.epgSubscription.isDisposed()) {
            return;
        }
        this.epgSubscription.dispose();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Unlike the Back key, this button does nothing in fullscreen (setFull hides it there) and
        // ignores a visible overlay, going straight to leaving catch-up or closing the screen.
        if (id == R.id.btn_back) {
            FullScreenCall();
            if (this.is_full) {
                return;
            }
            if (this.is_catch) {
                this.is_catch = false;
                this.btn_catch.setVisibility(View.VISIBLE);
                this.btn_fav.setVisibility(View.VISIBLE);
                this.ly_program.setVisibility(View.GONE);
                this.firstTitle.setVisibility(View.VISIBLE);
                this.thirdTitle.setVisibility(View.VISIBLE);
                this.thirdTime.setVisibility(View.VISIBLE);
                this.fourthTime.setVisibility(View.VISIBLE);
                this.fourthTitle.setVisibility(View.VISIBLE);
                this.channel_list.setAdapter(this.adapter);
                this.channel_list.requestFocus();
                this.channel_list.setSelection(this.preview_pos);
                this.channel_list.setItemChecked(this.preview_pos, true);
                releaseMediaPlayer();
                this.handler.removeCallbacks(this.playTicker);
                PlayTimer();
                return;
            }
            releaseMediaPlayer();
            Intent intent = new Intent();
            intent.putExtra("is_reset", this.is_fav_clicked);
            setResult(1, intent);
            finish();
        } else if (id == R.id.btn_catch) {
            // Only channels whose tv_archive is not "0" can enter catch-up; an empty category has
            // none.
            if (this.channels.size() == 0 || this.channels.get(this.channel_pos).getTv_archive().equalsIgnoreCase("0")) {
                Toasty.error(this, "No Epg", Toast.LENGTH_SHORT).show();
                return;
            }
            this.is_catch = true;
            this.btn_catch.setVisibility(View.GONE);
            this.btn_fav.setVisibility(View.GONE);
            this.ly_program.setVisibility(View.VISIBLE);
            this.firstTitle.setVisibility(View.GONE);
            this.thirdTitle.setVisibility(View.GONE);
            this.thirdTime.setVisibility(View.GONE);
            this.fourthTime.setVisibility(View.GONE);
            this.fourthTitle.setVisibility(View.GONE);
            // Picking a day tab swaps the program list and epgEvents together, because onItemClick
            // and onItemSelected index epgEvents by list position.
            this.dateAdapter = new DateAdapter(new ArrayList(), (catchupModel, num) -> {
                this.epgEvents = catchupModel.getEpgEvents();
                this.programsAdapter.setEpgModels(catchupModel.getEpgEvents());
                return null;
            });
            this.date_list.setAdapter(this.dateAdapter);
            ProgramsAdapter programsAdapter = new ProgramsAdapter(this, new ArrayList());
            this.programsAdapter = programsAdapter;
            // From here list positions are program indices in the chosen day, not channels, until
            // Back restores the channel adapter; is_catch tells the list listeners which meaning
            // applies.
            this.channel_list.setAdapter(programsAdapter);
            // Fetches the full listing for the channel at channel_pos on the io scheduler.
            // showCatchup fills the day tabs and program list on the main thread when it returns.
            this.epgSubscription = Observable.fromCallable(new CallableAllEpg(this.channels.get(this.channel_pos).getStream_id())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                @Override
                public final void accept(Object result) {
                    LiveActivity.this.showCatchup((List) result);
                }
            });
        } else if (id == R.id.btn_fav) {
            ControlFav();
        } else if (id == R.id.btn_search) {
            showSearchDlg(this.channels);
        } else if (id == R.id.ly_surface && this.channels.size() > 0) {
            if (!this.is_full) {
                this.is_full = true;
                setFull();
                listTimer();
            } else if (this.is_full) {
                if (this.include.getVisibility() == View.GONE) {
                    this.handler.removeCallbacks(this.mEpgTicker);
                    EpgTimer();
                    this.include.setVisibility(View.VISIBLE);
                    return;
                }
                this.include.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the full guide of one stream on the io thread and returns it as events. A network or
     * parse failure is printed and yields the events parsed so far, possibly none, instead of an
     * exception. Non-ASCII characters are stripped from the raw body before parsing, and a body
     * containing null_error_response counts as no data.
     */
    public class CallableAllEpg implements Callable<List<EPGEvent>> {
        private final String streamId;

        public CallableAllEpg(String streamId) {
            this.streamId = streamId;
        }

        @Override
        public List<EPGEvent> call() {
            ArrayList<EPGEvent> events = new ArrayList<>();
            try {
                String allEPGOfStream = MyApp.instance.getIptvclient().getAllEPGOfStream(LiveActivity.this.preferenceHelper.getSharedPreferenceUsername(), LiveActivity.this.preferenceHelper.getSharedPreferencePassword(), this.streamId);
                Log.e(getClass().getSimpleName(), allEPGOfStream);
                new Gson();
                String body = allEPGOfStream.replaceAll("[^\\x00-\\x7F]", "");
                if (!body.contains("null_error_response")) {
                    Log.e("response", body);
                    try {
                        JSONArray jsonArray = new JSONObject(body).getJSONArray("epg_listings");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            EPGEvent event = new EPGEvent();
                            event.setId(jsonObject.getString("id"));
                            event.setEpg_id(jsonObject.getString("epg_id"));
                            // Titles and descriptions arrive Base64-encoded and are decoded with
                            // the platform default charset.
                            event.setTitle(new String(Base64.decode(jsonObject.getString("title"), Base64.DEFAULT)));
                            event.setT_time(jsonObject.getString("start"));
                            event.setT_time_to(jsonObject.getString("end"));
                            event.setDec(new String(Base64.decode(jsonObject.getString("description"), Base64.DEFAULT)));
                            event.setChannel_id(jsonObject.getString("channel_id"));
                            event.setStart_timestamp(jsonObject.getString("start_timestamp"));
                            event.setStop_timestamp(jsonObject.getString("stop_timestamp"));
                            // has_archive and now_playing are read with getInt. A missing or
                            // non-numeric value throws JSONException, which ends the loop and
                            // keeps the earlier entries.
                            event.setMark_archive(jsonObject.getInt("has_archive"));
                            event.setNow_playing(jsonObject.getInt("now_playing"));
                            events.add(event);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return events;
        }
    }

    /**
     * Stores the full listing on the focused channel, then shows the first day group: its programs
     * in the list, every day in the date row, and the first program's details. The first group is
     * the earliest day in the 48-hour window because events are sorted ascending. With no groups,
     * the empty adapters created when catch-up opened stay as they are.
     */
    private void showCatchup(final List<EPGEvent> list) {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                LiveActivity.this.storeCatchupEvents(list, realm);
            }
        });
        List<CatchupModel> catchupModels = getCatchupModels(list);
        if (catchupModels.size() == 0) {
            return;
        }
        this.programsAdapter.setEpgModels(catchupModels.get(0).getEpgEvents());
        this.dateAdapter.setList(catchupModels);
        List<EPGEvent> epgEvents = catchupModels.get(0).getEpgEvents();
        this.epgEvents = epgEvents;
        // Each group holds at least one event by construction, so get(0) is in range.
        setDescription(epgEvents.get(0));
    }

    /**
     * Runs inside the Realm write transaction opened in showCatchup, as setEvents on a managed
     * channel needs one.
     */
    private void storeCatchupEvents(List list, Realm realm) {
        this.channels.get(this.channel_pos).setEvents(list);
    }

    /**
     * Short EPG for the info rows. It runs on the io thread, so it opens its own Realm instance,
     * since the activity's Realm objects are confined to the main thread, and closes it once the
     * channel is looked up. Only a channel found by stream_id and name is queried. Events are
     * linked in list order; the first has no previous and the last no next, unlike the ring built
     * in InsertEpgToChannels.
     */
    public class CallableShortEpg implements Callable<List<EPGEvent>> {
        private final String streamId;
        private final String name;

        public CallableShortEpg(String streamId, String name) {
            this.streamId = streamId;
            this.name = name;
        }

        @Override
        public List<EPGEvent> call() {
            Realm realm = Realm.getDefaultInstance();
            EPGChannel channel = realm.where(EPGChannel.class).equalTo("stream_id", this.streamId).equalTo("name", this.name).findFirst();
            realm.close();
            ArrayList<EPGEvent> events = new ArrayList<>();
            if (channel != null) {
                try {
                    String shortEPG = MyApp.instance.getIptvclient().getShortEPG(LiveActivity.this.preferenceHelper.getSharedPreferenceUsername(), LiveActivity.this.preferenceHelper.getSharedPreferencePassword(), this.streamId, 4L);
                    Log.e(getClass().getSimpleName(), shortEPG);
                    String body = shortEPG.replaceAll("[^\\x00-\\x7F]", "");
                    if (body.contains("null_error_response")) {
                        return events;
                    }
                    Log.e("response", body);
                    try {
                        JSONArray jsonArray = new JSONObject(body).getJSONArray("epg_listings");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            EPGEvent event = new EPGEvent();
                            event.setId(jsonObject.getString("id"));
                            event.setEpg_id(jsonObject.getString("epg_id"));
                            event.setTitle(new String(Base64.decode(jsonObject.getString("title"), Base64.DEFAULT)));
                            event.setT_time(jsonObject.getString("start"));
                            event.setT_time_to(jsonObject.getString("end"));
                            event.setDec(new String(Base64.decode(jsonObject.getString("description"), Base64.DEFAULT)));
                            event.setChannel_id(jsonObject.getString("channel_id"));
                            event.setStart_timestamp(jsonObject.getString("start_timestamp"));
                            event.setStop_timestamp(jsonObject.getString("stop_timestamp"));
                            events.add(event);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The links rely on get(i + 1) and get(i - 1) throwing at the two ends; each
                    // catch skips only that one link, so the rest of the chain still forms.
                    for (int i = 0; i < events.size(); i++) {
                        try {
                            events.get(i).setNextEvent(events.get(i + 1));
                        } catch (Exception unused) {
                        }
                        try {
                            events.get(i).setPreviousEvent(events.get(i - 1));
                        } catch (Exception unused) {
                        }
                    }
                    return events;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return events;
        }
    }

    /**
     * Catch-up details reuse the guide views: secondTime shows the program's time range, firstTime
     * its title and secondTitle its description, while the other rows are hidden in catch-up mode.
     * It also shows the name and logo of the channel at channel_pos and the program's start date
     * in Constants.live_dateFormat.
     */
    private void setDescription(EPGEvent event) {
        if (event != null) {
            this.secondTime.setText(Constants.Offset(true, event.getStartTime()) + " ~ " + Constants.Offset(true, event.getEndTime()));
            this.firstTime.setText(event.getTitle());
            this.secondTitle.setText(event.getDec());
        } else {
            this.secondTime.setText("-");
            this.firstTime.setText(this.wordModels.getNo_information());
            this.secondTitle.setText("");
        }
        this.channel_name.setText(this.channels.get(this.channel_pos).getName());
        try {
            Glide.with(this).load(this.channels.get(this.channel_pos).getStream_icon()).into(this.channel_image);
        } catch (Exception unused) {
            Glide.with(this).load(R.drawable.icon).into(this.channel_image);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(event.getStartTime());
        this.program_time.setText(Constants.live_dateFormat.format(calendar.getTime()));
    }

    /**
     * Moves three layout guidelines by percent: fullscreen sets guideline5 and guideline7 to 0 and
     * guideline6 to 1, and split mode restores 0.42, 0.6 and 0.1. Fullscreen also shows the
     * overlay with its five-second timer and hides the buttons. Split mode brings back favourite
     * and catch-up only outside catch-up mode and returns list focus to the playing row.
     */
    private void setFull() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.main_lay);
        if (this.is_full) {
            constraintSet.setGuidelinePercent(R.id.guideline5, 0.0f);
            constraintSet.setGuidelinePercent(R.id.guideline6, 1.0f);
            constraintSet.setGuidelinePercent(R.id.guideline7, 0.0f);
        } else {
            constraintSet.setGuidelinePercent(R.id.guideline5, 0.42f);
            constraintSet.setGuidelinePercent(R.id.guideline6, 0.6f);
            constraintSet.setGuidelinePercent(R.id.guideline7, 0.1f);
        }
        constraintSet.applyTo(this.main_lay);
        if (this.is_full) {
            showInfoDlg();
            listTimer();
            this.btn_catch.setVisibility(View.GONE);
            this.btn_fav.setVisibility(View.GONE);
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            return;
        }
        if (!this.is_catch) {
            this.btn_fav.setVisibility(View.VISIBLE);
            this.btn_catch.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        this.channel_list.requestFocus();
        this.channel_list.setSelection(this.preview_pos);
        this.channel_list.setItemChecked(this.preview_pos, true);
    }

    /**
     * Reads the channel adapter, so position must be a channel index, and only an archive flag of "1"
     * shows the button. INVISIBLE (4) rather than GONE keeps the button's space, so the layout
     * does not shift.
     */
    private void setCatchButton(int position) {
        if (((EPGChannel) this.adapter.getItem(position)).getTv_archive().equalsIgnoreCase("1")) {
            this.btn_catch.setVisibility(View.VISIBLE);
        } else {
            this.btn_catch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the overlay for the playing channel (preview_pos) from the first entry of
     * epgModelList, the latest short-guide result. If start or end cannot be read, start stays 0
     * and end stays now. Progress is percent elapsed: a program from 18:00 to 19:00 viewed at
     * 18:15 gives 15 × 100 / 60 = 25. The SeekBar clamps values outside 0 to 100, and progress is
     * 0 in catch-up mode.
     */
    private void showInfoDlg() {
        int progress;
        this.include.setVisibility(View.VISIBLE);
        String currentTitle = this.wordModels.getNo_information();
        String nextTitle = this.wordModels.getNo_information();
        String description = this.wordModels.getNo_information();
        long endMillis = System.currentTimeMillis();
        boolean is_favorite = this.channels.get(this.preview_pos).is_favorite();
        String channelName = this.channels.get(this.preview_pos).getName();
        String stream_icon = this.channels.get(this.preview_pos).getStream_icon();
        EPGEvent event = new EPGEvent();
        if (this.epgModelList != null && this.epgModelList.size() > 0) {
            event = this.epgModelList.get(0);
        }
        if (event != null) {
            long startMillis = 0;
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(event.getStartTime());
                startMillis = calendar.getTimeInMillis();
                this.txt_start.setText(Constants.clockFormat.format(calendar.getTime()));
                calendar.setTime(event.getEndTime());
                endMillis = calendar.getTimeInMillis();
                this.txt_end.setText(Constants.clockFormat.format(calendar.getTime()));
            } catch (Exception unused) {
            }
            currentTitle = event.getTitle();
            if (event.getNextEvent() != null) {
                nextTitle = event.getNextEvent().getTitle();
            } else {
                nextTitle = this.wordModels.getNo_information();
            }
            description = event.getDec();
            if (description.isEmpty()) {
                description = this.wordModels.getNo_information();
            }
            if (!this.is_catch) {
                // Progress of the current program in percent
                progress = (int) (((System.currentTimeMillis() - startMillis) * 100) / (endMillis - startMillis));
            } else {
                progress = 0;
            }
        } else {
            progress = 0;
        }
        if (currentTitle.isEmpty()) {
            currentTitle = this.wordModels.getNo_information();
        }
        this.info_name.setText(channelName);
        this.txt_current_title.setText(currentTitle);
        this.txt_next_title.setText(nextTitle);
        this.txt_title.setText(currentTitle);
        this.txt_channel_dec.setText(description);
        this.channel_seekbar.setMax(100);
        this.channel_seekbar.setProgress(progress);
        try {
            Glide.with(this).load(stream_icon).into(this.info_image);
        } catch (Exception unused) {
            Glide.with(this).load(R.drawable.icon).into(this.info_image);
        }
        if (is_favorite) {
            this.image_fav.setVisibility(View.VISIBLE);
        } else {
            this.image_fav.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the favourite state of the channel at channel_pos. It finds the managed copy by
     * stream_id and name, runs ChannelFlagTransaction on it with 4 when the channel is a favourite
     * and 5 when it is not, and relabels the menu's first entry to the opposite action.
     * is_fav_clicked goes back to the caller as is_reset.
     */
    private void ControlFav() {
        if (this.channels.size() == 0) {
            return;
        }
        EPGChannel channel = this.realm.where(EPGChannel.class).equalTo("stream_id", this.channels.get(this.channel_pos).getStream_id()).equalTo("name", this.channels.get(this.channel_pos).getName()).findFirst();
        if (this.channels.get(this.channel_pos).is_favorite()) {
            if (channel != null) {
                this.realm.executeTransaction(new ChannelFlagTransaction(channel, 4));
            }
            this.pkg_datas.set(0, this.wordModels.getAdd_to_favorite());
        } else {
            if (channel != null) {
                this.realm.executeTransaction(new ChannelFlagTransaction(channel, 5));
            }
            this.pkg_datas.set(0, this.wordModels.getRemove_favorites());
        }
        this.adapter.selectItem(this.channel_pos);
        this.is_fav_clicked = true;
    }

    /**
     * It changes a managed channel, so the caller must wrap it in a write transaction, as with
     * markFavorite.
     */
    private static void clearFavorite(EPGChannel channel, Realm realm) {
        channel.setIs_favorite(false);
    }

    private static void markFavorite(EPGChannel channel, Realm realm) {
        channel.setIs_favorite(true);
    }

    /**
     * The dialog searches the given list, and its pick is resolved against the same list, so the
     * index found matches channel_list's rows.
     */
    private void showSearchDlg(final List<EPGChannel> list) {
        new SearchDlg(this, list, new SearchDlg.DialogSearchListener() {
            @Override
            public final void OnSearchClick(Dialog dialog, EPGChannel channel) {
                LiveActivity.this.onSearchResult(list, dialog, channel);
            }
        }).show();
    }

    /**
     * Finds the first channel whose name matches the pick, ignoring case; without a match
     * channel_pos keeps its value. That row is then scrolled to, made the playing channel, and
     * playback restarts after PlayTimer's delay.
     */
    private void onSearchResult(List list, Dialog dialog, EPGChannel channel) {
        dialog.dismiss();
        int i = 0;
        while (true) {
            if (i >= list.size()) {
                break;
            } else if (((EPGChannel) list.get(i)).getName().equalsIgnoreCase(channel.getName())) {
                this.channel_pos = i;
                break;
            } else {
                i++;
            }
        }
        scrollToLast(this.channel_list, this.channel_pos);
        int pos = this.channel_pos;
        this.epg_pos = pos;
        this.preview_pos = pos;
        this.channel_list.setItemChecked(pos, true);
        releaseMediaPlayer();
        this.handler.removeCallbacks(this.playTicker);
        PlayTimer();
    }

    /**
     * Posting defers the selection until the list has handled what is already queued on the main
     * thread, such as the dialog closing.
     */
    private void scrollToLast(ListView listView, int i) {
        listView.post(new ListSelectionTask(i, 1, listView));
    }

    private static void selectPosition(ListView listView, int i) {
        listView.setSelection(i);
    }

    /**
     * Entry 0 is relabelled each time to match the focused channel's state. The entry order
     * (favourite, search, screen ratio, sports guide) is the same one onPackageItem switches on.
     */
    private void showPackageDlg() {
        if (this.channels.size() > 0 && this.channels.get(this.channel_pos).is_favorite()) {
            this.pkg_datas.set(0, this.wordModels.getRemove_favorites());
        } else {
            this.pkg_datas.set(0, this.wordModels.getAdd_to_favorite());
        }
        new PackageDlg(this, this.wordModels.getSelect_menu(), this.pkg_datas, new LiveMenuListener(2, this)).show();
    }

    /**
     * Entry 2 cycles the aspect index: player 0 wraps after 4 (values 0 to 4) and player 1 after 5
     * (values 0 to 5), so from 4 the next press gives 0 on player 0 and 5 on player 1. For other
     * player values the index is not wrapped.
     */
    private void onPackageItem(Dialog dialog, int position) {
        if (position == 0) {
            ControlFav();
        } else if (position == 1) {
            showSearchDlg(this.channels);
        } else if (position == 2) {
            this.current_resolution++;
            if (this.settings.getPlayer() == 0) {
                if (this.current_resolution > 4) {
                    this.current_resolution = 0;
                }
                this.videoFragment.setAspectRatio(this.current_resolution);
            } else if (this.settings.getPlayer() == 1) {
                if (this.current_resolution > 5) {
                    this.current_resolution = 0;
                }
            }
            this.videoFragment.setAspectRatio(this.current_resolution);
        } else if (position == 3) {
            startActivity(new Intent(this, WebViewActivity.class));
        }
    }

    /**
     * commit only schedules the fragment swap into the exo_fragment container; it is applied later
     * on the main thread, not before onCreate goes on.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.exo_fragment, fragment);
        beginTransaction.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.is_full) {
            return;
        }
        if (this.is_catch) {
            this.handler.removeCallbacks(this.mEpgTicker);
            EpgTimer();
            String localeDate = getLocaleDate(this.epgEvents.get(position).getStartTime());
            int playingPos = this.pro_playing_pos;
            if (playingPos >= 0 && this.epgEvents.size() > playingPos && this.epgEvents.get(this.pro_playing_pos).getStartTime().equals(this.epgEvents.get(position).getStartTime()) && localeDate.equalsIgnoreCase(this.selectedCatchupdate)) {
                this.ly_surface.setVisibility(View.VISIBLE);
                this.is_full = true;
                setFull();
                return;
            }
            this.program_pos = position;
            setDescription(this.epgEvents.get(position));
            this.pro_playing_pos = position;
            EPGEvent event = this.epgEvents.get(position);
            Calendar now = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            start.setTime(event.getStartTime());
            // Programs that have not started yet cannot be played
            if (now.before(start)) {
                return;
            }
            // The duration is sent in whole minutes, so 20:00 to 21:30 gives 90; the start is
            // formatted with Constants.catchupFormat and the stream id comes from channel_pos.
            this.contentUri = MyApp.instance.getIptvclient().buildCatchupStreamURL(this.preferenceHelper.getSharedPreferenceUsername(), this.preferenceHelper.getSharedPreferencePassword(), "" + this.channels.get(this.channel_pos).getStream_id(), Constants.catchupFormat.format(event.getStartTime()), (event.getEndTime().getTime() - event.getStartTime().getTime()) / 1000 / 60);
            releaseMediaPlayer();
            playVideo();
            // The day is saved so that a program at the same time on another day is not taken for
            // the one playing.
            this.selectedCatchupdate = localeDate;
            return;
        }
        int previewPos = this.preview_pos;
        if (previewPos >= 0 && this.channels.get(previewPos).getName().equalsIgnoreCase(this.channels.get(position).getName())) {
            this.ly_surface.setVisibility(View.VISIBLE);
            this.is_full = true;
            setFull();
            return;
        }
        // A new channel becomes both focused and playing. The catch-up button follows its archive
        // flag, and the guide and playback restart, playback after PlayTimer's short delay.
        this.channel_pos = position;
        setCatchButton(position);
        int pos = this.channel_pos;
        this.epg_pos = pos;
        this.preview_pos = pos;
        this.adapter.selectItem(pos);
        this.handler.removeCallbacks(this.mEpgTicker);
        EpgTimer();
        releaseMediaPlayer();
        this.handler.removeCallbacks(this.playTicker);
        PlayTimer();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.is_full) {
            return;
        }
        if (!this.is_catch) {
            setCatchButton(position);
            this.channel_pos = position;
            EpgTimer();
            return;
        }
        this.program_pos = position;
        setDescription(this.epgEvents.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
