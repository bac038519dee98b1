/*
 * Drives VideoPlayVlcActivity end to end under Robolectric. Each test opens the player with an
 * intent for a movie or an episode, waits until it plays, then works the on-screen controls, keys,
 * menus and dialogs, and checks the stream address, position, titles and saved watch state that
 * result. Time moves with advance, which is how the controller that hides itself, the audio-delay
 * dialog and playback to a movie's end are reached without real waiting. Steps build on earlier
 * ones: a movie left part-way is later offered for resume, and that dialog must be answered before
 * playback goes on. The two private touch helpers turn a fraction of the seek bar's width into
 * touch events.
 */
package app.talnovex.player.activity.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.talnovex.player.R;
import app.talnovex.player.apps.ContinueWatching;
import app.talnovex.player.dialog.MovieInfoDlg;
import app.talnovex.player.dialog.OSDDlg;
import app.talnovex.player.dialog.PositionDlg;
import app.talnovex.player.models.PositionModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayVlcActivityTest extends PlayerPortal {

    @Test
    public void movieFromMovieInfoPlaysThroughItsControls() {
        VideoPlayVlcActivity player = open(VideoPlayVlcActivity.class, playMovieIntent("The Last Harbor")).get();
        waitFor(player::isPlaying);
        assertEquals(View.GONE, player.findViewById(R.id.def_lay).getVisibility());
        assertTrue(player.cont_url.endsWith("/movie/demo/demo1234/101.mp4"));
        assertEquals("The Last Harbor", text(player, R.id.txt_name));
        advance(1000);
        // The end time shows the full length, 1:52:00, which is 6 720 000 ms. The seek and
        // saved-progress numbers below are fractions of that length.
        assertEquals("1:52:00", text(player, R.id.txt_end_time));

        // forward and rewind jump 30 s; play pauses and resumes
        long at = player.getCurrentPosition();
        click(player, R.id.image_forward);
        assertEquals(at + 30000, player.getCurrentPosition(), 100);
        click(player, R.id.image_rewind);
        assertEquals(at, player.getCurrentPosition(), 100);
        // After the pause, five simulated seconds must leave the position exactly where it was,
        // with no tolerance.
        click(player, R.id.image_play);
        at = player.getCurrentPosition();
        advance(5000);
        assertFalse(player.isPlaying());
        assertEquals(at, player.getCurrentPosition());
        // Five idle seconds hide the controller, as the end of this test shows, so Center brings
        // it back before the play button is clicked again.
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        click(player, R.id.image_play);
        waitFor(player::isPlaying);

        // the seek bar, dragged to the middle, seeks there
        drag(player.findViewById(R.id.seekBar), 0.5f);
        // Half of 6 720 000 ms is 3 360 000. The held-thumb test reads progress 75 at 0.75 of the
        // width, so one progress step is about 1 % of the length, 67 200 ms, which the 70 000 ms
        // slack covers.
        assertEquals(3360000, player.getCurrentPosition(), 70000);

        // next plays the next movie of the list, previous from the first wraps to the last
        click(player, R.id.image_next);
        waitFor(player::isPlaying);
        assertTrue(player.cont_url.endsWith("/102.mkv"));
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Iron Valley", text(player, R.id.txt_name));
        click(player, R.id.image_about);
        assertTrue(latestDialog() instanceof MovieInfoDlg);
        assertEquals("Iron Valley", ((TextView) latestDialog().findViewById(R.id.txt_name)).getText().toString());
        latestDialog().dismiss();
        click(player, R.id.image_previous);
        assertTrue(player.cont_url.endsWith("/101.mp4"));
        // 101 was left near its mid-point, so going back to it opens the resume offer. Its Cancel
        // button starts over, as the position test below shows.
        latestDialog().findViewById(R.id.btn_cancel).performClick();
        waitFor(player::isPlaying);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        // Previous from 101, the first movie of the list, wraps to 107, its last.
        click(player, R.id.image_previous);
        waitFor(player::isPlaying);
        assertTrue(player.cont_url.endsWith("/107.mp4"));

        // the controls hide by themselves; Back leaves the player
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.findViewById(R.id.image_play) != null);
        advance(5000);
        // Once hidden, the controller's views leave the hierarchy, so findViewById returns null
        // rather than a hidden view.
        assertNull(player.findViewById(R.id.image_play));
        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
    }

    @Test
    public void movieOfACategoryStepsWithinItsCategory() {
        // A category name and a position open the player on that category's list. With two
        // entries, next from the first reaches the other one and next again wraps back to the
        // first.
        VideoPlayVlcActivity player = open(VideoPlayVlcActivity.class, playMovieIntent("Action", 0)).get();
        waitFor(player::isPlaying);
        String first = player.cont_url;
        click(player, R.id.image_next);
        waitFor(player::isPlaying);
        String second = player.cont_url;
        assertTrue(second, second.endsWith("/101.mp4") || second.endsWith("/102.mkv"));
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        click(player, R.id.image_next);
        // Coming back to the first movie opens the resume offer, which is cancelled here.
        latestDialog().findViewById(R.id.btn_cancel).performClick();
        waitFor(player::isPlaying);
        assertEquals(first, player.cont_url);
        assertFalse(first.equals(second));
    }

    @Test
    public void menuOffersTheDeclaredTracksTheRatioAndTheAudioDelay() {
        VideoPlayVlcActivity player = open(VideoPlayVlcActivity.class, playMovieIntent("The Last Harbor")).get();
        waitFor(player::isPlaying);

        // In this test menu entry 0 is subtitles, 1 audio, 2 the aspect ratio and 3 the audio
        // delay, matching what each choice changes on the media player.
        menu(player, 0);
        assertEquals(List.of("English", "German"), choices());
        choose(1);
        // Row 1 of the subtitle list is German, which is track index 1 on the media player.
        assertEquals(1, player.mMediaPlayer.getSpuTrack());

        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        click(player, R.id.image_audio);
        assertEquals(List.of("English", "French"), choices());
        choose(1);
        assertEquals(1, player.mMediaPlayer.getAudioTrack());

        menu(player, 2);
        choose(4);
        menu(player, 2);
        // Reopening the ratio list shows row 4 still checked, so the choice holds between dialogs.
        assertEquals(4, ((AlertDialog) latestDialog()).getListView().getCheckedItemPosition());
        latestDialog().dismiss();
        // OK in the audio dialog without a tap keeps the checked track, not the ratio row
        menu(player, 1);
        ok();
        assertEquals(1, player.mMediaPlayer.getAudioTrack());

        menu(player, 3);
        OSDDlg delay = (OSDDlg) latestDialog();
        // Each Right press moves the delay by one second: two presses show "2 s" and set 2000 ms
        // on the media player.
        delay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        delay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("2 s", ((TextView) delay.findViewById(R.id.txt_current)).getText().toString());
        assertEquals(2000, player.mMediaPlayer.getAudioDelay());
        advance(5000);
        // The delay dialog closes itself after five idle seconds.
        assertFalse(delay.isShowing());

        // Next: the menus offer that movie's tracks (English audio, no subtitles)
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        click(player, R.id.image_next);
        waitFor(player::isPlaying);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        click(player, R.id.image_audio);
        assertEquals(List.of("English"), choices());
        latestDialog().dismiss();
        menu(player, 0);
        // Without subtitle tracks, entry 0 shows the no_subtitle toast instead of a list.
        assertEquals(player.getString(R.string.no_subtitle), ShadowToast.getTextOfLatestToast());

        // a movie whose stream declares no tracks
        VideoPlayVlcActivity plain = open(VideoPlayVlcActivity.class, playMovieIntent("Weekend Plans")).get();
        waitFor(plain::isPlaying);
        menu(plain, 0);
        assertEquals(plain.getString(R.string.no_subtitle), ShadowToast.getTextOfLatestToast());
        menu(plain, 1);
        assertEquals(plain.getString(R.string.no_audio), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenControllerStopsAskingThePlayerAndAHeldThumbStaysPut() {
        VideoPlayVlcActivity player = open(VideoPlayVlcActivity.class, playMovieIntent("The Last Harbor")).get();
        waitFor(player::isPlaying);
        advance(5000);
        assertNull(player.findViewById(R.id.image_play));
        ShadowLog.clear();
        advance(20000);
        // The log is cleared first so that earlier updates do not count. Twenty more seconds with
        // the controller gone must add no line under the setprogress tag.
        assertTrue(ShadowLog.getLogsForTag("setprogress").isEmpty());

        // shown again, the seek bar's thumb stays where it is dragged while it is held
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        SeekBar bar = player.findViewById(R.id.seekBar);
        // The thumb goes down at a quarter and moves to three quarters. After two seconds of
        // progress ticks the bar must still read 75, within 2.
        touch(bar, MotionEvent.ACTION_DOWN, 0.25f);
        touch(bar, MotionEvent.ACTION_MOVE, 0.75f);
        advance(2000);
        assertEquals(75, bar.getProgress(), 2);
        // Lifting the finger ends the touch sequence that the down event began.
        touch(bar, MotionEvent.ACTION_UP, 0.75f);
    }

    @Test
    public void playerLeftAndComeBackToIsReleasedAndPlaysAgain() {
        ActivityController<VideoPlayVlcActivity> screen = open(VideoPlayVlcActivity.class, playMovieIntent("The Last Harbor"));
        VideoPlayVlcActivity player = screen.get();
        waitFor(player::isPlaying);
        MediaPlayer first = player.mMediaPlayer;
        advance(60000);
        // Pausing and resuming the activity releases the first MediaPlayer, which is read through
        // its released field, and then asks whether to resume. OK continues from the 60 s reached
        // before the pause.
        screen.pause().resume();
        assertTrue(ReflectionHelpers.getField(first, "released"));
        latestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(player::isPlaying);
        assertEquals(60000, player.getCurrentPosition(), 1000);
    }

    @Test
    public void positionIsSavedOnLeavingAndOfferedOnTheNextPlay() throws Exception {
        VideoPlayVlcActivity player = open(VideoPlayVlcActivity.class, playMovieIntent("The Last Harbor")).get();
        waitFor(player::isPlaying);
        advance(600000);
        // Ten minutes of playback, then Back saves the position locally and in the portal's watch
        // state.
        press(player, KeyEvent.KEYCODE_BACK);

        PositionModel saved = preferences().getSharedPreferencePositionModel().get(0);
        assertEquals("The Last Harbor", saved.getName());
        assertEquals(600000, saved.getTime(), 1000);
        // 8 is 600 000 of 6 720 000 ms, about 8.9 %, with the fraction dropped.
        assertEquals(8, saved.getPro());
        assertEquals(8, ContinueWatching.items(app).get(0).position.getPro());
        // The portal's watch state may not be there right after Back, so it is waited for before
        // it is read.
        waitFor(() -> watchState("The Last Harbor") != null);
        assertEquals(saved.getTime(), watchState("The Last Harbor").getLong("time"));
        assertEquals(8, watchState("The Last Harbor").getInt("pro"));

        // MovieInfoActivity's Play again: the player asks first; Resume goes on from 10:00
        VideoPlayVlcActivity again = open(VideoPlayVlcActivity.class, playMovieIntent("The Last Harbor")).get();
        PositionDlg offer = (PositionDlg) latestDialog();
        assertEquals("10:00", ((TextView) offer.findViewById(R.id.txt_position)).getText().toString());
        assertFalse(again.isPlaying());
        offer.findViewById(R.id.btn_ok).performClick();
        waitFor(again::isPlaying);
        assertEquals(saved.getTime(), again.getCurrentPosition(), 100);
        press(again, KeyEvent.KEYCODE_BACK);

        // Start over plays from the beginning
        VideoPlayVlcActivity over = open(VideoPlayVlcActivity.class, playMovieIntent("The Last Harbor")).get();
        latestDialog().findViewById(R.id.btn_cancel).performClick();
        waitFor(over::isPlaying);
        // Start over begins at 0, within the one second that playback may already have run.
        assertEquals(0, over.getCurrentPosition(), 1000);
    }

    @Test
    public void finishedMovieIsPushedAsWatchedLeavesContinueWatchingAndTheNextOnePlays() {
        VideoPlayVlcActivity player = open(VideoPlayVlcActivity.class, playMovieIntent("Mountains of Fire")).get();
        waitFor(player::isPlaying);
        advance(600000);
        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals("Mountains of Fire", ContinueWatching.items(app).get(0).movie.getName());

        // This movie was left at ten minutes just above, so opening it again offers to resume, and
        // OK continues from there.
        VideoPlayVlcActivity again = open(VideoPlayVlcActivity.class, playMovieIntent("Mountains of Fire")).get();
        latestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(again::isPlaying);
        // 4 320 000 ms more, 72 minutes, carries playback past the movie's end. The player then
        // moves on to 107, and the portal's state for this movie reaches pro 100.
        advance(4320000);
        waitFor(again::isPlaying);
        assertTrue(again.cont_url.endsWith("/107.mp4"));
        waitFor(() -> watchState("Mountains of Fire") != null && watchState("Mountains of Fire").optInt("pro") == 100);

        // on the app's next start the portal's state replaces the saved one: the row drops it
        launchToLogin();
        assertTrue(ContinueWatching.items(app).isEmpty());
    }

    @Test
    public void episodePlaysWithTheEpisodeStrip() {
        // Season index 0 and episode index 2 pick S01E03, stream 1003. No toast may appear on
        // opening.
        VideoPlayVlcActivity player = open(VideoPlayVlcActivity.class, playEpisodeIntent("Mystery Falls", 0, 2)).get();
        waitFor(player::isPlaying);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(player.cont_url.endsWith("/series/demo/demo1234/1003.mp4"));
        assertEquals("Mystery Falls - S01E03 - Episode 3", markedEpisode(player.findViewById(R.id.episodeList)));
        assertEquals("Mystery Falls - S01E03 - Episode 3", text(player, R.id.txt_name));
        advance(1000);
        // 47:00 is 2 820 000 ms. The mid-point seek below expects half of it, 1 410 000, with 30
        // 000 ms slack.
        assertEquals("47:00", text(player, R.id.txt_end_time));

        // this episode's stream declares no tracks
        click(player, R.id.image_audio);
        assertEquals(player.getString(R.string.no_audio), ShadowToast.getTextOfLatestToast());
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        click(player, R.id.image_track);
        assertEquals(player.getString(R.string.no_subtitle), ShadowToast.getTextOfLatestToast());

        // the seek bar of the episode controller seeks too
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        drag(player.findViewById(R.id.seekBar), 0.5f);
        assertEquals(1410000, player.getCurrentPosition(), 30000);

        // an episode picked in the strip plays; next from the last wraps to the first
        episodeRow(player, "Mystery Falls - S01E02 - Episode 2").performClick();
        waitFor(player::isPlaying);
        assertTrue(player.cont_url.endsWith("/1002.mp4"));
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Mystery Falls - S01E02 - Episode 2", markedEpisode(player.findViewById(R.id.episodeList)));
        assertEquals("Mystery Falls - S01E02 - Episode 2", text(player, R.id.txt_name));
        click(player, R.id.image_next);
        assertTrue(player.cont_url.endsWith("/1003.mp4"));
        // left half-way before: the player offers to resume it
        assertEquals("23:30", ((TextView) latestDialog().findViewById(R.id.txt_position)).getText().toString());
        latestDialog().findViewById(R.id.btn_cancel).performClick();
        waitFor(player::isPlaying);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        click(player, R.id.image_next);
        waitFor(player::isPlaying);
        // Episode 3 is the last of the season, so next wraps to episode 1, stream 1001.
        assertTrue(player.cont_url.endsWith("/1001.mp4"));

        // it hides by itself
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Mystery Falls - S01E01 - Episode 1", text(player, R.id.txt_name));
        advance(5000);
        // When it hides, the episode strip leaves the hierarchy too.
        assertNull(player.findViewById(R.id.episodeList));
    }

    @Test
    public void streamThatDoesNotAnswerShowsThePlaceholderAgain() {
        VideoPlayVlcActivity player = open(VideoPlayVlcActivity.class, playMovieIntent("The Last Harbor")).get();
        waitFor(player::isPlaying);
        assertEquals(View.GONE, player.findViewById(R.id.def_lay).getVisibility());
        // With the test server stopped, the next stream gets no answer. The def_lay placeholder
        // comes back and playback stays off.
        server.stop();
        click(player, R.id.image_next);
        waitFor(() -> player.findViewById(R.id.def_lay).getVisibility() == View.VISIBLE);
        assertFalse(player.isPlaying());
    }

    // ---- helpers ----

    /** A touch drag of the seek bar to the given fraction of its width. */
    private static void drag(SeekBar bar, float fraction) {
        // A down and an up at the same point act as a tap. advance(0) lets queued work run before
        // the caller reads the position.
        touch(bar, MotionEvent.ACTION_DOWN, fraction);
        touch(bar, MotionEvent.ACTION_UP, fraction);
        advance(0);
    }

    /** One touch event at the given fraction of the seek bar's width. */
    private static void touch(SeekBar bar, int action, float fraction) {
        // x skips the left padding and spreads the fraction over the track between the paddings.
        // For example, width 1000, 20 px padding on each side and fraction 0.5 give 20 + 0.5 × 960
        // = 500. y is the vertical middle.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Both times and the meta state are 0. The event goes straight to the bar rather than
        // through the window.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
    }

    /** The title of the strip row that shows the "playing" mark. */
    private static String markedEpisode(View view) {
        // Searches depth-first for a visible view with id playing, then reads the txt_episode text
        // of that view's parent row. Returns null when no row is marked.
        if (view.getId() == R.id.playing && view.getVisibility() == View.VISIBLE)
            return ((TextView) ((View) view.getParent()).findViewById(R.id.txt_episode)).getText().toString();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String found = markedEpisode(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Returns the parent row of the first view whose text contains title; findViewsWithText
     * matches without regard to case. Throws IndexOutOfBoundsException when no view matches.
     */
    private static View episodeRow(VideoPlayVlcActivity player, String title) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        player.findViewById(R.id.episodeList).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }
}
