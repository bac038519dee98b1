/*
 * Plays a list of movies, or one season's episodes, with libVLC, moving between items inside one
 * activity. onCreate reads the list from the intent and preferences, builds the matching
 * controller and starts an item through playMovie or playEpisode. Those release the old player,
 * build the stream URL and call playVideo, which creates a fresh LibVLC and MediaPlayer per item
 * and ends in seekToPosition, where playback starts, possibly at a saved time. releaseMediaPlayer
 * is the single teardown: it saves the watched position by title, then frees the native objects,
 * and onResume rebuilds from cont_url. Buttons, remote keys and the settings menu share the seek,
 * track and ratio helpers.
 */
package app.talnovex.player.activity.movie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.talnovex.player.MediaPlayerControl;
import app.talnovex.player.R;
import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.activity.series.ShowEpisodesControllerView;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.apps.ContinueWatching;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.dialog.MovieInfoDlg;
import app.talnovex.player.dialog.OSDDlg;
import app.talnovex.player.dialog.PackageDlg;
import app.talnovex.player.dialog.PositionDlg;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.models.MovieModel;
import app.talnovex.player.models.PositionModel;
import app.talnovex.player.models.WordModels;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

/**
 * Serves as the MediaPlayerControl both controller views call into, and registers itself as the
 * video-output callback on each new player; between a release and the next playVideo, mMediaPlayer
 * and libvlc are both null.
 */
public class VideoPlayVlcActivity extends BaseActivity implements MediaPlayerControl,
        IVLCVout.Callback {
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    private MediaPlayer.EventListener mPlayerListener;
    /**
     * Null whenever no item is loaded; getDuration, getCurrentPosition, isPlaying, seekForward and
     * seekRewind test for null before using it.
     */
    public MediaPlayer mMediaPlayer = null;
    ImageView def_lay;
    /**
     * URL of the item now loaded; onResume replays it after onPause has released the player.
     */
    String cont_url = "";
    Activity activity;
    FrameLayout video_surface_frame;
    PreferenceHelper preferenceHelper;
    /**
     * Name of the current item; releaseMediaPlayer saves the resume position under it and
     * seekToPosition looks the position up by it.
     */
    String title = "";
    String description = "";
    String image_url = "";
    WordModels wordModels;
    /**
     * Labels for the settings menu; their order (subtitle, audio, ratio, delay) is the type index
     * showSettingDlg switches on.
     */
    List<String> pkg_datas;
    AppInfoModel appInfoModel;
    private OSDDlg osdDlg;
    /**
     * Created anew in each playVideo and released in releaseMediaPlayer; null means no player
     * exists, which releaseMediaPlayer and onResume both test.
     */
    LibVLC libvlc;
    SurfaceView remote_subtitles_surface;

    /**
     * Display size in pixels read in onCreate and handed to the video output as its window size.
     */
    int mHeight;
    int mWidth;

    /**
     * Countdown for the audio-delay dialog, decremented once a second by runNextDelayTicker.
     */
    int delay_max;
    /**
     * Ticks left before the movie controller hides; startTimer resets it to 5.
     */
    int maxTime;
    /**
     * Ticks left before the episode controller hides; hideEpisodeTimer resets it to 5.
     */
    int hide_time;
    Runnable mTicker;
    Runnable delayTicker;
    Runnable episodeTicker;
    /**
     * Audio delay last sent to the player, kept so the delay dialog reopens on it; set from the
     * dialog's seconds times 1000.
     */
    private long delay_time;

    /**
     * Index order matters: showResolutionDlg maps 0 to the screen size, 1 to no forced ratio and 2
     * to 5 to the named ratios.
     */
    String[] resolutions = {"Fill","Default", "16:9", "16:10", "4:3", "3:2"};
    /**
     * Index into resolutions of the last confirmed choice, preselected the next time the dialog
     * opens.
     */
    int current_resolution = 0;

    /**
     * Main-thread handler that runs every hide countdown; onPause, onUserLeaveHint and onDestroy
     * clear all its callbacks.
     */
    Handler handler = new Handler();
    /**
     * Seconds per seek press; each seek helper raises it by 30 and resets it to 0 within the same
     * call.
     */
    int seekStep = 0;
    int selected_item = 0;
    private boolean is_episode = false;
    /**
     * Index into episodeModels or movieModels of the item loaded; change it only through
     * setSelected_pos.
     */
    private int selected_pos = 0;
    private ShowMovieInfoControllerView movieInfoDlgFragment;
    private ShowEpisodesControllerView episodesDlgFragment;
    private List<EpisodeModel> episodeModels;
    private List<MovieModel> movieModels;
    /**
     * Tracks of the current item, read on its first Playing event and null until then.
     */
    MediaPlayer.TrackDescription[] audioTracks;
    MediaPlayer.TrackDescription[] subtitleTracks;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads these intent extras: is_episode, then series_name, season_name and episode_pos for a
     * season, or is_all, category, description and movie_pos for movies. All views, listeners and
     * lists are set up before the first item starts, because playEpisode or playMovie runs last in
     * each branch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_vlc_player);
        activity = this;

        preferenceHelper = new PreferenceHelper(this);

        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        // Picks the word set for the language index saved in preferences; these words label the
        // settings menu.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();

        pkg_datas = new ArrayList<>();
        pkg_datas.add(wordModels.getSubtitle());
        pkg_datas.add(wordModels.getAudio_track());
        pkg_datas.add(wordModels.getScreen_ratio());
        pkg_datas.add(wordModels.getAudio_delay());

        video_surface_frame = findViewById(R.id.video_surface_frame);

        mPlayerListener = new MediaPlayerListener(this);
        findViewById(R.id.btn_player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        surfaceView = findViewById(R.id.surface_view);
        // A tap on the video shows the controller that belongs to this mode and restarts its hide
        // countdown.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_episode){
                    showEpisodesDlg();
                }else {
                    showMovieInfoDlg();
                }
            }
        });
        holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.RGBX_8888);

        def_lay = findViewById(R.id.def_lay);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int h = metrics.heightPixels;
        int w = metrics.widthPixels;
        // Fixes the video surface buffer to the full display size read just above; mWidth and
        // mHeight keep the same values for the video output.
        holder.setFixedSize(w, h);
        mHeight = metrics.heightPixels;
        mWidth = metrics.widthPixels;
        remote_subtitles_surface = findViewById(R.id.remote_subtitles_surface);
        // The subtitle surface sits above the video surface and is translucent, so subtitles
        // libVLC draws into it overlay the picture.
        remote_subtitles_surface.setZOrderMediaOverlay(true);
        remote_subtitles_surface.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        is_episode = getIntent().getBooleanExtra("is_episode", false);
        boolean is_all = getIntent().getBooleanExtra("is_all", false);
        if(is_episode){
            // M3U playlists get the season's episodes from MyApp by series and season name;
            // otherwise the episode list saved in preferences is used.
            if(preferenceHelper.getSharedPreferenceISM3U()){
                episodeModels = MyApp.getEpisodesBySeason(getIntent().getStringExtra("series_name"),getIntent().getStringExtra("season_name"));
            }else {
                episodeModels = preferenceHelper.getSharedPreferenceCurrentEpisodes();
            }
            // Built with index 0; setSelected_pos further down moves its highlight to the
            // requested episode once every listener is in place.
            episodesDlgFragment = new ShowEpisodesControllerView(this,episodeModels,selected_pos,false);
            episodesDlgFragment.setMediaPlayer(this);
            episodesDlgFragment.setFocusedEventListener(new ShowEpisodesControllerView.FocusedEvent() {
                @Override
                public void onFocusedEvent() {
                    updateEpisodeTimer();
                }
            });
            episodesDlgFragment.setSelectedEpisodeListener(new ShowEpisodesControllerView.SelectedEpisode() {
                @Override
                public void onSelectedEpisode(int position) {
                    episodesDlgFragment.hide();
                    // Picking the episode already loaded only closes the controller; any other
                    // index releases the player, which saves its position, and starts the chosen
                    // episode.
                    if(selected_pos != position){
                        setSelected_pos(position);
                        releaseMediaPlayer();
                        playEpisode(position);
                    }
                }
            });
            episodesDlgFragment.setSelectedEventListener(new ShowEpisodesControllerView.SelectedEvent() {
                @Override
                public void onSelectedEvent(int action) {
                    // Action codes from the controller: 1 forward, 2 next (wraps to 0), 3 rewind, 4
                    // previous (wraps to last), 5 audio, 6 subtitles, 7 ratio, 8 pause.
                    switch ( action ) {
                        case 1:
                            seekForward();
                            break;
                        case 2:
                            // Example: with 3 episodes and selected_pos 2, next wraps to 0;
                            // initSeekBar then resets the controller's bar for the new item.
                            if ( selected_pos < episodeModels.size() - 1 ) {
                                setSelected_pos(selected_pos+1);
                            } else
                                setSelected_pos(0);
                            playEpisode(selected_pos);
                            episodesDlgFragment.initSeekBar();
                            episodesDlgFragment.hide();
                            break;
                        case 3:
                            seekRewind();
                            break;
                        case 4:
                            // Example: with 3 episodes and selected_pos 0, previous wraps to 2.
                            if ( selected_pos > 0 ) {
                                setSelected_pos(selected_pos - 1);
                            } else
                                setSelected_pos(episodeModels.size()-1);
                            playEpisode(selected_pos);
                            episodesDlgFragment.initSeekBar();
                            episodesDlgFragment.hide();
                            break;
                        case 5:
                            showAudioTracksList();
                            episodesDlgFragment.hide();
                            break;
                        case 6:
                            showSubTracksList();
                            episodesDlgFragment.hide();
                            break;
                        case 7:
                            showResolutionDlg();
                            break;
                        case 8:
                            if(mMediaPlayer != null)
                                mMediaPlayer.pause();
                            break;
                    }
                }
            });
            episodesDlgFragment.setAnchorView(video_surface_frame);
            setSelected_pos(getIntent().getIntExtra("episode_pos",0));
            playEpisode(selected_pos);
        }else{
            // Created with an empty title; playMovie sets the movie name on it for each item.
            movieInfoDlgFragment = new ShowMovieInfoControllerView(this,title,false);
            movieInfoDlgFragment.setMediaPlayer(this);
            movieInfoDlgFragment.setFocusedEventListener(new ShowMovieInfoControllerView.FocusedEvent() {
                @Override
                public void onFocusedEvent() {
                    updateTimer();
                }
            });
            movieInfoDlgFragment.setSelectedEventListener(new ShowMovieInfoControllerView.SelectedEvent() {
                @Override
                public void onSelectedEvent(int action) {
                    // Same action codes as the episode controller, except 8 opens the movie info
                    // dialog.
                    switch ( action ) {
                        case 1:
                            seekForward();
                            break;
                        case 2:
                            if ( selected_pos < movieModels.size() - 1 ) {
                                setSelected_pos(selected_pos+1);
                            } else
                                setSelected_pos(0);
                            playMovie(selected_pos);
                            movieInfoDlgFragment.initSeekBar();
                            movieInfoDlgFragment.hide();
                            break;
                        case 3:
                            seekRewind();
                            break;
                        case 4:
                            if ( selected_pos > 0 ) {
                                setSelected_pos(selected_pos - 1);
                            } else
                                setSelected_pos(movieModels.size()-1);
                            playMovie(selected_pos);
                            movieInfoDlgFragment.initSeekBar();
                            movieInfoDlgFragment.hide();
                            break;
                        case 5:
                            showAudioTracksList();
                            movieInfoDlgFragment.hide();
                            break;
                        case 6:
                            showSubTracksList();
                            movieInfoDlgFragment.hide();
                            break;
                        case 7:
                            movieInfoDlgFragment.hide();
                            showResolutionDlg();
                            break;
                        case 8:
                            showInfoDlg();
                            break;
                    }
                }
            });
            movieInfoDlgFragment.setAnchorView(video_surface_frame);
            // movieModels must be filled before playMovie runs, since it and the next and previous
            // actions index into it.
            if(is_all){
                movieModels = MyApp.getAllMovies();
            }else {
                movieModels = MyApp.getMovieByCategory((CategoryModel) getIntent().getSerializableExtra("category"));
            }
            // The description comes once from the intent and stays the same when next or previous
            // changes the movie.
            description = getIntent().getStringExtra("description");
            setSelected_pos(getIntent().getIntExtra("movie_pos",0));
            playMovie(selected_pos);
        }
    }

    /**
     * Starts the movie controller's hide countdown: the first run happens at once, then one run
     * per second. Trace: maxTime runs as 5, 4, 3, 2, 1, each run posting the next, and the sixth
     * run, about 5 s after the start, sees 0, hides the controller and restores full screen.
     */
    private void startTimer(){
        maxTime = 5;
        mTicker = new Runnable() {
            public void run() {
                if (maxTime < 1) {
                    if (movieInfoDlgFragment != null && movieInfoDlgFragment.isShowing()) {
                        movieInfoDlgFragment.hide();
                        FullScreenCall();
                    }
                } else {
                    runNextTicker();
                }
            }
        };

        mTicker.run();
    }

    /**
     * Cancels a pending episode tick before starting a new countdown, so repeated focus events
     * leave one pending ticker and the five seconds count from the latest event.
     */
    private void updateEpisodeTimer() {
        handler.removeCallbacks(episodeTicker);
        hideEpisodeTimer();
    }

    /**
     * Same countdown as startTimer, using hide_time and episodeTicker, for the episode controller.
     */
    private void hideEpisodeTimer() {
        hide_time = 5;
        episodeTicker = () -> {
            if (hide_time < 1) {
                if (episodesDlgFragment != null && episodesDlgFragment.isShowing()) {
                    episodesDlgFragment.hide();
                    FullScreenCall();
                }
            } else {
                runNextEpisodeTicker();
            }
        };

        episodeTicker.run();
    }

    /**
     * Drops the pending tick of the current countdown before starting a fresh one, so only one
     * runnable counts maxTime down.
     */
    private void updateTimer(){
        handler.removeCallbacks(mTicker);

        startTimer();
    }

    /**
     * Starts playback of the item just loaded. A position saved under the title (anything but -1)
     * opens PositionDlg and play waits for the answer: yes plays and jumps to the saved time, no
     * plays from the start. With nothing saved it plays at once. Each path then shows the
     * controller.
     */
    private void seekToPosition() {

        long currentPos = getCurrentPosition(title);
        if(currentPos != -1){
            PositionDlg dlg = new PositionDlg(this, currentPos, new PositionDlg.PositionDlgListener() {
                @Override
                public void OnNoClick(Dialog dialog) {
                    mMediaPlayer.play();
                    showControllerView();
                }

                @Override
                public void OnYesClick(Dialog dialog) {
                    mMediaPlayer.play();
                    mMediaPlayer.setTime(currentPos);
                    showControllerView();
                }
            });
            dlg.show();
        }else{
            mMediaPlayer.play();
            if(is_episode){
                showEpisodesDlg();
            }else {
                showMovieInfoDlg();
            }
        }
    }

    /**
     * Receives libVLC events for the current player; it is static and reaches the activity only
     * through a WeakReference, so the listener keeps no strong link to it.
     */
    public static class MediaPlayerListener implements MediaPlayer.EventListener {
        private WeakReference<VideoPlayVlcActivity> mOwner;

        public MediaPlayerListener(VideoPlayVlcActivity owner) {
            mOwner = new WeakReference<VideoPlayVlcActivity>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {

            VideoPlayVlcActivity activity = mOwner.get();

            switch (event.type) {
                // Playback started
                case MediaPlayer.Event.Playing:
                    if (activity.mMediaPlayer != null) {

                        // Track lists are read on the first Playing event of each item (playVideo
                        // sets both arrays back to null). showSettingDlg treats null as "no tracks".
                        if (activity.audioTracks == null && activity.subtitleTracks == null) {

                            activity.audioTracks = activity.mMediaPlayer.getAudioTracks();

                            activity.subtitleTracks = activity.mMediaPlayer.getSpuTracks();

                        }

                    }

                    break;
                // End of Media Reached
                case MediaPlayer.Event.EndReached:
                    // Releasing first saves the ended item and frees the player; then the next
                    // item plays, or on the last index the same item again, because selected_pos
                    // only advances below size - 1. Example: 3 movies at index 2 stay at 2.
                    activity.releaseMediaPlayer();
                    if(activity.is_episode){
                        if(activity.selected_pos < activity.episodeModels.size() - 1){
                            activity.setSelected_pos(activity.selected_pos + 1);
                        }
                        activity.playEpisode(activity.selected_pos);
                    }else {
                        if(activity.selected_pos < activity.movieModels.size() - 1){
                            activity.setSelected_pos(activity.selected_pos + 1);
                        }
                        activity.playMovie(activity.selected_pos);
                    }
                    break;
                case MediaPlayer.Event.EncounteredError:
                    // Shows the def_lay image over the video; playVideo hides it again when the
                    // next item is built.
                    activity.def_lay.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every index change goes through here, so the episode dialog's highlight and heading stay in
     * step.
     */
    private void setSelected_pos(int selected_pos){
        this.selected_pos = selected_pos;
        if(is_episode){
            if(episodesDlgFragment != null) episodesDlgFragment.setEpisode_pos(selected_pos);
        }
    }
    /**
     * Loads movie pos: releases the old player, builds the stream URL from the model, the saved
     * username and password and the M3U flag, keeps the name as title for resuming and for the
     * controller, and keeps the icon for the info dialog.
     */
    private void playMovie(int pos){
        releaseMediaPlayer();
        cont_url = Constants.getMovieUrl(movieModels.get(pos), preferenceHelper.getSharedPreferenceUsername(), preferenceHelper.getSharedPreferencePassword(), preferenceHelper.getSharedPreferenceISM3U());
        title = movieModels.get(pos).getName();
        movieInfoDlgFragment.setMovie_name(title);
        image_url = movieModels.get(pos).getStream_icon();
        playVideo(cont_url);
    }
    /**
     * Episode counterpart of playMovie; it stores the title before building the URL and keeps no
     * icon.
     */
    private void playEpisode(int pos){
        releaseMediaPlayer();
        title = episodeModels.get(pos).getTitle();
        cont_url = Constants.getSeriesUrl(episodeModels.get(pos), preferenceHelper.getSharedPreferenceUsername(), preferenceHelper.getSharedPreferencePassword(), preferenceHelper.getSharedPreferenceISM3U());
        playVideo(cont_url);
    }

    /**
     * Builds a new LibVLC and MediaPlayer for url, attaches the surfaces and ends in
     * seekToPosition. Callers release any previous player first, and onResume calls it only when
     * libvlc is null.
     */
    private void playVideo(String url) {
        if(def_lay.getVisibility() == View.VISIBLE) def_lay.setVisibility(View.GONE);
        toggleFullscreen(true);
        audioTracks = null;
        subtitleTracks = null;
        try {
            final ArrayList<String> args = new ArrayList<>();
            args.add("--aout=opensles");
            args.add("--audio-time-stretch"); // time stretching
            args.add("-vvv"); // verbosity
            args.add("0");
            args.add("--subsdec-encoding");
            libvlc = new LibVLC(this, args);
            mMediaPlayer = new MediaPlayer(libvlc);
            mMediaPlayer.setEventListener(mPlayerListener);

            // Each item starts with a ratio equal to the screen size, the same value as the Fill
            // choice in showResolutionDlg.
            mMediaPlayer.setAspectRatio(MyApp.SCREEN_WIDTH+":"+MyApp.SCREEN_HEIGHT);
            final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
            // Video and subtitle surfaces and the window size are set before attachViews, which
            // binds them to this player's video output.
            vlcVout.setVideoView(surfaceView);
            if(remote_subtitles_surface != null){
                vlcVout.setSubtitlesView(remote_subtitles_surface);
            }
            vlcVout.setWindowSize(mWidth,mHeight);
            vlcVout.addCallback(this);
            vlcVout.attachViews();
            Log.e("VideoPlay",url);
            Media media = new Media(libvlc, Uri.parse(url));
            mMediaPlayer.setMedia(media);
            // The player keeps its own hold on the media.
            media.release();
            seekToPosition();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error in creating player!", Toast.LENGTH_LONG).show();
        }
    }

    private void checkAddedRecent(PositionModel pos){
        List<PositionModel> sharedPreferencePositionModel = preferenceHelper.getSharedPreferencePositionModel();
        Iterator<PositionModel> iter = sharedPreferencePositionModel.iterator();

        while (iter.hasNext()) {
            PositionModel saved = iter.next();

            if (saved.getName().equals(pos.getName()))
                iter.remove();
        }
    }

    /**
     * Single teardown path for the current item. It returns at once when libvlc is null, so a
     * second call, as the episode listener's release followed by playEpisode's, does nothing.
     */
    private void releaseMediaPlayer() {
        if (libvlc == null)
            return;
        if (mMediaPlayer != null) {
            // More than a minute left counts as unfinished: the position goes first in the saved
            // list and to ContinueWatching. Example: 10 of 60 minutes gives time 600000 and length
            // 3600000; 600000 + 60000 < 3600000, and pro is 600000 * 100 / 3600000 = 16.
            if (mMediaPlayer.getTime() + (60 * 1000) < mMediaPlayer.getLength()) {
                PositionModel pos = new PositionModel();
                pos.setName(title);
                pos.setPro((int)(mMediaPlayer.getTime()*100/mMediaPlayer.getLength()));
                pos.setTime(mMediaPlayer.getTime());

                List<PositionModel> sharedPreferencePositionModel = preferenceHelper.getSharedPreferencePositionModel();
                Iterator<PositionModel> iter = sharedPreferencePositionModel.iterator();

                // Removes earlier entries with exactly the same title, so each title keeps one
                // saved position, newest at index 0.
                while (iter.hasNext()) {
                    PositionModel saved = iter.next();

                    if (saved.getName().equals(pos.getName()))
                        iter.remove();
                }

                sharedPreferencePositionModel.add(0,pos);
                preferenceHelper.setSharedPreferencePositionModel(sharedPreferencePositionModel);
                ContinueWatching.push(getApplicationContext(),
                        title,
                        mMediaPlayer.getTime(),
                        mMediaPlayer.getLength());
            } else if (mMediaPlayer.getLength() > 0) {
                ContinueWatching.push(getApplicationContext(),
                        title,
                        mMediaPlayer.getLength(),
                        mMediaPlayer.getLength());
            }
            // Stop and detach the views before the player and libvlc are released, so the native
            // player no longer draws into surfaces the activity still owns.
            mMediaPlayer.stop();
            final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
            vlcVout.removeCallback(this);
            vlcVout.detachViews();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        holder = null;
        libvlc.release();
        libvlc = null;
    }

    @Override
    public void onSurfacesCreated(IVLCVout ivlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout ivlcVout) {

    }

    /**
     * Resets both saved track indexes to 0, so the next session preselects the first audio and
     * subtitle entry, then frees the player and drops pending ticks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        SharedPreferences pref = getSharedPreferences("PREF_AUDIO_TRACK", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("AUDIO_TRACK", 0);
        editor.apply();

        SharedPreferences subPref = getSharedPreferences("PREF_SUB_TRACK", Context.MODE_PRIVATE);
        SharedPreferences.Editor subEditor = subPref.edit();
        subEditor.putInt("SUB_TRACK", 0);
        subEditor.apply();

        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Releasing here saves the position and frees libVLC while the activity is hidden; clearing
     * the handler stops pending hide countdowns.
     */
    @Override
    public void onPause() {
        super.onPause();
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * After onCreate the item has already started, so libvlc is set and nothing is rebuilt; only a
     * resume after a release replays cont_url, and that replay asks again about the saved
     * position.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The player released in onPause is built again for the item that played.
        if (libvlc == null) playVideo(cont_url);
    }

    /**
     * Same release as onPause, done before super runs.
     */
    @Override
    public void onUserLeaveHint() {
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }


    /**
     * toggle fullscreen
     *
     * @param fullscreen fullscreen mode
     */
    private void toggleFullscreen(boolean fullscreen) {
        // Adds or removes FLAG_FULLSCREEN on the window attributes; setAttributes applies the
        // change. playVideo calls it with true for every item.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    /**
     * Shows the controller for the current mode if it is hidden and returns true; returns false
     * when it already shows, so dispatchKeyEvent passes the key to super instead of consuming it.
     */
    private boolean showControllerView() {

        if(is_episode){
            if (episodesDlgFragment == null || !episodesDlgFragment.isShowing()) {
                showEpisodesDlg();
                return true;
            }
        }else {
            if (movieInfoDlgFragment == null || !movieInfoDlgFragment.isShowing()) {
                showMovieInfoDlg();
                return true;
            }
        }
        return false;
    }

    /**
     * Each show restarts the five-second hide countdown; the is_episode test keeps the call away
     * from the controller that is never built in movie mode.
     */
    private void showEpisodesDlg(){
        if (is_episode) {
            episodesDlgFragment.show();
            updateEpisodeTimer();
        }
    }

    private void showMovieInfoDlg(){
        if (!is_episode) {
            movieInfoDlgFragment.show();
            updateTimer();
        }
    }

    /**
     * Opens the info dialog with the current title, the intent's description and the icon stored
     * by playMovie.
     */
    private void showInfoDlg(){
        new MovieInfoDlg(this,title,description,image_url).show();
    }

    /**
     * Lists the current item's audio tracks by name. The saved preference is an index into
     * audioTracks, not a track id; OK stores the index and passes that entry's id to the player.
     * Example: choosing the second entry stores 1 and sets audioTracks[1].id.
     */
    private void showAudioTracksList() {
        // The controllers' buttons come here directly: a media without tracks is told so.
        if (audioTracks == null || audioTracks.length == 0) {
            Toast.makeText(getApplicationContext(), R.string.no_audio, Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.audio_track);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < audioTracks.length; i++) {
            titles.add(audioTracks[i].name);
        }
        String[] array = titles.toArray(new String[0]);
        SharedPreferences pref = getSharedPreferences("PREF_AUDIO_TRACK", Context.MODE_PRIVATE);
        int a_pos = pref.getInt("AUDIO_TRACK", 0);
        // selected_item is shared by the audio, subtitle and ratio dialogs: it starts at the
        // checked item, so OK without a tap keeps that one.
        selected_item = a_pos;
        builder.setSingleChoiceItems(array, a_pos, (dialogInterface, i) -> {
            selected_item = i;
        });
        builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("AUDIO_TRACK", selected_item);
            editor.apply();
            mMediaPlayer.setAudioTrack(audioTracks[selected_item].id);

        });
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Subtitle counterpart of the audio list with its own preference key; commit writes the index
     * synchronously, which the lint suppression on the method allows.
     */
    @SuppressLint("ApplySharedPref")
    private void showSubTracksList() {
        if (subtitleTracks == null || subtitleTracks.length == 0) {
            Toast.makeText(getApplicationContext(), R.string.no_subtitle, Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.subtitle);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < subtitleTracks.length; i++) {
            titles.add(subtitleTracks[i].name);
        }
        String[] array = titles.toArray(new String[0]);
        SharedPreferences pref = getSharedPreferences("PREF_SUB_TRACK", Context.MODE_PRIVATE);
        int s_pos = pref.getInt("SUB_TRACK", 0);
        selected_item = s_pos;
        builder.setSingleChoiceItems(array, s_pos, (dialogInterface, i) -> {
            selected_item = i;
        });
        builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("SUB_TRACK", selected_item);
            editor.commit();
            mMediaPlayer.setSpuTrack(subtitleTracks[selected_item].id);

        });
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    @Override
    public boolean aspectRatioClicked() {
        return false;
    }

    /**
     * One tick: decrements maxTime and posts mTicker again one second of uptime from now.
     */
    private void runNextTicker() {

        maxTime--;

        final long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, next);

    }
    /**
     * One tick of the episode countdown: decrements hide_time and posts episodeTicker again one
     * second later.
     */
    private void runNextEpisodeTicker() {

        hide_time--;

        final long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(episodeTicker, next);

    }

    @Override
    public void toggleFullScreen() {

    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    // The controllers ask these while no player exists too (released until the next item or
    // onResume): 0 and not playing then.
    @Override
    public long getDuration() {
        // Both return milliseconds from the player.
        return mMediaPlayer != null ? mMediaPlayer.getLength() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getTime() : 0;
    }

    @Override
    public void seekTo(int pos) {
        mMediaPlayer.setTime(pos);
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void start() {
        mMediaPlayer.play();
    }

    @Override
    public String getParentTitle() {
        return null;
    }

    @Override
    public String getNowTitle() {
        return null;
    }

    @Override
    public String getCurrentDescription() {
        return null;
    }

    @Override
    public String getNextDescription() {
        return null;
    }

    @Override
    public void resume() {
        mMediaPlayer.play();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean audioTrackClicked() {
        return false;
    }

    @Override
    public boolean subtitleTrackClicked() {
        return false;
    }

    @Override
    public boolean audioDelayClicked() {
        return false;
    }

    @Override
    public boolean favoriteClicked() {
        return false;
    }

    /**
     * Every call is one 30 s seek whatever the argument, and true reports it handled.
     */
    @Override
    public boolean fastForward(int i) {
        seekForward();
        return true;
    }

    @Override
    public boolean rewind(int i) {
        seekRewind();
        return true;
    }

    /**
     * Every press jumps exactly 30 s, because seekStep is reset to 0 at the end. The only clamp is
     * to 10 ms before the end, and it applies when less than 30 s is left.
     */
    @Override
    public void seekForward() {
        if (mMediaPlayer != null) {
            long position = mMediaPlayer.getTime();

            long length = mMediaPlayer.getLength();

            seekStep += 30;

            // Example: at 100000 ms of 120000, 130000 passes the length, so the player goes to
            // 119990; at 50000 it goes to 80000.
            if (length < seekStep * 1000 + position)
                mMediaPlayer.setTime(length - 10);
            else
                mMediaPlayer.setTime(position + seekStep * 1000L);
            seekStep = 0;
        }
    }

    /**
     * Jumps 30 s back, going to 1 ms when less than 30 s have played. Example: from 45000 to
     * 15000; from 20000 to 1.
     */
    @Override
    public void seekRewind() {
        if (mMediaPlayer != null) {
            long position = mMediaPlayer.getTime();

            seekStep += 30;

            if (position < seekStep * 1000)
                mMediaPlayer.setTime(1);
            else
                mMediaPlayer.setTime(position - seekStep * 1000L);
            seekStep = 0;
        }
    }

    /**
     * Settings menu opened by the MENU, F1 and red keys; type is the index into pkg_datas.
     * Subtitle and audio entries check for missing or empty track lists before opening the track
     * dialogs; the delay entry opens OSDDlg and starts its dismissal countdown.
     */
    private void showSettingDlg() {
        PackageDlg dlg = new PackageDlg(this, wordModels.getSelect_menu(), pkg_datas, (dialog, type) -> {
            dialog.dismiss();
            switch (type) {
                case 0:
                    if(subtitleTracks != null){
                        if(subtitleTracks.length > 0){
                            showSubTracksList();
                        }else {
                            Toast.makeText(getApplicationContext(), R.string.no_subtitle, Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), R.string.no_subtitle, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    if(audioTracks != null){
                        if(audioTracks.length > 0){
                            showAudioTracksList();
                        }else {
                            Toast.makeText(getApplicationContext(), R.string.no_audio, Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), R.string.no_audio, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 2:
                    showResolutionDlg();
                    break;
                case 3:
                    // The dialog works in seconds and delay_time holds them times 1000: choosing 2
                    // stores 2000 and sends it to setAudioDelay, and the next opening starts at
                    // 2000 / 1000 = 2. Nothing changes while no player exists.
                    osdDlg = new OSDDlg(this, (delay_time / 1000),(osdDialog, delaySeconds) -> {
                        if (mMediaPlayer != null) {
                            delay_time = (delaySeconds * 1000);
                            mMediaPlayer.setAudioDelay(delay_time);
                        }
                    });
                    osdDlg.show();
                    delayTimer();
                    break;
            }
        });
        dlg.show();
    }

    /**
     * Restarts the dismissal countdown for osdDlg after dropping the pending tick; it runs only
     * when the dialog opens, so the dialog closes about five seconds after opening.
     */
    private void delayTimer() {
        handler.removeCallbacks(delayTicker);

        updateDelayTimer();
    }

    /**
     * Same five-tick countdown as startTimer, ending in dismissing osdDlg if it still shows.
     */
    private void updateDelayTimer() {
        delay_max = 5;
        delayTicker = () -> {
            Log.e("delay_time", "" + delay_max);
            if (delay_max < 1) {
                if (osdDlg.isShowing()) {
                    osdDlg.dismiss();
                }
            } else {
                runNextDelayTicker();
            }
        };

        delayTicker.run();
    }

    private void runNextDelayTicker() {

        delay_max--;

        final long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(delayTicker, next);

    }

    /**
     * Returns the saved time for name, ignoring case, from the first match; -1 means nothing
     * saved, which seekToPosition takes as starting from the beginning. releaseMediaPlayer inserts
     * newest first, so an earlier match is a later save.
     */
    private long getCurrentPosition(String name){
        List<PositionModel> sharedPreferencePositionModel = preferenceHelper.getSharedPreferencePositionModel();
        for (PositionModel object: sharedPreferencePositionModel) {
            if (object.getName().equalsIgnoreCase(name)) {
                return object.getTime();
            }
        }
        return -1;
    }

    /**
     * Acts on key down only; key up and keys not consumed below go to super. Any exception from a
     * case, such as a media key while mMediaPlayer is null, is printed and the event still goes to
     * super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyevent) {
        try {
            if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {

                int key_code = keyevent.getKeyCode();
                switch(key_code){
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // Play/pause toggles and is always consumed; the separate play and pause
                        // keys act and then also reach super.
                        if(mMediaPlayer.isPlaying()){
                            mMediaPlayer.pause();
                        }else {
                            mMediaPlayer.play();
                        }
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        mMediaPlayer.play();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        mMediaPlayer.pause();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        // The first fast-forward or rewind press shows the hidden controller and
                        // seeks at once; with the controller already up the key goes to super
                        // instead.
                        if(showControllerView()){
                            seekForward();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        if(showControllerView()){
                            seekRewind();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_F1:
                    case KeyEvent.KEYCODE_PROG_RED:
                        showSettingDlg();
                        break;

                    case KeyEvent.KEYCODE_BACK:
                        // Back saves the position and frees the player before finishing; the event
                        // then still reaches super.
                        releaseMediaPlayer();
                        finish();
                        break;

                    case KeyEvent.KEYCODE_1:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // Number 1 and the D-pad only bring up the hidden controller and are
                        // consumed then; once it shows, they pass to super.
                        if(showControllerView()){
                            return true;
                        }
                        break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return super.dispatchKeyEvent(keyevent);
    }

    /**
     * OK stores the chosen index in current_resolution and applies the matching ratio to the
     * current player; cancel changes nothing.
     */
    private void showResolutionDlg() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Resolution");
        selected_item = current_resolution;
        builder.setSingleChoiceItems(resolutions, current_resolution, (dialogInterface, i) -> selected_item = i);
        builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            current_resolution = selected_item;
            Log.e("selected_item",""+selected_item);
            switch (selected_item){
                case 0:
                    // Fill forces a ratio equal to the screen, for example 1920:1080 on a 1920 by
                    // 1080 screen, so the picture takes the screen's shape.
                    mMediaPlayer.setAspectRatio(MyApp.SCREEN_WIDTH+":"+MyApp.SCREEN_HEIGHT);
                    break;
                case 2:
                    mMediaPlayer.setAspectRatio("16:9");
                    break;
                case 1:
                    // Default passes null, clearing the forced ratio and leaving the media's own.
                    mMediaPlayer.setAspectRatio(null);
                    break;
                case 3:
                    mMediaPlayer.setAspectRatio("16:10");
                    break;
                case 4:
                    mMediaPlayer.setAspectRatio("4:3");
                    break;
                case 5:
                    mMediaPlayer.setAspectRatio("3:2");
                    break;
            }
        });
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
