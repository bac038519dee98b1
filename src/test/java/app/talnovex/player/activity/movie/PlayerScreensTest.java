/*
 * Starts each player screen directly from an Intent under Robolectric and drives it with clicks,
 * remote keys, menu dialogs and lifecycle moves. Most Intents come from PlayerPortal's
 * playMovieIntent or playEpisodeIntent with the target class swapped by setClass, so the IJK and
 * Exo screens get exactly the extras the VLC screen would. The live catch-up Intent is built by
 * hand instead. advance moves the main looper clock, so control bars hiding, playback position and
 * saving where the viewer stopped are checked in simulated time. Saved positions are read back
 * through PreferenceHelper, and a second open with the same Intent shows the resume dialog.
 */
package app.talnovex.player.activity.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import app.talnovex.player.MediaPlayerControl;
import app.talnovex.player.R;
import app.talnovex.player.activity.live.LivePlayActivity;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.dialog.PositionDlg;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.PositionModel;
import app.talnovex.player.players.Settings;
import app.talnovex.player.players.ijk.media.IjkVideoView;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/** The player screens that no screen opens: each started from an Intent with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest extends PlayerPortal {

    @Test
    public void livePlayActivityPlaysACatchUpFullScreenWithItsBottomBar() {
        // The loop keeps the last channel with this name and leaves null when none matches; a null
        // then fails at getStream_id.
        EPGChannel channel = null;
        for (EPGChannel c : MyApp.getAllChannels())
            if (c.getName().equals("Talnovex News"))
                channel = c;
        PreferenceHelper p = preferences();
        // started is fifteen minutes before now, and start_mil is two hours before that. The URL
        // is built from the start_mil time formatted with Constants.catchupFormat, with a length
        // of 60.
        long started = System.currentTimeMillis() - 15 * 60000;
        String url = MyApp.instance.getIptvclient().buildCatchupStreamURL(p.getSharedPreferenceUsername(),
                p.getSharedPreferencePassword(), channel.getStream_id(),
                Constants.catchupFormat.format(new Date(started - 2 * 3600000)), 60);
        Intent intent = new Intent(app, LivePlayActivity.class)
                .putExtra("url", url).putExtra("stream_id", channel.getStream_id())
                .putExtra("channel_title", channel.getName()).putExtra("title", "Morning Headlines")
                .putExtra("dec", "The day's stories").putExtra("current_dec", "Morning Headlines")
                .putExtra("next_dec", "Weather").putExtra("start_mil", started - 2 * 3600000)
                .putExtra("now_mil", started).putExtra("duration", 3600);
        ActivityController<LivePlayActivity> controller = open(LivePlayActivity.class, intent);
        LivePlayActivity live = controller.get();
        // The null check covers the time before the fragment has created its VLC player.
        waitFor(() -> vlcPlayer(live) != null && vlcPlayer(live).isPlaying());

        // OK shows the bar with the programme and how far it has played (15 of 60 minutes)
        View bar = live.findViewById(R.id.ly_bottom);
        assertEquals(View.GONE, bar.getVisibility());
        // Only the ACTION_UP of DPAD_CENTER is sent, and that alone shows the bar.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Half a simulated second lets posted updates fill the text fields before they are read.
        advance(500);
        assertEquals("Talnovex News", text(live, R.id.channel_title));
        assertEquals("Morning Headlines", text(live, R.id.txt_title));
        assertEquals("Weather", text(live, R.id.txt_next_dec));
        assertEquals("Started 15 mins ago", text(live, R.id.txt_time_passed));
        assertEquals("+45min", text(live, R.id.txt_remain_time));
        // 15 of 60 minutes is a quarter, shown as 25, and 60 − 15 = 45 gives the +45min label.
        assertEquals(25, ((SeekBar) live.findViewById(R.id.seekbar)).getProgress());

        // it hides by itself; a click on the picture shows it again
        advance(10000);
        // Ten simulated seconds are enough for the bar's own hide timer to fire.
        assertEquals(View.GONE, bar.getVisibility());
        live.findViewById(R.id.exo_fragment).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // leaving and coming back plays again; Back hides the bar, a second Back leaves
        controller.pause().resume();
        // Pause and resume restart playback, so the player is awaited again before the keys are
        // pressed.
        waitFor(() -> vlcPlayer(live) != null && vlcPlayer(live).isPlaying());
        // The first Back is used to hide the bar, so the screen keeps running until the second.
        press(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(live.isFinishing());
        press(live, KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
    }

    @Test
    public void videoPlayActivityPlaysAMovieOnIjkThroughItsControls() {
        // The Intent the movie screen started is reused with only its target class changed.
        Intent intent = playMovieIntent("The Last Harbor").setClass(app, VideoPlayActivity.class);
        ActivityController<VideoPlayActivity> screen = open(VideoPlayActivity.class, intent);
        VideoPlayActivity player = screen.get();
        waitFor(player::isPlaying);
        assertEquals(View.GONE, player.findViewById(R.id.def_lay).getVisibility());
        // decoder reads the information table, and MediaCodec is reported before the decoding
        // setting is changed below.
        assertEquals("MediaCodec", decoder(player));
        advance(1000);
        // One simulated second lets the time label update before it is read.
        assertEquals("1:52:00", text(player, R.id.txt_end_time));

        long at = player.getCurrentPosition();
        player.findViewById(R.id.image_forward).performClick();
        // Forward jumps 30 000 ms, and the 100 ms tolerance absorbs playback between the read and
        // the click.
        assertEquals(at + 30000, player.getCurrentPosition(), 100);

        // the audio tracks the stream declares; French chosen
        menu(player, 1);
        // Labels follow the "# index: TYPE, language" form. Row 1 is French with stream index 2,
        // which is why choose(1) leads to 2 as the selected audio track.
        assertEquals(List.of("# 1: AUDIO, English", "# 2: AUDIO, French"), choices());
        choose(1);
        IjkVideoView video = player.findViewById(R.id.surface_view);
        assertEquals(2, video.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO));

        // six minutes in, Back saves the position; the next start offers it
        advance(6 * 60000);
        long watched = player.getCurrentPosition();
        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        // Running the controller through pause, stop and destroy finishes the lifecycle, so
        // whatever the screen stores on the way out is in preferences before it is read.
        screen.pause().stop().destroy();
        PositionModel saved = preferences().getSharedPreferencePositionModel().get(0);
        assertEquals("The Last Harbor", saved.getName());
        // watched is read just before Back, so the saved time must equal it exactly.
        assertEquals(watched, saved.getTime());

        // the media-encoding setting (software) takes effect on the next play
        new Settings(app).setDecodingPref(1);
        VideoPlayActivity again = open(VideoPlayActivity.class, intent).get();
        // The resume dialog comes up first, and its OK seeks to the saved time before playback is
        // awaited.
        latestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(again::isPlaying);
        assertEquals(watched, again.getCurrentPosition(), 100);
        assertEquals("avcodec", decoder(again));

        // next plays the next movie
        again.findViewById(R.id.image_next).performClick();
        waitFor(again::isPlaying);
        assertEquals(View.GONE, again.findViewById(R.id.def_lay).getVisibility());
        // cont_url holds the current stream address, and 102.mkv is the Iron Valley stream.
        assertTrue(again.cont_url.endsWith("/102.mkv"));

        // Each screen passes its own ratio row to the shared check.
        ratioStaysInfoNamesIronValleyControlsHide(again, 4);
        // OK in the audio dialog without a tap keeps the checked track, not the ratio row
        menu(again, 1);
        ok();
        assertEquals(1, ((IjkVideoView) again.findViewById(R.id.surface_view)).getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO));
    }

    @Test
    public void videoPlayActivityPlaysAnEpisodeOnIjk() {
        // Season 0, episode 0 plays stream 1001, and Next moves on to 1002.
        Intent intent = playEpisodeIntent("Mystery Falls", 0, 0).setClass(app, VideoPlayActivity.class);
        VideoPlayActivity player = open(VideoPlayActivity.class, intent).get();
        waitFor(player::isPlaying);
        assertTrue(player.cont_url.endsWith("/series/demo/demo1234/1001.mp4"));
        player.findViewById(R.id.image_next).performClick();
        waitFor(player::isPlaying);
        assertTrue(player.cont_url.endsWith("/1002.mp4"));
        menu(player, 0);
        // Menu row 0 lists timed-text tracks. The only one has stream index 2, so choose(0)
        // selects 2.
        assertEquals(List.of("# 2: TIMEDTEXT, English"), choices());
        choose(0);
        IjkVideoView video = player.findViewById(R.id.surface_view);
        assertEquals(2, video.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT));
    }

    @Test
    public void videoPlayExoActivityPlaysAMovieOnExoThroughItsControls() {
        Intent intent = playMovieIntent("The Last Harbor").setClass(app, VideoPlayExoActivity.class);
        ActivityController<VideoPlayExoActivity> screen = open(VideoPlayExoActivity.class, intent);
        VideoPlayExoActivity player = screen.get();
        waitFor(player::isPlaying);
        advance(1000);
        assertEquals("1:52:00", text(player, R.id.txt_end_time));

        long at = player.getCurrentPosition();
        player.findViewById(R.id.image_forward).performClick();
        assertEquals(at + 30000, player.getCurrentPosition(), 100);
        // The on-screen play button pauses, and the remote play/pause key resumes, covering both
        // paths to the same control.
        player.findViewById(R.id.image_play).performClick();
        assertFalse(player.isPlaying());
        press(player, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player.isPlaying());

        // the stream's audio track is offered
        menu(player, 1);
        // This screen's dialog is the platform AlertDialog, not the appcompat one, so the cast
        // differs from choices(), and it lists one audio track.
        ListView audio = ((android.app.AlertDialog) latestDialog()).getListView();
        assertEquals(1, audio.getCount());
        latestDialog().dismiss();

        // six minutes in, Back saves the position; the next start offers it
        advance(6 * 60000);
        long watched = player.getCurrentPosition();
        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(watched, preferences().getSharedPreferencePositionModel().get(0).getTime());

        VideoPlayExoActivity again = open(VideoPlayExoActivity.class, intent).get();
        // Here the resume offer is also checked to be a PositionDlg before its OK is pressed.
        assertTrue(latestDialog() instanceof PositionDlg);
        latestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(again::isPlaying);
        assertEquals(watched, again.getCurrentPosition(), 100);

        again.findViewById(R.id.image_next).performClick();
        waitFor(again::isPlaying);
        assertTrue(again.cont_url.endsWith("/102.mkv"));

        ratioStaysInfoNamesIronValleyControlsHide(again, 3);
    }

    @Test
    public void videoPlayExoActivityPlaysAnEpisodeOnExo() {
        Intent intent = playEpisodeIntent("Mystery Falls", 0, 0).setClass(app, VideoPlayExoActivity.class);
        VideoPlayExoActivity player = open(VideoPlayExoActivity.class, intent).get();
        waitFor(player::isPlaying);
        assertTrue(player.cont_url.endsWith("/series/demo/demo1234/1001.mp4"));
        player.findViewById(R.id.image_next).performClick();
        waitFor(player::isPlaying);
        assertTrue(player.cont_url.endsWith("/1002.mp4"));
    }

    @Test
    public void videoPlayExoActivityPlaysWithAnAdTagAndGoesOnAtTheEnd() {
        Intent intent = playMovieIntent("Mountains of Fire").setClass(app, VideoPlayExoActivity.class)
                .putExtra(VideoPlayExoActivity.AD_TAG_URI_EXTRA, server.getBaseUrl() + "/ads.xml");
        VideoPlayExoActivity player = open(VideoPlayExoActivity.class, intent).get();
        waitFor(player::isPlaying);
        // 4 920 000 ms is 82 simulated minutes. After that the screen has moved on to the 107.mp4
        // stream and is playing again.
        advance(4920000);
        waitFor(player::isPlaying);
        assertTrue(player.cont_url.endsWith("/107.mp4"));
    }

    @Test
    public void ijkAndExoPlayersPlayAgainWhenTheUserComesBack() {
        Intent intent = playMovieIntent("The Last Harbor");
        for (Class<? extends Activity> screen : List.of(VideoPlayActivity.class, VideoPlayExoActivity.class)) {
            // new Intent(intent) copies the Intent, so setClass for one screen leaves the shared
            // one untouched.
            ActivityController<? extends Activity> controller = open(screen, new Intent(intent).setClass(app, screen));
            MediaPlayerControl player = (MediaPlayerControl) controller.get();
            waitFor(player::isPlaying);
            // Stop and restart act as leaving and returning. Playback must start again, and a
            // non-null image_play shows the controls are up after the return.
            controller.pause().stop().restart().resume();
            waitFor(player::isPlaying);
            assertNotNull(controller.get().findViewById(R.id.image_play));
        }
    }

    // ---- helpers ----

    /** On Iron Valley: the chosen ratio stays chosen; the info dialog names the movie; the controls hide by themselves. */
    private static void ratioStaysInfoNamesIronValleyControlsHide(Activity again, int ratio) {
        // Menu row 2 is the aspect ratio. Opening it a second time and reading the checked
        // position proves the chosen row was kept.
        menu(again, 2);
        choose(ratio);
        menu(again, 2);
        assertEquals(ratio, ((AlertDialog) latestDialog()).getListView().getCheckedItemPosition());
        latestDialog().dismiss();
        // click is used rather than a bare performClick so posted work runs before the dialog is
        // read.
        click(again, R.id.image_about);
        assertEquals("Iron Valley", ((TextView) latestDialog().findViewById(R.id.txt_name)).getText().toString());
        latestDialog().dismiss();
        advance(5000);
        // After five quiet seconds findViewById returns null, which means the control view is no
        // longer in the hierarchy.
        assertNull(again.findViewById(R.id.image_play));
    }

    private static MediaPlayer vlcPlayer(FragmentActivity screen) {
        // Reads the private mediaPlayer field of the fragment in exo_fragment by reflection; it is
        // null until the fragment creates its player.
        return ReflectionHelpers.getField(
                screen.getSupportFragmentManager().findFragmentById(R.id.exo_fragment), "mediaPlayer");
    }

    /** The decoder row of the player's information table. */
    private static String decoder(VideoPlayActivity player) {
        // Every child is cast to a TableRow whose cells 0 and 1 are TextViews. The row whose label
        // matches R.string.vdec gives the value beside it.
        TableLayout hud = player.findViewById(R.id.hud_view);
        for (int i = 0; i < hud.getChildCount(); i++) {
            TableRow row = (TableRow) hud.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(player.getString(R.string.vdec)))
                return ((TextView) row.getChildAt(1)).getText().toString();
        }
        // If no row carries the decoder label, the helper returns null.
        return null;
    }
}
