/*
 * Plays one movie or series episode at a time from a list chosen by intent extras, building a
 * fresh ExoPlayer for each item and moving on to the next item when one ends. onCreate picks
 * episode or movie mode and wires an on-screen controller. The controller's numbered actions seek,
 * step through the list, or open track, aspect and info dialogs. onCreate then calls playEpisode
 * or playMovie, which build the stream URL and hand it to playVideo. playVideo sets up optional
 * DRM, adaptive track selection and ads, prepares the source and asks whether to resume from a
 * stored position. Player teardown goes through releaseMediaPlayer, which saves the watch position
 * to preferences. A Handler drives one-second countdowns that hide the controller and the
 * audio-delay dialog after about five seconds.
 */
package app.talnovex.player.activity.movie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.talnovex.player.MediaPlayerControl;
import app.talnovex.player.R;
import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.activity.series.ShowEpisodesControllerView;
import app.talnovex.player.apps.Constants;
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

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DebugTextViewHelper;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import es.dmoral.toasty.Toasty;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Implements MediaPlayerControl so the episode and movie controllers can read the position and
 * duration and drive play, pause and seeking; several of its callbacks return fixed values.
 */
public class VideoPlayExoActivity extends BaseActivity implements MediaPlayerControl {
    AppInfoModel appInfoModel;
    PreferenceHelper preferenceHelper;
    WordModels wordModels;
    private List<EpisodeModel> episodeModels;
    private List<MovieModel> movieModels;
    /**
     * Labels for the aspect dialog; the index is what applyResolution switches on, and index 0
     * (Fill) matches the resize mode that onCreate sets.
     */
    String[] resolutions={"Fill", "Default", "16:9", "16:10", "4:3", "3:2"};
    /**
     * Index into resolutions that is in effect now; selected_item holds the row tapped in the
     * dialog until OK copies it here.
     */
    int current_resolution=0;
    Handler handler;
    PlayerView playerView;
    ImageView app_video_replay_icon, def_lay;
    FrameLayout video_surface_frame;
    String cont_url="", title="", description="", image_url="";
    /**
     * seekStep is raised and cleared within each seek call, selected_item is the pending dialog
     * row, and hide_time counts the seconds left before the episode controller hides.
     */
    int seekStep=0, selected_item=0, hide_time;
    /**
     * Set once from the intent. It decides which controller, list and play method every later call
     * uses.
     */
    private boolean is_episode=false;
    /**
     * Index of the playing item in episodeModels or movieModels; change it through setSelected_pos
     * so the episode controller stays in step.
     */
    private int selected_pos=0;
    /**
     * Seconds left before the movie controller (maxTime) or the audio-delay dialog (delay_max) is
     * hidden.
     */
    int maxTime, delay_max;
    /**
     * Only the controller that matches is_episode is built; the lifecycle methods use the matching
     * one without a null check.
     */
    private ShowEpisodesControllerView episodesDlgFragment=null;
    private ShowMovieInfoControllerView movieInfoDlgFragment=null;
    private OSDDlg osdDlg;
    TextView debugTextView;
    private DebugTextViewHelper debugViewHelper;
    Activity activity;
    /**
     * Self-reposting countdown runnables. Each is rebuilt when its countdown restarts, so the old
     * instance has to be removed from the handler first.
     */
    Runnable mTicker;
    Runnable episodeTicker, delayTicker;
    /**
     * Cookie manager that accepts cookies only from the server that sent them, set up once in the
     * static block.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    /**
     * Shared by every instance and passed to the media data source factory, so downloads feed the
     * bandwidth estimate that adaptive track selection reads.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private DataSource.Factory mediaDataSourceFactory;
    public SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Track selector settings and start position survive recreation through onSaveInstanceState;
     * releaseMediaPlayer refreshes them from the live player before it is freed.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Last track group set seen by onTracksChanged. It is compared by reference, so the
     * unsupported-track toasts fire once per new set.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    private boolean startAutoPlay;
    private int startWindow;
    private long startPosition;
    private MediaSource mediaSource;
    String url;
    List<String> pkg_datas;
    @Nullable
    private FrameworkMediaDrm mediaDrm;
    /**
     * Passed to every media source factory in buildMediaSource; it stays null while the intent
     * carries no DRM extras.
     */
    @Nullable private DefaultDrmSessionManager drmSessionManager = null;
    // Audio delay in milliseconds
    private long delay_time;
    // Saved instance state keys.
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    private static final String KEY_AUTO_PLAY = "auto_play";
    // intent extra parameter names
    public static final String DRM_SCHEME_EXTRA = "drm_scheme";
    public static final String DRM_LICENSE_URL_EXTRA = "drm_license_url";
    public static final String DRM_KEY_REQUEST_PROPERTIES_EXTRA = "drm_key_request_properties";
    public static final String DRM_MULTI_SESSION_EXTRA = "drm_multi_session";
    public static final String PREFER_EXTENSION_DECODERS_EXTRA = "prefer_extension_decoders";
    //intent extra for UUID
    private static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
    // Intent extra holding the ad tag URI.
    public static final String AD_TAG_URI_EXTRA = "ad_tag_uri";
    // Intent extra naming the adaptive track selection algorithm: "default" or "random".
    public static final String ABR_ALGORITHM_EXTRA = "abr_algorithm";
    /**
     * Values accepted for ABR_ALGORITHM_EXTRA. An absent extra counts as the default, and any
     * other value stops playback with a toast.
     */
    private static final String ABR_ALGORITHM_DEFAULT = "default";
    private static final String ABR_ALGORITHM_RANDOM = "random";
    // Ads
    private Uri loadedAdTagUri;
    private ViewGroup adUiViewGroup;
    private AdsLoader adsLoader;

    static {
        // CookiePolicy.ACCEPT_ORIGINAL_SERVER rejects cookies whose domain does not match the
        // responding host.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);
        activity=this;
        handler=new Handler();
        preferenceHelper=new PreferenceHelper(this);
        // The word model for the saved language index supplies every label and dialog title used
        // in this activity.
        appInfoModel=preferenceHelper.getSharedPreferenceAppInfo();
        wordModels=appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();
        // Settings menu labels. Their order fixes the positions handled in showSettingDlg: 0
        // subtitles, 1 audio track, 2 screen ratio, 3 audio delay.
        pkg_datas=new ArrayList<>();
        pkg_datas.add(wordModels.getSubtitle());
        pkg_datas.add(wordModels.getAudio_track());
        pkg_datas.add(wordModels.getScreen_ratio());
        pkg_datas.add(wordModels.getAudio_delay());
        video_surface_frame=findViewById(R.id.video_surface_frame);
        app_video_replay_icon=findViewById(R.id.app_video_replay_icon);
        playerView = findViewById(R.id.player_view);
        debugTextView = findViewById(R.id.debug_text_view);
        // Hardware volume keys adjust the media stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Built once with the bandwidth meter; buildMediaSource uses it for every stream type.
        mediaDataSourceFactory = buildDataSourceFactory(true);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);
        // After recreation, restore the track choices and start position written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
            startAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
            startWindow = savedInstanceState.getInt(KEY_WINDOW);
            startPosition = savedInstanceState.getLong(KEY_POSITION);
        } else {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
            // Fresh start: autoplay on, window and position unset.
            clearStartPosition();
        }
        video_surface_frame.setOnClickListener(v -> onVideoSurfaceClick(v));
        def_lay=findViewById(R.id.def_lay);
        is_episode=getIntent().getBooleanExtra("is_episode", false);
        boolean is_all=getIntent().getBooleanExtra("is_all", false);
        if(is_episode){
            // M3U sources look episodes up by the series and season names in the intent; otherwise
            // the episode list stored in preferences is used.
            if(preferenceHelper.getSharedPreferenceISM3U()){
                episodeModels= MyApp.getEpisodesBySeason(getIntent().getStringExtra("series_name"), getIntent().getStringExtra("season_name"));
            }
            else{
                episodeModels=preferenceHelper.getSharedPreferenceCurrentEpisodes();
            }
            episodesDlgFragment=new ShowEpisodesControllerView(this, episodeModels, selected_pos, false);
            episodesDlgFragment.setMediaPlayer(this);
            // Any focus change inside the episode controller restarts its five-second hide
            // countdown.
            episodesDlgFragment.setFocusedEventListener(()->{
                updateEpisodeTimer();
            });
            // Picking the episode that is already playing only closes the list; a different one
            // replaces the player.
            episodesDlgFragment.setSelectedEpisodeListener((int position) -> {
                episodesDlgFragment.hide();
                if(selected_pos!=position) {
                    setSelected_pos(position);
                    releaseMediaPlayer();
                    playEpisode(position);
                }
            });
            // Controller action codes: 1 forward 30 s, 2 next episode, 3 back 30 s, 4 previous
            // episode, 5 audio tracks, 6 subtitles, 7 aspect dialog, 8 pause.
            episodesDlgFragment.setSelectedEventListener(action -> {
                switch (action){
                    case 1: seekForward();break;
                    // Next wraps around: with 10 episodes, position 9 goes to 0.
                    case 2: if(selected_pos<(episodeModels.size()-1))
                        setSelected_pos(selected_pos+1);
                    else setSelected_pos(0);
                        playEpisode(selected_pos);
                        episodesDlgFragment.initSeekBar();
                        episodesDlgFragment.hide();
                        break;
                    case 3: seekRewind();break;
                    // Previous wraps the other way: position 0 goes to the last index, size minus
                    // 1.
                    case 4: if(selected_pos>0)
                        setSelected_pos(selected_pos-1);
                    else setSelected_pos(episodeModels.size()-1);
                        playEpisode(selected_pos);
                        episodesDlgFragment.initSeekBar();
                        episodesDlgFragment.hide();
                        break;
                    case 5: showAudioTracksList();
                        episodesDlgFragment.hide(); break;
                    case 6: showSubTracksList();
                        episodesDlgFragment.hide();break;
                    case 7: showResolutionDlg(); break;
                    case 8: if(player!=null){
                        player.setPlayWhenReady(false);
                    }break;
                }
            });
            // The controller attaches over the video frame; onRestart attaches it again after
            // onStop or onPause removed its views.
            episodesDlgFragment.setAnchorView(video_surface_frame);
            // Starts at the episode index passed in the intent, or the first one.
            setSelected_pos(getIntent().getIntExtra("episode_pos", 0));
            playEpisode(selected_pos);
        }
        else{
            // title is still empty here. The controller is created before any movie is chosen;
            // playMovie names the movie in it.
            movieInfoDlgFragment=new ShowMovieInfoControllerView(this, title, false);
            movieInfoDlgFragment.setMediaPlayer(this);
            movieInfoDlgFragment.setFocusedEventListener(()->{
                updateTimer();
            });
            // Same action codes as the episode controller, except that 8 opens the movie info
            // dialog instead of pausing.
            movieInfoDlgFragment.setSelectedEventListener(action -> {
                switch (action){
                    case 1: seekForward();break;
                    case 2: if(selected_pos<(movieModels.size()-1))
                        setSelected_pos(selected_pos+1);
                    else setSelected_pos(0);
                        playMovie(selected_pos);
                        movieInfoDlgFragment.initSeekBar();
                        movieInfoDlgFragment.hide();
                        break;
                    case 3: seekRewind(); break;
                    case 4: if(selected_pos>0)
                        setSelected_pos(selected_pos-1);
                    else setSelected_pos(movieModels.size()-1);
                        playMovie(selected_pos);
                        movieInfoDlgFragment.initSeekBar();
                        movieInfoDlgFragment.hide();
                        break;
                    case 5: showAudioTracksList();
                        movieInfoDlgFragment.hide(); break;
                    case 6: showSubTracksList();
                        movieInfoDlgFragment.hide();break;
                    case 7: movieInfoDlgFragment.hide();
                        showResolutionDlg();
                        break;
                    case 8: showInfoDlg(); break;
                }
            });
            movieInfoDlgFragment.setAnchorView(video_surface_frame);
            // is_all plays through every movie; otherwise the list is the category passed in the
            // intent.
            if(is_all) movieModels= MyApp.getAllMovies();
            else movieModels=MyApp.getMovieByCategory((CategoryModel) getIntent().getSerializableExtra("category"));
            // Read once from the intent and shown by the info dialog for whichever movie in the
            // list is playing.
            description=getIntent().getStringExtra("description");
            setSelected_pos(getIntent().getIntExtra("movie_pos", 0));
            playMovie(selected_pos);
        }
    }

    /**
     * Menu opened by the menu, F1 or red key. Each choice closes the menu and opens one dialog, in
     * the order of pkg_datas.
     */
    private void showSettingDlg() {
        PackageDlg packageDlg=new PackageDlg(this, wordModels.getSelect_menu(), pkg_datas, new PackageDlg.DialogPackageListener() {
            @Override
            public void OnItemClick(Dialog dialog, int pos) {
                dialog.dismiss();
                switch (pos){
                    case 0: showSubTracksList(); break;
                    case 1: showAudioTracksList(); break;
                    case 2: showResolutionDlg();break;
                    // The delay dialog works in seconds while delay_time holds milliseconds: a
                    // choice of 2 stores 2000. The change is kept only while a player exists.
                    case 3: osdDlg=new OSDDlg(VideoPlayExoActivity.this, delay_time/1000, new OSDDlg.AudioDelayListener() {
                        @Override
                        public void OnDelayChange(Dialog dialog, long time) {
                            if(player!=null){
                                delay_time=time*1000;
                            }
                        }
                    });
                        osdDlg.show();
                        // Starts the five-second countdown that dismisses the delay dialog.
                        delayTimer();
                        break;
                }
            }
        });
        packageDlg.show();
    }
    private void delayTimer() {
        // Removes any running delay countdown before starting a new one, so two chains never count
        // down delay_max together.
        if(handler!=null && delayTicker!=null) handler.removeCallbacks(delayTicker);
        updateDelayTimer();
    }

    /**
     * The MediaPlayerControl play and pause calls map onto playWhenReady and need a built player.
     */
    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void resume() {
        player.setPlayWhenReady(true);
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
    public void toggleFullScreen() {

    }
    /**
     * Reports 0 until a player exists, so the controller can ask before playback starts.
     */
    @Override
    public long getDuration() {
        return player!=null? player.getDuration(): 0;
    }

    @Override
    public boolean isPlaying() {
        return player!=null && player.isPlaying();
    }
    /**
     * Buffer progress is not tracked and always reads 0.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }
    /**
     * Position in milliseconds, passed straight to the player.
     */
    @Override
    public void seekTo(int pos) {
        player.seekTo(pos);
    }

    /**
     * The remaining MediaPlayerControl callbacks return false or null; the actions this activity
     * handles arrive through the selected-event listeners set in onCreate.
     */
    @Override
    public boolean audioDelayClicked() {
        return false;
    }

    @Override
    public boolean subtitleTrackClicked() {
        return false;
    }

    @Override
    public boolean audioTrackClicked() {
        return false;
    }

    @Override
    public boolean aspectRatioClicked() {
        return false;
    }

    @Override
    public boolean favoriteClicked() {
        return false;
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
    public String getNowTitle() {
        return null;
    }

    @Override
    public String getParentTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean fastForward(int spSeek) {
        return false;
    }

    @Override
    public boolean rewind(int spSeek) {
        return false;
    }

    /**
     * Attached to each new player in playVideo. It moves to the next item when one ends, checks
     * new tracks for support, and tears the player down on error.
     */
    public class PlayerEventListener extends Player.DefaultEventListener {

        private final String LOG_TAG = PlayerEventListener.class.getSimpleName();

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // When an item ends the next one plays. On the last item selected_pos does not move,
            // so the same item starts again.
            if (playbackState == Player.STATE_ENDED) {
                releaseMediaPlayer();
                if(is_episode){
                    if(selected_pos<episodeModels.size()-1) setSelected_pos(selected_pos+1);
                    playEpisode(selected_pos);
                }
                else{
                    if(selected_pos<movieModels.size()-1) setSelected_pos(selected_pos+1);
                    playMovie(selected_pos);
                }
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            super.onPlaybackParametersChanged(playbackParameters);

            Log.d(LOG_TAG, "onPlaybackParametersChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Reference comparison: the support check runs only when the player reports a new
            // track group set.
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // The toast appears when video tracks exist but no renderer can play them;
                    // audio gets the same check below.
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_audio);
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }

        @Override
        public void onPlayerError(@NonNull ExoPlaybackException error) {
            // Any playback error releases the player, which also stores the watch position when it
            // qualifies.
            releaseMediaPlayer();
        }
    }


    /**
     * Builds the text for playback errors: the generic message, unless a renderer failed to set up
     * a decoder.
     */
    public class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        @NonNull
        public Pair<Integer, String> getErrorMessage(@NonNull ExoPlaybackException e) {
            String errorString = getStringFromRes(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // Without codec info no decoder could be queried or found. The message then
                    // says why and names the MIME type instead of a codec.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getStringFromRes(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getStringFromRes(
                                            R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getStringFromRes(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        // A decoder was found but failed to start, so the message names that
                        // codec.
                        errorString =
                                getStringFromRes(
                                        R.string.error_instantiating_decoder,
                                        decoderInitializationException.codecInfo.name);
                    }
                }
            }
            // The first value of the pair is 0 for every message.
            return Pair.create(0, errorString);
        }
    }

    /**
     * From API 24 an activity can stay visible while paused in multi-window mode, so the player is
     * released in onStop there; onPause covers older versions. Both also clear the controller
     * views and every pending countdown.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if(playerView!=null) playerView.onPause();
            Log.e("onStop", "exo player fragment");
            releaseMediaPlayer();
            if(is_episode){
                episodesDlgFragment.removeAllViews();
            }
            else{
                movieInfoDlgFragment.removeAllViews();
            }
            // A null token removes every pending callback and message, including all three
            // countdown tickers.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Back from another app: the controller's views and the player that onStop (or onPause)
        // took down come back for the item that played.
        if(is_episode) episodesDlgFragment.setAnchorView(video_surface_frame);
        else movieInfoDlgFragment.setAnchorView(video_surface_frame);
        // cont_url still holds the last item's URL, so the same item plays again and
        // seekToPosition offers any stored position.
        playVideo(cont_url);
    }

    @Override
    public void onPause() {
        super.onPause();
        // API 23 and below release here, with the same steps that onStop uses on newer versions.
        if (Util.SDK_INT <= 23) {
            if(playerView!=null) playerView.onPause();
            Log.e("onPause", "exo player fragment");
            releaseMediaPlayer();
            if(is_episode){
                episodesDlgFragment.removeAllViews();
            }
            else{
                movieInfoDlgFragment.removeAllViews();
            }
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These two calls capture state only from a live player; once it is released, the fields
        // keep what releaseMediaPlayer captured.
        updateTrackSelectorParameters();
        updateStartPosition();
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
        outState.putBoolean(KEY_AUTO_PLAY, startAutoPlay);
        outState.putInt(KEY_WINDOW, startWindow);
        outState.putLong(KEY_POSITION, startPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result means the request was cancelled and is ignored; a denial shows a toast
        // and stops playback.
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showToast(R.string.storage_permission_denied);
            releaseMediaPlayer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() closes the activity after the default back handling; onPause or onStop then run
        // the release steps.
        finish();
    }

    @Override
    public void onUserLeaveHint() {
        // Leaving for Home or another app releases playback at once, with the same cleanup as
        // onStop.
        releaseMediaPlayer();
        if(is_episode){
            episodesDlgFragment.removeAllViews();
        }
        else{
            movieInfoDlgFragment.removeAllViews();
        }
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }

    /**
     * Keeps the episode controller's highlighted episode in step; in movie mode only the field
     * changes.
     */
    private void setSelected_pos(int selected_pos) {
        this.selected_pos = selected_pos;
        if(is_episode && episodesDlgFragment!=null) episodesDlgFragment.setEpisode_pos(selected_pos);
    }

    /**
     * Called at the end of playVideo. The player is built with playWhenReady false, so playback
     * starts only here. With a stored position for this title a dialog asks whether to resume;
     * otherwise play begins and the controller shows.
     */
    private void seekToPosition() {
        // getCurrentPosition(title) returns -1 when nothing is stored, and each call reads the
        // stored list again.
        if(getCurrentPosition(title)!=-1){
            PositionDlg positionDlg=new PositionDlg(this, getCurrentPosition(title), new PositionDlg.PositionDlgListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    // Yes resumes at the stored millisecond position; No plays from the start.
                    // Both show the controller.
                    if(player!=null){
                        player.setPlayWhenReady(true);
                        player.seekTo(getCurrentPosition(title));
                        showControllerView();
                    }
                }

                @Override
                public void OnNoClick(Dialog dialog) {
                    if(player!=null){
                        player.setPlayWhenReady(true);
                    }
                    showControllerView();
                }
            });
            positionDlg.show();
        }
        else {
            player.setPlayWhenReady(true);
            if(is_episode) showEpisodesDlg();
            else showMovieInfoDlg();
        }
    }

    /**
     * Shows the current title and icon with the description that came in the intent.
     */
    private void showInfoDlg() {
        MovieInfoDlg movieInfoDlg=new MovieInfoDlg(this, title, description, image_url);
        movieInfoDlg.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Only key-down events are acted on; key-up events go straight to the default dispatch
            // below.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        onBackPressed();
                        break;
                    // Toggles between playing and paused.
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        this.player.setPlayWhenReady(!this.player.getPlayWhenReady());
                        break;
                    // The first press of these keys only opens the controller and is consumed;
                    // while it is open they pass through so the controller's views can handle
                    // navigation.
                    case KeyEvent.KEYCODE_1:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (showControllerView()) {
                            return true;
                        }else{
                            return super.dispatchKeyEvent(event);
                        }
                    // Rewind and fast-forward seek only on the press that opens the controller;
                    // while it is open the key passes through.
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        if (showControllerView()) {
                            seekRewind();
                            return true;
                        }else{
                            return super.dispatchKeyEvent(event);
                        }
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        if (showControllerView()) {
                            seekForward();
                            return true;
                        }else{
                            return super.dispatchKeyEvent(event);
                        }
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        return super.dispatchKeyEvent(event);
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        this.player.setPlayWhenReady(true);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        this.player.setPlayWhenReady(false);
                        break;
                    // Menu, F1 and the red key open the settings menu.
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_F1:
                    case KeyEvent.KEYCODE_PROG_RED:
                        showSettingDlg();
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception in the switch is printed, and the event still goes to the default
            // dispatch below.
            e.printStackTrace();
        }
        // Keys that break out of the switch also reach the default dispatch, so focused views see
        // them too.
        return super.dispatchKeyEvent(event);
    }
    // Static entry points used by the shared listener ResolutionDialogListener.
    public static void onResolutionItemClick(VideoPlayExoActivity activity, DialogInterface dialog, int which) {
        activity.setResolutionChoice(dialog, which);
    }

    public static void onResolutionOkClick(VideoPlayExoActivity activity, DialogInterface dialog, int which) {
        activity.applyResolution(dialog, which);
    }

    private void setResolutionChoice(DialogInterface dialog, int which) {
        // Stores the tapped row only; nothing changes until OK.
        selected_item = which;
    }

    /**
     * Row to resize mode: Fill to FILL, Default and 16:9 to FIT, 16:10 to FIXED_WIDTH, 4:3 to
     * FIXED_HEIGHT, 3:2 to ZOOM. Out-of-range rows leave the mode as it is.
     */
    private void applyResolution(DialogInterface dialog, int which) {
        current_resolution=selected_item;
        switch (current_resolution){
            case 0: playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);break;
            case 1: case 2: playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);break;
            case 3: playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);break;
            case 4: playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);break;
            case 5: playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        }
        // Only the episode controller shows the chosen label.
        if(is_episode) episodesDlgFragment.setTextResolution(resolutions[selected_item]);
        showControllerView();
    }

    /**
     * Cancel passes no listener, so it closes the dialog and current_resolution stays as it was.
     */
    private void showResolutionDlg() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Resolution");
        // OK without a tap keeps the checked row.
        selected_item = current_resolution;
        builder.setSingleChoiceItems(resolutions, current_resolution, this::setResolutionChoice);
        builder.setPositiveButton(wordModels.getOk(), this::applyResolution);
        builder.setNegativeButton(wordModels.getCancel(), null);
        AlertDialog dialog= builder.create();
        // When the dialog closes, the same no-focus and immersive flags are set on its window.
        dialog.setOnDismissListener(dismissedDialog -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });
        // Show the dialog without focus so the immersive flags stay applied, then make it focusable.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Returns true only when this call opened the controller, and false when it was already
     * showing; dispatchKeyEvent relies on this to decide whether to consume the key.
     */
    private boolean showControllerView() {
        boolean opened=false;
        if(is_episode){
            if(episodesDlgFragment!=null && episodesDlgFragment.isShowing()){
                opened=false;
            }
            else{
                showEpisodesDlg();
                opened=true;
            }
        }
        else{
            if(movieInfoDlgFragment!=null && movieInfoDlgFragment.isShowing()){
                opened=false;
            }
            else{
                showMovieInfoDlg();
                opened=true;
            }
        }
        return opened;
    }

    // Static entry point used by the shared click listener ScreenClickListener.
    public static void handleVideoSurfaceClick(VideoPlayExoActivity activity, View view) {
        activity.onVideoSurfaceClick(view);
    }

    /**
     * Tapping the video toggles the controller for the current mode.
     */
    private void onVideoSurfaceClick(View v) {
        if(is_episode){
            if (episodesDlgFragment != null && episodesDlgFragment.isShowing()) {
                episodesDlgFragment.hide();
            }
            else showEpisodesDlg();
        }
        else{
            if (movieInfoDlgFragment != null && movieInfoDlgFragment.isShowing()) {
                movieInfoDlgFragment.hide();
            }
            else showMovieInfoDlg();
        }
    }

    /**
     * Showing the movie controller also restarts its five-second hide countdown.
     */
    private void showMovieInfoDlg() {
        if(!is_episode){
            movieInfoDlgFragment.show();
            updateTimer();
        }
    }

    /**
     * Removing the old ticker first keeps a single chain running; two chains would share maxTime
     * and hide the controller early.
     */
    private void updateTimer() {
        handler.removeCallbacks(mTicker);
        startTimer();
    }

    /**
     * Showing the episode controller also restarts its five-second hide countdown.
     */
    private void showEpisodesDlg() {
        if(is_episode){
            episodesDlgFragment.show();
            updateEpisodeTimer();
        }
    }

    /**
     * Releases the current player, then builds the episode URL from the episode, the stored
     * username and password, and the M3U flag.
     */
    private void playEpisode(int pos) {

        releaseMediaPlayer();
        title=episodeModels.get(pos).getTitle();
        cont_url=Constants.getSeriesUrl(episodeModels.get(pos), preferenceHelper.getSharedPreferenceUsername(), preferenceHelper.getSharedPreferencePassword(), preferenceHelper.getSharedPreferenceISM3U());
        playVideo(cont_url);
    }

    private void playVideo(String url) {
        // Hides the def_lay image once any item starts.
        if(def_lay.getVisibility()==View.VISIBLE) def_lay.setVisibility(View.GONE);
        releaseMediaPlayer();
        try {
            // releaseMediaPlayer has just cleared player, so this branch builds a new player on
            // every call.
            if (player == null) {
                // Activity args
                Intent intent=getIntent();
                MediaSource[] mediaSources=new MediaSource [1];
                String[] extensions=new String[1];
                Uri[] uris=new Uri[1];
                uris[0] = Uri.parse(url);
                // DRM is set up only when the intent names a scheme, either by name or by UUID.
                if (intent.hasExtra(DRM_SCHEME_EXTRA) || intent.hasExtra(DRM_SCHEME_UUID_EXTRA)) {
                    String drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL_EXTRA);
                    String[] keyRequestPropertiesArray = intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES_EXTRA);
                    boolean multiSession = intent.getBooleanExtra(DRM_MULTI_SESSION_EXTRA, false);
                    int errorStringId = R.string.error_drm_unknown;
                    // DRM needs API 18; below it the only message left is that DRM is not
                    // supported.
                    if (Util.SDK_INT < 18) {
                        errorStringId = R.string.error_drm_not_supported;
                    } else {
                        try {
                            // drm_scheme wins when both scheme extras are present. Util.getDrmUuid
                            // accepts a UUID string or a known scheme name and returns null
                            // otherwise.
                            String drmSchemeExtra = intent.hasExtra(DRM_SCHEME_EXTRA) ? DRM_SCHEME_EXTRA : DRM_SCHEME_UUID_EXTRA;
                            UUID drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra));

                            if (drmSchemeUuid == null) {
                                errorStringId = R.string.error_drm_unsupported_scheme;
                            } else {
                                drmSessionManager = buildDrmSessionManagerV18(drmSchemeUuid, drmLicenseUrl, keyRequestPropertiesArray, multiSession);
                            }
                        } catch (UnsupportedDrmException e) {
                            // The exception's reason picks between the unsupported-scheme and
                            // unknown messages.
                            errorStringId = e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                                    ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown;
                        }
                    }
                    // Without a session manager the chosen message is shown and nothing is
                    // prepared.
                    if (drmSessionManager == null) {
                        showToast(errorStringId);
                        releaseMediaPlayer();
                        return;
                    }
                }
                // Pick the adaptive track selection algorithm.
                String abrAlgorithm = intent.getStringExtra(ABR_ALGORITHM_EXTRA);
                TrackSelection.Factory trackSelectionFactory;
                // A missing extra and "default" both give adaptive selection, while "random" picks
                // among tracks at random.
                if (abrAlgorithm == null || ABR_ALGORITHM_DEFAULT.equals(abrAlgorithm)) {
                    trackSelectionFactory = new AdaptiveTrackSelection.Factory();
                } else if (ABR_ALGORITHM_RANDOM.equals(abrAlgorithm)) {
                    trackSelectionFactory = new RandomTrackSelection.Factory();
                } else {
                    showToast(R.string.error_unrecognized_abr_algorithm);
                    releaseMediaPlayer();
                    return;
                }
                // The renderer mode depends on whether the app uses extension renderers, and then
                // on the intent's preference.
                boolean preferExtensionDecoders = intent.getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false);
                @DefaultRenderersFactory.ExtensionRendererMode
                int extensionRendererMode =
                        MyApp.instance.useExtensionRenderers()
                                ? (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
                DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this, extensionRendererMode);
                // A track selector that selects tracks provided by the MediaSource.
                trackSelector = new DefaultTrackSelector(trackSelectionFactory);
                trackSelector.setParameters(trackSelectorParameters);
                lastSeenTrackGroupArray = null;
                player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
                // Shows player state in debugTextView until releaseMediaPlayer stops it.
                debugViewHelper = new DebugTextViewHelper(player, debugTextView);
                debugViewHelper.start();
                // No extension override is passed, so the stream type comes from the URI alone.
                mediaSources[0] = buildMediaSource(uris[0], extensions[0]);
                mediaSource = mediaSources[0];
                String adTagUriString = intent.getStringExtra(AD_TAG_URI_EXTRA);
                if (adTagUriString != null) {
                    Uri adTagUri = Uri.parse(adTagUriString);
                    // A new tag drops the old loader so createAdsMediaSource builds one for it;
                    // the same tag reuses the loader.
                    if (!adTagUri.equals(loadedAdTagUri)) {
                        releaseAdsLoader();
                        loadedAdTagUri = adTagUri;
                    }
                    MediaSource adsMediaSource = createAdsMediaSource(mediaSource, Uri.parse(adTagUriString));
                    if (adsMediaSource != null) {
                        mediaSource = adsMediaSource;
                    }
                    else {
                        // Without the IMA extension the plain source plays and a toast says ads
                        // were not loaded.
                        showToast(R.string.ima_not_loaded);
                    }
                } else {
                    // No tag in the intent: any loader from an earlier tag is released.
                    releaseAdsLoader();
                }
            }
            // No repeat: the item's end (STATE_ENDED) moves on to the next one.
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
            // The source is set and prepared before the listeners are added. The view is then
            // bound and seekToPosition decides how play starts.
            player.setMediaSource(mediaSource);
            player.prepare();
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(null));
            Assertions.checkNotNull(playerView).setPlayer(player);
            seekToPosition();
        } catch (Exception e) {
            // Exceptions are printed; nothing is shown to the user.
            e.printStackTrace();
        }
    }
    /**
     * Wraps the content source in an AdsMediaSource for the tag. Returns null only when the IMA
     * extension class is missing; any other failure is rethrown unchecked and printed by the catch
     * in playVideo.
     */
    @Nullable
    private MediaSource createAdsMediaSource(MediaSource mediaItem, Uri adTagUri) {
        // Load the IMA extension by reflection; the ads loader is reused across playbacks.
        try {
            Class<?> loaderClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");
            if (adsLoader == null) {
                // The ad overlay frame is added to the player view once, together with the loader;
                // releaseAdsLoader removes it again.
                adsLoader = (AdsLoader)loaderClass.asSubclass(AdsLoader.class).getConstructor(Context.class, Uri.class).newInstance(this, adTagUri);
                adUiViewGroup = new FrameLayout(this);
                playerView.getOverlayFrameLayout().addView(adUiViewGroup);
            }
            DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(this);
            // The player view is the one that provides the ad views (a plain frame is no provider).
            return new AdsMediaSource(mediaItem, new DataSpec(adTagUri), defaultMediaSourceFactory, adsLoader, playerView);
        } catch (ClassNotFoundException e) {
            // IMA extension not loaded.
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void releaseAdsLoader() {
        // Clearing loadedAdTagUri makes the next tag, even the same one, build a new loader.
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
            loadedAdTagUri = null;
            playerView.getOverlayFrameLayout().removeAllViews();
        }
    }

    /**
     * Releases the current player, builds the movie URL from the stored credentials and M3U flag,
     * and records the name and icon for the controller and info dialog.
     */
    private void playMovie(int pos) {
        releaseMediaPlayer();
        cont_url=Constants.getMovieUrl(movieModels.get(pos), preferenceHelper.getSharedPreferenceUsername(), preferenceHelper.getSharedPreferencePassword(), preferenceHelper.getSharedPreferenceISM3U());
        title=movieModels.get(pos).getName();
        // Names the movie in the controller that onCreate created with an empty title.
        movieInfoDlgFragment.setMovie_name(title);
        image_url=movieModels.get(pos).getStream_icon();
        playVideo(cont_url);
    }

    /**
     * Example: at 100,000 ms of 120,000 ms, a 30-second step passes the end, so it seeks to
     * 119,990 ms, 10 ms before the end.
     */
    @Override
    public void seekForward(){
        if(player!=null){
            // The step is always 30 seconds, because seekStep is reset to 0 after each use.
            long position=player.getContentPosition();
            long length=player.getDuration();
            seekStep=seekStep+30;
            if(length<seekStep*1000+position) player.seekTo(length-10);
            else player.seekTo(position+(seekStep*1000));
            seekStep=0;
        }
    }

    /**
     * At 20,000 ms a 30-second step would go below zero, so it seeks to 1 ms; at 50,000 ms it
     * seeks to 20,000.
     */
    @Override
    public void seekRewind(){
        if(player!=null){
            long position=player.getContentPosition();
            seekStep=seekStep+30;
            if(position<seekStep*1000) player.seekTo(1);
            else player.seekTo(position-(seekStep*1000));
            seekStep=0;
        }
    }

    /**
     * Same countdown as startTimer: the ticker runs now and then each second, and about five
     * seconds later it dismisses the delay dialog if that is still showing.
     */
    private void updateDelayTimer() {
        delay_max =5;
        delayTicker = () -> {
            if (delay_max < 1) {
                if (osdDlg.isShowing()) {
                    osdDlg.dismiss();
                }
                return;
            } else {
                runNextDelayTicker();
            }
        };
        delayTicker.run();
    }
    private void updateEpisodeTimer() {
        // Removing the old ticker first keeps a single chain counting down hide_time.
        handler.removeCallbacks(episodeTicker);
        hideEpisodeTimer();
    }
    /**
     * The ticker runs at once and then each second: maxTime goes 5, 4, 3, 2, 1, 0, and the run one
     * second later hides the controller, about five seconds after the start. Returning without
     * reposting ends the chain.
     */
    private void startTimer() {
        maxTime =5;
        mTicker = () -> {
            if (maxTime < 1) {
                if (movieInfoDlgFragment != null && movieInfoDlgFragment.isShowing()) {
                    movieInfoDlgFragment.hide();
                }
                return;
            } else {
                runNextTicker();
            }
        };
        mTicker.run();
    }

    private void hideEpisodeTimer() {
        // The episode controller hides after the same 5-second countdown. updateEpisodeTimer restarts
        // it whenever the controller gains focus or is shown.
        hide_time =5;
        episodeTicker = () -> {
            if (hide_time < 1) {
                if (episodesDlgFragment != null && episodesDlgFragment.isShowing()) {
                    episodesDlgFragment.hide();
                }
                return;
            } else {
                runNextEpisodeTicker();
            }
        };
        episodeTicker.run();
    }

    /**
     * The count drops before the next run is posted one second ahead on uptime; the ticker itself
     * checks it on that run.
     */
    private void runNextTicker() {
        maxTime--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, next);
    }
    /**
     * Delay-dialog counterpart of runNextTicker, counting down delay_max.
     */
    private void runNextDelayTicker() {
        delay_max--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(delayTicker, next);
    }
    /**
     * Episode-controller counterpart of runNextTicker, counting down hide_time.
     */
    private void runNextEpisodeTicker() {
        hide_time--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(episodeTicker, next);
    }
    /**
     * Builds a session manager that fetches licenses over HTTP from licenseUrl, adding the
     * intent's key request headers.
     */
    private DefaultDrmSessionManager buildDrmSessionManagerV18(UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession) throws UnsupportedDrmException {
        HttpDataSource.Factory licenseDataSourceFactory = MyApp.instance.buildHttpDataSourceFactory(/* listener= */ null);
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, licenseDataSourceFactory);
        if (keyRequestPropertiesArray != null) {
            // Read as key/value pairs: with 5 entries, i takes 0 and 2, and the fifth entry is
            // ignored.
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
            }
        }
        // Frees the previous FrameworkMediaDrm before creating one for the new scheme. newInstance
        // throws UnsupportedDrmException when the device lacks the scheme, and playVideo turns
        // that into a message.
        releaseMediaDrm();
        mediaDrm = FrameworkMediaDrm.newInstance(uuid);
        // The session manager gets its media DRM through the default provider and uses the HTTP
        // callback for key requests.
        return new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER).build(drmCallback);
    }
    private void releaseMediaDrm() {
        if (mediaDrm != null) {
            mediaDrm.release();
            mediaDrm = null;
        }
    }
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // With the flag set, the shared bandwidth meter watches the transfers; without it, none
        // does.
        return MyApp.instance.buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);

    }
    private void updateTrackSelectorParameters() {
        // Copies the selector's current parameters, including choices made in the track dialogs,
        // so they outlive the player.
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }
    private void updateStartPosition() {
        if (player != null) {
            startAutoPlay = player.getPlayWhenReady();
            startWindow = player.getCurrentWindowIndex();
            // Clamped at 0 so a saved position is never negative.
            startPosition = Math.max(0, player.getContentPosition());
        }
    }
    private void clearStartPosition() {
        // C.INDEX_UNSET and C.TIME_UNSET mark that no start window or position is saved.
        startAutoPlay = true;
        startWindow = C.INDEX_UNSET;
        startPosition = C.TIME_UNSET;
    }
    /**
     * Does nothing without a player. Otherwise it detaches the view, may store the watch position,
     * captures selector parameters and start position, then frees the debug helper, player,
     * selector and DRM in that order.
     */
    private void releaseMediaPlayer() {
        if (player == null) {
            return;
        }
        Assertions.checkNotNull(playerView).setPlayer(null);
        if(player!=null){
            // Remember the position when more than 5 minutes were watched and over a minute is left.
            if(player.getContentPosition()>1000*60*5 && player.getContentPosition()+1000*60<player.getDuration()) {
                PositionModel positionModel=new PositionModel();
                positionModel.setName(title);
                // Percent watched with integer division: 600,000 × 100 / 3,600,000 gives 16.
                positionModel.setPro((int) (player.getContentPosition() * 100 / player.getDuration()));
                positionModel.setTime(player.getContentPosition());
                checkAddedRecent(positionModel);
                List<PositionModel> positionModels=preferenceHelper.getSharedPreferencePositionModel();
                // The new entry goes first, so a lookup finds the latest save for a title before
                // older ones.
                positionModels.add(0, positionModel);
                preferenceHelper.setSharedPreferencePositionModel(positionModels);
            }
        }
        // Must run while player and trackSelector are still set; both are cleared below.
        updateTrackSelectorParameters();
        updateStartPosition();
        // Stopped before the player it reads is released.
        debugViewHelper.stop();
        debugViewHelper = null;
        player.release();
        player = null;
        trackSelector = null;
        releaseMediaDrm();
    }

    /**
     * Walks the stored position list and removes entries whose name equals the title exactly,
     * case-sensitively, while getCurrentPosition matches ignoring case.
     */
    private void checkAddedRecent(PositionModel positionModel) {
        Iterator<PositionModel> iterator=preferenceHelper.getSharedPreferencePositionModel().iterator();
        while(iterator.hasNext()){
            if(iterator.next().getName().equals(positionModel.getName())) iterator.remove();
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        return buildMediaSource(uri, null);
    }

    /**
     * Util.inferContentType reads the type from the URI's path or the override extension: DASH,
     * SmoothStreaming and HLS get their own sources, and anything else plays progressively. All of
     * them carry drmSessionManager.
     */
    private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {
        @C.ContentType int type = Util.inferContentType(uri, overrideExtension);
        MediaItem mediaItem=MediaItem.fromUri(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(mediaDataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_SS:
                // SmoothStreaming chunks go through the metered factory, and the manifest through
                // a factory without the bandwidth meter.
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(mediaDataSourceFactory), buildDataSourceFactory(/* useBandwidthMeter= */ false)).setDrmSessionManager(drmSessionManager).createMediaSource(mediaItem);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(new DefaultHlsDataSourceFactory(mediaDataSourceFactory)).setDrmSessionManager(drmSessionManager).createMediaSource(mediaItem);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(uri));
            default: {
                // An unknown type throws; in playVideo the catch prints it.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }
    private void showToast(int messageId) {
        showToast(getString(messageId));
    }
    private void showToast(String message) {
        Toasty.info(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Resolves through the activity field set in onCreate.
     */
    public String getStringFromRes(int id) {
        return activity.getString(id);
    }
    public String getStringFromRes(int id, String string) {
        return activity.getString(id, string);
    }
    /**
     * Content position in milliseconds, or 0 without a player.
     */
    @Override
    public long getCurrentPosition() {
        return player!=null? player.getContentPosition(): 0;
    }

    private void showAudioTracksList() {
        // Returns without a dialog when no player has been built; when there is no mapped track
        // info yet, a no-audio toast shows instead.
        if(trackSelector==null) return;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if(mappedTrackInfo!=null){
            String audio_track=wordModels.getAudio_track();
            int type = mappedTrackInfo.getRendererType(C.TRACK_TYPE_AUDIO);
            // Adaptive multi-track choices are allowed for video renderers, or for audio when the
            // stream has no video tracks.
            boolean allowAdaptiveSelections =
                    type == C.TRACK_TYPE_VIDEO
                            ||(type == C.TRACK_TYPE_AUDIO
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)== MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder filterDialogBuilder = new TrackSelectionDialogBuilder(this, audio_track
                    , trackSelector, C.TRACK_TYPE_AUDIO);
            filterDialogBuilder.setAllowAdaptiveSelections(
                    allowAdaptiveSelections);
            Dialog dialog = filterDialogBuilder.build();
            dialog.show();
        }
        else {
            Toasty.error(getApplicationContext(), wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as showAudioTracksList, but for renderer index 2 and with the subtitle labels.
     */
    private void showSubTracksList() {
        if(trackSelector==null) return;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if(mappedTrackInfo!=null){
            String subs=wordModels.getSubtitle();
            // Renderer index 2 is used for subtitles.
            int type = mappedTrackInfo.getRendererType(2);
            boolean allowAdaptiveSelections =
                    type == C.TRACK_TYPE_VIDEO
                            ||(type == C.TRACK_TYPE_AUDIO
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)== MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder filterDialogBuilder = new TrackSelectionDialogBuilder(this, subs, trackSelector
                    , 2);
            filterDialogBuilder.setAllowAdaptiveSelections( allowAdaptiveSelections);
            filterDialogBuilder.build().show();
        }
        else {
            Toasty.error(getApplicationContext(), wordModels.getNo_subtitle(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Returns the stored millisecond time for the first entry whose name matches the title,
     * ignoring case, or -1 when none does.
     */
    private long getCurrentPosition(String title) {
        List<PositionModel> positionModels=preferenceHelper.getSharedPreferencePositionModel();
        for(int i=0;i<positionModels.size();i++){
            if(positionModels.get(i).getName().equalsIgnoreCase(title)){
                return positionModels.get(i).getTime();
            }
        }
        return -1;
    }
}
