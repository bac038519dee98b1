/*
 * Plays one movie or one series episode at a time in an IjkVideoView and serves as the
 * MediaPlayerControl for an on-screen controller, which is an episode controller or a movie-info
 * controller depending on the intent. The intent picks a list of episodes or movies and a start
 * index. Each change of item goes through playEpisode or playMovie, which release the current
 * stream, build a stream URL from the stored credentials and pass it to playVideo. Releasing
 * stores the watched position in preferences when enough was watched, and playVideo looks it up by
 * title so the user can resume. Remote keys, a settings menu and the controller's numeric action
 * codes lead to seeking, track and aspect-ratio dialogs, and an audio-delay dialog. Self-reposting
 * one-second tickers hide the controllers and the delay dialog after five seconds, and the
 * lifecycle callbacks stop the player and pending tickers when the screen is left.
 */
package app.talnovex.player.activity.movie;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import app.talnovex.player.players.ijk.IjkVideoFragment;
import app.talnovex.player.players.ijk.TracksFragment;
import app.talnovex.player.players.ijk.media.IjkVideoView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.Util;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Implements the ijk completion and error listeners itself, so playVideo registers this activity
 * on every new stream; the ITrackHolder methods only forward to the video view.
 */
public class VideoPlayActivity extends BaseActivity implements MediaPlayerControl, TracksFragment.ITrackHolder, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {

    Activity activity;
    /**
     * Created during construction, which runs on the main thread, so every ticker posted here runs
     * on the UI thread and may touch views directly.
     */
    Handler handler = new Handler();
    /**
     * Auto-dismiss ticker for the audio-delay dialog, counted down through delay_max.
     */
    Runnable delayTicker;
    private static final String KEY_AUTO_PLAY = "auto_play";
    FrameLayout video_surface_frame;
    ImageView app_video_replay_icon;
    WordModels wordModels;
    /**
     * The single player view; releaseMediaPlayer and playVideo reuse it for every item instead of
     * creating a new one.
     */
    private IjkVideoView ijkVideoView = null;
    /**
     * Menu labels in the order subtitle, audio track, screen ratio, audio delay; showSettingDlg
     * maps the clicked position 0..3 to the actions in that same order.
     */
    List<String> pkg_datas;
    ImageView def_lay;
    AppInfoModel appInfoModel;
    String url;
    String cont_url = "";
    String title = "";
    String description = "";
    String image_url = "";
    /**
     * Seconds left before the movie controller hides; mTicker decrements it once per second.
     */
    int maxTime;
    int delay_max;
    int seekStep = 0;
    /**
     * Scratch index shared by the resolution, audio and subtitle dialogs; each dialog resets it
     * before showing, so a value left by an earlier dialog is never applied.
     */
    int selected_item = 0;
    private static final String KEY_POSITION = "position";
    private boolean startAutoPlay;
    private long startPosition;
    private boolean is_episode = false;
    private List<EpisodeModel> episodeModels;
    private List<MovieModel> movieModels;
    private List<IjkVideoFragment.TrackItem> fullTracks;
    private List<IjkVideoFragment.TrackItem> tracks;
    private List<IjkVideoFragment.TrackItem> subTracks;
    private ITrackInfo[] mTrackInfos;
    /**
     * Index into episodeModels or movieModels, depending on is_episode, of the item now playing.
     */
    private int selected_pos = 0;
    private ShowEpisodesControllerView episodesDlgFragment = null;
    private ShowMovieInfoControllerView movieInfoDlgFragment = null;
    PreferenceHelper preferenceHelper;
    private OSDDlg osdDlg;
    /**
     * Audio delay in milliseconds; the delay dialog works in whole seconds and converts in both
     * directions.
     */
    private long delay_time;
    Runnable mTicker;
    Runnable episodeTicker;
    int hide_time;
    private TextView txt_num;
    private TableLayout mHudView;

    /**
     * The checked index is passed as-is to setAspectRatio; the strings are only labels for the
     * dialog and the episode controller.
     */
    String[] resolutions = {"FIT PARENT", "FILL_PARENT", "WRAP_CONTENT", "MATCH_PARENT", "16:9", "4:3"};
    int current_resolution = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vod_player);
        activity = this;
        preferenceHelper = new PreferenceHelper(this);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();

        // The UI word set is the language entry at the stored language position, so every later
        // label (menu, OK, Cancel) follows that language.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();
        pkg_datas = new ArrayList<>();
        pkg_datas.add(wordModels.getSubtitle());
        pkg_datas.add(wordModels.getAudio_track());
        pkg_datas.add(wordModels.getScreen_ratio());
        pkg_datas.add(wordModels.getAudio_delay());
        video_surface_frame = findViewById(R.id.video_surface_frame);

        app_video_replay_icon = findViewById(R.id.app_video_replay_icon);
        ijkVideoView = findViewById(R.id.surface_view);
        txt_num = findViewById(R.id.toast_text_view);
        mHudView = findViewById(R.id.hud_view);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // After recreation the saved play state is restored; on a fresh start clearStartPosition
        // marks the position as unset.
        if (bundle != null) {
            startAutoPlay = bundle.getBoolean(KEY_AUTO_PLAY);
            startPosition = bundle.getLong(KEY_POSITION);
        } else {
            clearStartPosition();
        }

        // A tap on the video area toggles whichever controller the mode uses.
        video_surface_frame.setOnClickListener(view -> onVideoSurfaceClick(video_surface_frame));
        def_lay = findViewById(R.id.def_lay);
        is_episode = getIntent().getBooleanExtra("is_episode", false);
        boolean is_all = getIntent().getBooleanExtra("is_all", false);
        if (is_episode) {
            // In M3U mode the episodes come from the in-memory series and season lookup by name;
            // otherwise from the list stored in preferences.
            if (preferenceHelper.getSharedPreferenceISM3U())
                episodeModels = MyApp.getEpisodesBySeason(getIntent().getStringExtra("series_name"), getIntent().getStringExtra("season_name"));
            else
                episodeModels = preferenceHelper.getSharedPreferenceCurrentEpisodes();
            // selected_pos is still 0 at this point; the real episode index from the intent is
            // pushed into the controller later through setSelected_pos.
            episodesDlgFragment = new ShowEpisodesControllerView(this, episodeModels, selected_pos, false);
            episodesDlgFragment.setMediaPlayer(this);
            // Each focus change inside the controller restarts the five-second hide countdown, so
            // it stays up while the user navigates.
            episodesDlgFragment.setFocusedEventListener(new ShowEpisodesControllerView.FocusedEvent() {
                @Override
                public void onFocusedEvent() {
                    updateEpisodeTimer();
                }
            });
            episodesDlgFragment.setSelectedEpisodeListener(new ShowEpisodesControllerView.SelectedEpisode() {
                @Override
                public void onSelectedEpisode(int pos) {
                    episodesDlgFragment.hide();
                    // Choosing the episode that already plays only hides the list; playback is not
                    // restarted.
                    if (selected_pos != pos) {
                        setSelected_pos(pos);
                        releaseMediaPlayer();
                        playEpisode(pos);
                    }
                }
            });
            episodesDlgFragment.setSelectedEventListener(new ShowEpisodesControllerView.SelectedEvent() {
                @Override
                public void onSelectedEvent(int action) {
                    // Action codes from the controller: 1 forward, 2 next, 3 rewind, 4 previous, 5
                    // audio tracks, 6 subtitles, 7 aspect ratio, 8 pause.
                    switch (action) {
                        case 2:
                            // Next wraps around: with 10 episodes and selected_pos 9, the index
                            // becomes 0 instead of running past the list.
                            if (selected_pos < episodeModels.size() - 1) {
                                selected_pos++;
                                setSelected_pos(selected_pos);
                            } else {
                                selected_pos = 0;
                                setSelected_pos(selected_pos);
                            }
                            playEpisode(selected_pos);
                            // The seek bar is reset for the new episode before the controller
                            // hides.
                            episodesDlgFragment.initSeekBar();
                            episodesDlgFragment.hide();
                            break;
                        case 4:
                            if (selected_pos > 0) {
                                selected_pos--;
                                setSelected_pos(selected_pos);
                            } else {
                                // Previous also wraps: from index 0 it goes to the last episode.
                                selected_pos = episodeModels.size() - 1;
                                setSelected_pos(selected_pos);
                            }
                            playEpisode(selected_pos);
                            episodesDlgFragment.initSeekBar();
                            episodesDlgFragment.hide();
                            break;
                        case 5:
                            checkAudioTrack();
                            episodesDlgFragment.hide();
                            break;
                        case 6:
                            checkSubtitleTrack();
                            episodesDlgFragment.hide();
                            break;
                        case 3:
                            seekRewind();
                            break;
                        case 7:
                            showResolutionDlg();
                            break;
                        case 1:
                            seekForward();
                            break;
                        case 8:
                            if (ijkVideoView != null) {
                                ijkVideoView.pause();
                            }
                            break;
                    }
                }
            });
            episodesDlgFragment.setAnchorView(video_surface_frame);
            // The start episode comes from the intent and defaults to the first one.
            selected_pos = getIntent().getIntExtra("episode_pos", 0);
            setSelected_pos(selected_pos);
            playEpisode(selected_pos);
        } else {
            // title is still empty when the movie controller is created. playMovie names the
            // movie in it.
            movieInfoDlgFragment = new ShowMovieInfoControllerView(this, title, false);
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
                    switch (action) {
                        case 2:
                            // Same wrap-around as for episodes; for movies setSelected_pos only
                            // stores the index, because no episode controller exists.
                            if (selected_pos < movieModels.size() - 1) {
                                selected_pos++;
                                setSelected_pos(selected_pos);
                            } else {
                                selected_pos = 0;
                                setSelected_pos(selected_pos);
                            }
                            playMovie(selected_pos);
                            movieInfoDlgFragment.initSeekBar();
                            movieInfoDlgFragment.hide();
                            break;
                        case 4:
                            if (selected_pos > 0) {
                                selected_pos--;
                                setSelected_pos(selected_pos);
                            } else {
                                selected_pos = movieModels.size() - 1;
                                setSelected_pos(selected_pos);
                            }
                            playMovie(selected_pos);
                            movieInfoDlgFragment.initSeekBar();
                            movieInfoDlgFragment.hide();
                            break;
                        case 5:
                            checkAudioTrack();
                            movieInfoDlgFragment.hide();
                            break;
                        case 6:
                            checkSubtitleTrack();
                            movieInfoDlgFragment.hide();
                            break;
                        case 3:
                            seekRewind();
                            break;
                        case 7:
                            movieInfoDlgFragment.hide();
                            showResolutionDlg();
                            break;
                        case 1:
                            seekForward();
                            break;
                        case 8:
                            // For movies code 8 opens the info dialog instead of pausing.
                            showInfoDlg();
                            break;
                    }
                }
            });
            movieInfoDlgFragment.setAnchorView(video_surface_frame);
            // The movie list is either every movie or only the category passed in the intent, and
            // movie_pos indexes into whichever list was chosen.
            if (is_all)
                movieModels = MyApp.getAllMovies();
            else
                movieModels = MyApp.getMovieByCategory((CategoryModel) getIntent().getSerializableExtra("category"));
            description = getIntent().getStringExtra("description");
            selected_pos = getIntent().getIntExtra("movie_pos", 0);
            setSelected_pos(selected_pos);
            playMovie(selected_pos);
        }
    }

    private void showInfoDlg() {
        // Uses the title and poster URL that the last playMovie call set, so it always describes
        // the movie now playing.
        MovieInfoDlg movieInfoDlg = new MovieInfoDlg(this, title, description, image_url);
        movieInfoDlg.show();
    }

    // Static entry point used by the shared click listener ScreenClickListener.
    public static void handleVideoSurfaceClick(VideoPlayActivity activity, View view) {
        activity.onVideoSurfaceClick(view);
    }

    /**
     * The parameter is not used; the toggle depends only on the mode and on whether its controller
     * is showing.
     */
    private void onVideoSurfaceClick(View imgSurfaceFrame) {
        if (is_episode) {
            if (episodesDlgFragment != null && episodesDlgFragment.isShowing()) {
                episodesDlgFragment.hide();
            } else {
                showEpisodesDlg();
            }
        } else {
            if (movieInfoDlgFragment != null && movieInfoDlgFragment.isShowing()) {
                movieInfoDlgFragment.hide();
            } else {
                showMovieInfoDlg();
            }
        }
    }

    private void showEpisodesDlg() {
        if (is_episode) {
            episodesDlgFragment.show();
            updateEpisodeTimer();
        }
    }

    private void showMovieInfoDlg() {
        if (!is_episode) {
            movieInfoDlgFragment.show();
            updateTimer();
        }
    }

    /**
     * Starts playback for the stream that playVideo just loaded, offering a resume point when one
     * is stored under the current title.
     */
    private void seekToPosition() {
        if (getCurrentPosition(title) != -1) {
            // Yes starts and seeks to the stored millisecond time; No starts from the beginning.
            // Both then show the controller.
            PositionDlg dlg = new PositionDlg(this, getCurrentPosition(title), new PositionDlg.PositionDlgListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    ijkVideoView.start();
                    ijkVideoView.seekTo((int) getCurrentPosition(title));
                    showControllerView();
                }

                @Override
                public void OnNoClick(Dialog dialog) {
                    ijkVideoView.start();
                    showControllerView();
                }
            });
            dlg.show();
            // Returns early because the dialog buttons show the controller themselves once the
            // user answers.
            return;
        } else {
            ijkVideoView.start();
        }
        if (is_episode) {
            showEpisodesDlg();
        } else {
            showMovieInfoDlg();
        }
    }

    /**
     * Scans the stored resume list for a case-insensitive title match and returns the first
     * match's time in milliseconds, or -1 when there is none.
     */
    private long getCurrentPosition(String name) {
        List<PositionModel> positionModels = preferenceHelper.getSharedPreferencePositionModel();
        for (PositionModel positionModel : positionModels) {
            if (positionModel.getName().equalsIgnoreCase(name))
                return positionModel.getTime();
        }
        return -1;
    }

    /**
     * Keeps the field and the episode controller's highlighted row in step; every index change in
     * this class goes through here.
     */
    private void setSelected_pos(int pos) {
        selected_pos = pos;
        if (is_episode) {
            if (episodesDlgFragment != null)
                episodesDlgFragment.setEpisode_pos(pos);
        }
    }

    /**
     * Restarts the five-second auto-hide countdown for the episode
     * controller. The old tick is cancelled first for the same reason as in updateTimer.
     */
    private void updateEpisodeTimer() {
        handler.removeCallbacks(episodeTicker);
        hideEpisodeTimer();
    }

    /**
     * Cancelling first matters because the tickers share maxTime; two live chains would each
     * decrement it and hide the controller early.
     */
    private void updateTimer() {
        handler.removeCallbacks(mTicker);
        startTimer();
    }

    /**
     * Trace: the first run happens at once (5 to 4), then runs follow every second (4 to 3, 3 to
     * 2, 2 to 1, 1 to 0), and the run at about 5 s sees 0 and hides the controller without
     * reposting.
     */
    private void startTimer() {
        maxTime = 5;
        mTicker = () -> {
            if (maxTime < 1) {
                if (movieInfoDlgFragment != null && movieInfoDlgFragment.isShowing()) {
                    movieInfoDlgFragment.hide();
                }
                return;
            }
            runNextTicker();
        };
        mTicker.run();
    }

    private void playEpisode(int pos) {
        // The old stream is released before title changes, because releasing saves the resume
        // position under the current title.
        releaseMediaPlayer();
        title = episodeModels.get(pos).getTitle();
        // The URL is built from the episode, the stored username and password, and the M3U flag.
        cont_url = Constants.getSeriesUrl(episodeModels.get(pos), preferenceHelper.getSharedPreferenceUsername(), preferenceHelper.getSharedPreferencePassword(), preferenceHelper.getSharedPreferenceISM3U());
        playVideo(cont_url);
    }

    private void showSettingDlg() {
        PackageDlg packageDlg = new PackageDlg(this, wordModels.getSelect_menu(), pkg_datas, new PackageDlg.DialogPackageListener() {
            @Override
            public void OnItemClick(Dialog dialog, int pos) {
                dialog.dismiss();
                switch (pos) {
                    case 0:
                        checkSubtitleTrack();
                        break;
                    case 1:
                        checkAudioTrack();
                        break;
                    case 2:
                        showResolutionDlg();
                        break;
                    case 3:
                        // The dialog starts at the current delay in seconds: delay_time 2000 shows
                        // 2. A change to 3 stores 3000, but only while a video view exists.
                        osdDlg = new OSDDlg(VideoPlayActivity.this, delay_time / 1000, new OSDDlg.AudioDelayListener() {
                            @Override
                            public void OnDelayChange(Dialog dialog, long time) {
                                if (ijkVideoView != null)
                                    delay_time = time * 1000;
                            }
                        });
                        osdDlg.show();
                        // Starts the five-second auto-dismiss for the delay dialog, cancelling any
                        // countdown still running from an earlier opening.
                        delayTimer();
                        break;
                }
            }
        });
        packageDlg.show();
    }

    private void delayTimer() {
        handler.removeCallbacks(delayTicker);
        updateDelayTimer();
    }

    /**
     * Same countdown scheme as startTimer, but it dismisses osdDlg when delay_max reaches 0.
     */
    private void updateDelayTimer() {
        delay_max = 5;
        delayTicker = () -> {
            if (delay_max < 1) {
                if (osdDlg.isShowing()) {
                    osdDlg.dismiss();
                }
                return;
            }
            runNextDelayTicker();
        };
        delayTicker.run();
    }

    private void runNextDelayTicker() {
        delay_max--;
        // uptimeMillis is the clock that postAtTime expects, so the next tick lands about one
        // second later.
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(delayTicker, next);
    }

    private void showResolutionDlg() {
        // The row checked on opening is the ratio now in use.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Resolution");
        // selected_item is shared with both track dialogs: it starts at the checked row, so OK
        // without a tap keeps the current ratio.
        selected_item = current_resolution;
        // A tap only records the row; nothing is applied until OK.
        builder.setSingleChoiceItems(resolutions, current_resolution, (dialogInterface, i) -> selected_item = i);
        builder.setPositiveButton(wordModels.getOk(), (dialogInterface, i) -> {
            // OK stores the choice for the next opening, applies it to the view and updates the
            // label when the episode controller is in use.
            current_resolution = selected_item;
            ijkVideoView.setAspectRatio(current_resolution);
            if (is_episode) {
                episodesDlgFragment.setTextResolution(resolutions[selected_item]);
            }
            showControllerView();
        });

        builder.setNegativeButton(wordModels.getCancel(), null);
        final AlertDialog dialog = builder.create();
        // After dismissal the dialog window gets the non-focusable and immersive flags again
        // through keepDialogFullscreen.
        dialog.setOnDismissListener(dialogInterface -> keepDialogFullscreen(dialog));
        // Showing the window as non-focusable with immersive flags keeps the system bars from
        // reappearing when the dialog opens.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.show();
        // The flag is cleared after show so the list can take remote-control focus.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Reapplies to the dialog's window the same non-focusable and immersive flags used before the
     * dialog is shown.
     */
    private static void keepDialogFullscreen(AlertDialog dialog) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Same order as playEpisode: release first so the resume point is saved under the old title,
     * then switch the URL, title, controller name and poster.
     */
    private void playMovie(int pos) {
        releaseMediaPlayer();
        cont_url = Constants.getMovieUrl(movieModels.get(pos), preferenceHelper.getSharedPreferenceUsername(), preferenceHelper.getSharedPreferencePassword(), preferenceHelper.getSharedPreferenceISM3U());
        title = movieModels.get(pos).getName();
        movieInfoDlgFragment.setMovie_name(title);
        image_url = movieModels.get(pos).getStream_icon();
        playVideo(cont_url);
    }

    @Override
    public void onStop() {
        super.onStop();
        // From API 24 an activity can stay visible in multi-window while paused, so the player is
        // released in onStop there and in onPause on older versions.
        if (Util.SDK_INT > 23) {
            Log.e("onStop", "exo player fragment");
            releaseMediaPlayer();
            if (is_episode) {
                episodesDlgFragment.removeAllViews();
            } else {
                movieInfoDlgFragment.removeAllViews();
            }
            // A null token removes every pending callback on this handler, which stops all three
            // tickers at once.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Back from another app: the controller's views and the player that onStop (or onPause)
        // took down come back for the item that played.
        if (is_episode) {
            episodesDlgFragment.setAnchorView(video_surface_frame);
        } else {
            movieInfoDlgFragment.setAnchorView(video_surface_frame);
        }
        // Reloading the same URL goes through seekToPosition again, so a resume prompt appears if
        // a position was stored on leaving.
        playVideo(cont_url);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            Log.e("onPause", "exo player fragment");
            releaseMediaPlayer();
            if (is_episode) {
                episodesDlgFragment.removeAllViews();
            } else {
                movieInfoDlgFragment.removeAllViews();
            }
            handler.removeCallbacksAndMessages(null);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Captures the current play state from the view before it is written to the bundle.
        updateStartPosition();
        outState.putBoolean(KEY_AUTO_PLAY, startAutoPlay);
        outState.putLong(KEY_POSITION, startPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result means the request was interrupted, so nothing changes; a denial of the
        // first permission stops playback with a toast.
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showToast(R.string.storage_permission_denied);
            releaseMediaPlayer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toasty.info(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Removes from the loaded list every entry whose name equals the new entry's name exactly,
     * case-sensitive.
     */
    private void checkAddedRecent(PositionModel positionModel) {
        List<PositionModel> positionModels = preferenceHelper.getSharedPreferencePositionModel();
        Iterator<PositionModel> i = positionModels.iterator();
        while (i.hasNext()) {
            PositionModel item = i.next();
            if (item.getName().equals(positionModel.getName())) {
                i.remove();
            }
        }
    }

    /**
     * Stores a resume point when it qualifies, records the play state, then releases the view's
     * player; without a view nothing happens.
     */
    private void releaseMediaPlayer() {
        if (ijkVideoView == null)
            return;
        // Remember the position when more than 5 minutes were watched and over a minute remains
        if (ijkVideoView.getCurrentPosition() > 300000 && ijkVideoView.getCurrentPosition() + 60000 < ijkVideoView.getDuration()) {
            PositionModel positionModel = new PositionModel();
            positionModel.setName(title);
            // Whole percent watched, truncated: 1800000 * 100 / 5400000 gives 33.
            positionModel.setPro(ijkVideoView.getCurrentPosition() * 100 / ijkVideoView.getDuration());
            positionModel.setTime(ijkVideoView.getCurrentPosition());
            checkAddedRecent(positionModel);
            List<PositionModel> positionModels = preferenceHelper.getSharedPreferencePositionModel();
            // The new entry goes first, so the list is ordered from most recently left.
            positionModels.add(0, positionModel);
            preferenceHelper.setSharedPreferencePositionModel(positionModels);
        }
        // Must run before release, while the view still reports a position and a playing state.
        updateStartPosition();
        ijkVideoView.release(true);
    }

    /**
     * Negative positions are clamped to 0.
     */
    private void updateStartPosition() {
        if (ijkVideoView != null) {
            startAutoPlay = ijkVideoView.isPlaying();
            startPosition = Math.max(0, ijkVideoView.getCurrentPosition());
        }
    }

    private void clearStartPosition() {
        // TIME_UNSET is ExoPlayer's marker for "no known position".
        startAutoPlay = true;
        startPosition = C.TIME_UNSET;
    }

    @Override
    public void onUserLeaveHint() {
        releaseMediaPlayer();
        if (is_episode) {
            episodesDlgFragment.removeAllViews();
        } else {
            movieInfoDlgFragment.removeAllViews();
        }
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }

    /**
     * Lists only the audio tracks and checks the row of the track the player reports as selected,
     * falling back to row 0.
     */
    private void showAudioTracksList() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.audio_track);
        List<String> values = new ArrayList<>();
        int selected = 0;
        for (int k = 0; k < tracks.size(); k++) {
            IjkVideoFragment.TrackItem iTrackItem = tracks.get(k);
            values.add(iTrackItem.getInfoInline());
        }

        String[] init = new String[0];
        String[] items = values.toArray(init);
        int sel = getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);

        if (sel != -1) {
            for (int k = 0; k < tracks.size(); k++) {
                IjkVideoFragment.TrackItem iTrackItem = tracks.get(k);
                // Comparison by reference works because getTracks puts the same TrackItem object
                // into fullTracks and into tracks; the selected index is used as a position in
                // fullTracks.
                if (fullTracks.get(sel) == iTrackItem) {
                    selected = k;
                    break;
                }
            }
        }
        // The row that was checked on opening, kept so OK can turn that track off when another row
        // is chosen.
        final int track = selected;
        // OK without a tap keeps the checked row.
        selected_item = selected;
        adb.setSingleChoiceItems(items, selected, (dialog, which) -> {

            selected_item = which;
        });

        adb.setPositiveButton("OK", (dialog, which) -> {
            // mIndex is the track's position in the player's full track list, not the row in this
            // dialog.
            ijkVideoView.selectTrack(tracks.get(selected_item).mIndex);
            if (selected_item != track) {
                ijkVideoView.deselectTrack(tracks.get(track).mIndex);
            }

        });
        adb.setNegativeButton("Cancel", null);
        adb.create().show();

    }


    public void checkAudioTrack() {
        // Track lists are rebuilt on every request because the stream may have changed. If the
        // player offers no track info, the lists keep their earlier contents and stay null before
        // the first success, and the null check handles that.
        getTracks();
        if (tracks != null) {
            if (tracks.size() > 0) {
                showAudioTracksList();
            } else {
                Toast.makeText(this, R.string.no_audio, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.no_audio, Toast.LENGTH_LONG).show();
        }
    }


    public void checkSubtitleTrack() {
        getTracks();
        if (subTracks != null) {
            if (subTracks.size() > 0) {
                showSubTracksList();
            } else {
                Toast.makeText(this, R.string.no_subtitle, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.no_subtitle, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * defVal is passed as a format argument, not as a fallback; it fills the resource's
     * placeholder, for example with a MIME type.
     */
    public String getStringFromRes(int id, String defVal) {

        return activity.getString(id, defVal);

    }

    public String getStringFromRes(int id) {

        return activity.getString(id);

    }

    /**
     * Maps an ExoPlayer playback error to a message and returns it paired with 0; anything other
     * than a decoder setup failure gets the generic message.
     */
    public class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        private PlayerErrorMessageProvider() {
        }

        @Override
        @NonNull
        public Pair<Integer, String> getErrorMessage(@NonNull ExoPlaybackException e) {
            String errorString = getStringFromRes(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // No codec info means no decoder was picked. The message then tells apart a
                    // failed decoder query, a missing secure decoder and a missing decoder for the
                    // MIME type.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getStringFromRes(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getStringFromRes(
                                            R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString =
                                    getStringFromRes(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        // A decoder was found but could not be created, so its name goes into the
                        // message.
                        errorString =
                                getStringFromRes(
                                        R.string.error_instantiating_decoder,
                                        decoderInitializationException.codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }

    /**
     * Each track call is logged with its index before being forwarded to the view.
     */
    @Override // ITrackHolder
    public void selectTrack(int track) {
        Log.e("selectTrack", "" + track);
        ijkVideoView.selectTrack(track);
    }

    @Override
    public void deselectTrack(int track) {
        Log.e("deselectTrack", "" + track);
        ijkVideoView.deselectTrack(track);
    }

    @Override
    public int getSelectedTrack(int trackType) {
        // -1 means "no selection" to the track dialogs, which then check row 0.
        if (ijkVideoView == null)
            return -1;
        return ijkVideoView.getSelectedTrack(trackType);
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        if (ijkVideoView == null) return null;
        return ijkVideoView.getTrackInfo();
    }

    /**
     * Example: with track info [video, audio, audio, subtitle], fullTracks holds all four items,
     * tracks holds items 1 and 2 and subTracks holds item 3. Each item keeps its original index.
     */
    private void getTracks() {
        mTrackInfos = getTrackInfo();
        if (mTrackInfos == null)
            return;
        fullTracks = new ArrayList<>();
        tracks = new ArrayList<>();
        subTracks = new ArrayList<>();
        for (int i = 0; i < mTrackInfos.length; i++) {
            ITrackInfo iTrackInfo = mTrackInfos[i];
            IjkVideoFragment.TrackItem item = new IjkVideoFragment.TrackItem(i, iTrackInfo);
            // Subtitle and timed-text tracks share one list; other types such as video appear only
            // in fullTracks.
            if (iTrackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                tracks.add(item);
            else if (iTrackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_SUBTITLE || iTrackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {

                    subTracks.add(item);
            }
            fullTracks.add(item);
        }
    }

    /**
     * Mirrors showAudioTracksList for the subtitle list.
     */
    private void showSubTracksList() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.subtitle);
        List<String> values = new ArrayList<>();
        int selected = 0;
        for (int k = 0; k < subTracks.size(); k++) {
            IjkVideoFragment.TrackItem iTrackItem = subTracks.get(k);
            values.add(iTrackItem.mInfoInline);
        }

        String[] init = new String[0];
        String[] items = values.toArray(init);
        // The player's current subtitle is looked up through the timed-text type for both subtitle
        // kinds.
        int sel = getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);

        if (sel != -1) {
            for (int k = 0; k < subTracks.size(); k++) {
                IjkVideoFragment.TrackItem iTrackItem = subTracks.get(k);
                if (fullTracks.get(sel) == iTrackItem) {
                    selected = k;
                    break;
                }
            }
        }
        final int track = selected;
        selected_item = selected;
        adb.setSingleChoiceItems(items, selected, (dialog, which) -> selected_item = which);

        adb.setPositiveButton("OK", (dialog, which) -> {
            ijkVideoView.selectTrack(subTracks.get(selected_item).mIndex);
            // As for audio: the track just selected is not switched off again.
            if (selected_item != track) {
                ijkVideoView.deselectTrack(subTracks.get(track).mIndex);
            }

        });
        adb.setNegativeButton("Cancel", null);
        adb.create().show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Returns true only when a hidden controller was shown now. The key handler uses that to
     * consume the key that revealed it and to let later keys reach the controller.
     */
    private boolean showControllerView() {
        if (is_episode) {
            if (episodesDlgFragment == null || !episodesDlgFragment.isShowing()) {
                showEpisodesDlg();
                return true;
            }
        } else {
            if (movieInfoDlgFragment == null || !movieInfoDlgFragment.isShowing()) {
                showMovieInfoDlg();
                return true;
            }
        }
        return false;
    }

    /**
     * Same five-step countdown as startTimer, on hide_time and episodeTicker, ending by hiding the
     * episode controller.
     */
    private void hideEpisodeTimer() {
        hide_time = 5;
        episodeTicker = () -> {
            if (hide_time < 1) {
                if (episodesDlgFragment != null && episodesDlgFragment.isShowing()) {
                    episodesDlgFragment.hide();
                }
                return;
            }
            runNextEpisodeTicker();
        };
        episodeTicker.run();
    }

    private void runNextTicker() {
        maxTime--;
        // Each tick reposts the ticker itself, so a single chain runs until the counter reaches 0.
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, next);
    }

    private void runNextEpisodeTicker() {
        hide_time--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(episodeTicker, next);
    }

    private void playVideo(String url) {
        // The placeholder image is hidden once a stream is being loaded.
        if (def_lay.getVisibility() == View.VISIBLE)
            def_lay.setVisibility(View.GONE);
        releaseMediaPlayer();
        try {
            ijkVideoView.setHudView(mHudView);
            ijkVideoView.setVideoPath(url);
            ijkVideoView.setOnCompletionListener(this);
            ijkVideoView.setOnErrorListener(this);
            // Playback starts inside seekToPosition, after any resume question.
            seekToPosition();

        } catch (Exception e) {
            // Any failure while setting up the stream is only printed; the screen stays without
            // playback.
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Only key-down events are handled here; key-up and everything not consumed go to the
            // default dispatch at the end.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int key_id = event.getKeyCode();
                switch (key_id) {
                    case KeyEvent.KEYCODE_BACK:
                        onBackPressed();
                        break;
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_F1:
                    case KeyEvent.KEYCODE_PROG_RED:
                        showSettingDlg();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // One key toggles: pause while playing, resume otherwise.
                        if (ijkVideoView.isPlaying()) {
                            ijkVideoView.pause();
                        } else {
                            ijkVideoView.resume();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        ijkVideoView.pause();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        ijkVideoView.resume();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        // Rewind and fast-forward seek only on the press that reveals the
                        // controller; while it shows, the key goes on to the controller.
                        if (showControllerView()) {
                            seekRewind();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        if (showControllerView()) {
                            seekForward();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_1:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // The first of these keys only reveals the controller; once it is visible,
                        // they pass through for navigation.
                        if (showControllerView()) {
                            return true;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions from the key handling are printed and the event still reaches the default
        // dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Releasing at the end leaves the view idle.
        releaseMediaPlayer();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Shows the error text in the toast text view; returning false reports the error as not
        // handled.
        txt_num.setText("Stream Error!");
        return false;
    }

    @Override
    public void start() {
        ijkVideoView.start();
    }

    @Override
    public void pause() {
        ijkVideoView.pause();
    }

    @Override
    public void resume() {
        ijkVideoView.resume();
    }

    @Override
    public long getDuration() {
        // With no view, duration and position read as 0 and isPlaying as false, so the controller
        // can poll safely.
        return ijkVideoView != null ? ijkVideoView.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return ijkVideoView != null ? ijkVideoView.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        ijkVideoView.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return ijkVideoView != null && ijkVideoView.isPlaying();
    }

    /**
     * These MediaPlayerControl answers are fixed: no buffer progress, no titles or descriptions,
     * pause and both seek directions always allowed, no full-screen mode.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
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
    public String getDescription() {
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

    @Override
    public boolean aspectRatioClicked() {
        return false;
    }

    @Override
    public void seekForward() {
        // If the 30 s step passes the end, it jumps to 10 ms before the end: with a duration of
        // 600000 and a position of 590000, 620000 exceeds 600000, so it seeks to 599990.
        if (ijkVideoView != null) {
            // seekStep is the step in seconds, set to 30 and reset to 0 after each seek.
            int pos = ijkVideoView.getCurrentPosition();
            int duration = ijkVideoView.getDuration();
            seekStep += 30;
            // If less than the 30 s step is left, it jumps to 10 ms before the end. Otherwise it
            // moves 30 s ahead, so 100000 ms becomes 130000 ms.
            if (duration < seekStep * 1000 + pos)
                ijkVideoView.seekTo(duration - 10);
            else
                ijkVideoView.seekTo((int) (seekStep * 1000L + pos));
            seekStep = 0;
        }
    }

    @Override
    public void seekRewind() {
        if (ijkVideoView != null) {
            // Goes back 30 s, clamped to 1 ms: 20000 ms goes to 1, and 100000 ms goes to 70000.
            int pos = ijkVideoView.getCurrentPosition();
            seekStep += 30;
            if (pos < seekStep * 1000)
                ijkVideoView.seekTo(1);
            else
                ijkVideoView.seekTo((int) (pos - seekStep * 1000L));
            seekStep = 0;
        }
    }

    /**
     * The controller callbacks below report that no action was taken; the controller itself
     * reaches tracks, seeking and delay through the action codes handled in onCreate.
     */
    @Override
    public boolean audioTrackClicked() {
        return false;
    }

    @Override
    public boolean subtitleTrackClicked() {
        return false;
    }

    @Override
    public boolean fastForward(int value) {
        return false;
    }

    @Override
    public boolean rewind(int value) {
        return false;
    }

    @Override
    public boolean favoriteClicked() {
        return false;
    }

    @Override
    public boolean audioDelayClicked() {
        return false;
    }

}
