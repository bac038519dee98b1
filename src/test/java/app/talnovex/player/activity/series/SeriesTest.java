/*
 * Walks the series screens under Robolectric. After loadToHome fills the app from a panel or an
 * M3U source, a test opens SeriesInfoActivity as the home grid would, follows Watch season to
 * SeasonActivity, then opens a season in EpisodeActivity and picks an episode for the built-in or
 * an outside player. Each next screen is built by next from the intent the previous screen
 * started, so the click that starts it must come first. Other tests cover the favourite and
 * trailer buttons, paging of a 60-season series, seasons that finish loading after the screen was
 * left, each grid adapter's loading row, and the player's seek bar and hidden controller.
 */
package app.talnovex.player.activity.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.Portal;
import app.talnovex.player.R;
import app.talnovex.player.activity.movie.VideoPlayVlcActivity;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.models.SeriesModel;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest extends Portal {

    /**
     * The Robolectric application, used by the helpers for preferences, started intents and the
     * package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The series category with that id or name. */
    private CategoryModel category(String id) {
        // Matches a category by id or by name. Fails the test with AssertionError when none
        // matches.
        for (CategoryModel c : new PreferenceHelper(app).getSharedSeriesCategoryModels())
            if (c.getId().equals(id) || c.getName().equals(id)) return c;
        throw new AssertionError("no series category " + id);
    }

    /** The series at grid position pos of the series category named name, opened as HomeActivity's grid does. */
    private SeriesInfoActivity openSeries(String name, int pos) {
        // Keeps the last category whose name ends with the given text. category stays null when
        // nothing matches.
        CategoryModel category = null;
        for (CategoryModel c : new PreferenceHelper(app).getSharedSeriesCategoryModels())
            if (c.getName().endsWith(name)) category = c;
        Intent intent = new Intent(app, SeriesInfoActivity.class);
        // With is_all false the category goes along as a serializable extra. The paging test
        // instead sends is_all true and no category, with sub_pos indexing all series.
        intent.putExtra("sub_pos", pos);
        intent.putExtra("is_all", false);
        Bundle b = new Bundle();
        b.putSerializable("category", category);
        intent.putExtras(b);
        return Robolectric.buildActivity(SeriesInfoActivity.class, intent).setup().get();
    }

    /** Starts the activity the app asked for last, checking its class. */
    private <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity is taken
        // once, in order. The class check fails the test if a screen started something else.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++)
            titles.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.movie_name)).getText().toString());
        return titles;
    }

    private static void click(RecyclerView grid, int pos) {
        grid.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /** Series screen → Watch season → its seasons → a season → its episodes. */
    private RecyclerView seasons(SeriesInfoActivity series) {
        series.findViewById(R.id.btn_play).performClick();
        SeasonActivity season = next(SeasonActivity.class);
        RecyclerView grid = season.findViewById(R.id.season_grid);
        // The wait ends once at least one season is in the adapter.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return grid;
    }

    private RecyclerView episodes(RecyclerView seasons, int pos) {
        click(seasons, pos);
        EpisodeActivity episode = next(EpisodeActivity.class);
        RecyclerView grid = episode.findViewById(R.id.episode_grid);
        // Only an adapter is waited for here, so an empty episode list also returns.
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks an episode and returns the address the built-in player was given. */
    private String play(RecyclerView episodes, int pos) {
        click(episodes, pos);
        // The log is cleared before the player is built, so the first VideoPlay entry is this
        // player's. The tests compare that entry's message with the stream address.
        ShadowLog.clear();
        next(VideoPlayVlcActivity.class);
        return ShadowLog.getLogsForTag("VideoPlay").get(0).msg;
    }

    @Test
    public void panelSeriesToAPlayingEpisode() {
        loadToHome(PANEL);
        // Drama, newest first: City Lights, then Mystery Falls.
        SeriesInfoActivity series = openSeries("Drama", 1);
        assertEquals("Mystery Falls", text(series, R.id.txt_name));
        assertEquals("Strange things happen in a quiet mountain town.", text(series, R.id.txt_description));
        assertEquals("Nora Quinn, Eli Shaw", text(series, R.id.txt_cast));
        assertEquals("Dana Wolfe", text(series, R.id.txt_director));
        assertEquals("2022-09-01", text(series, R.id.txt_release));
        assertEquals("8.1", text(series, R.id.txt_rating));
        assertEquals("Watch season", text(series, R.id.btn_play));

        // "episodes" keyed by season number.
        RecyclerView seasons = seasons(series);
        assertEquals(List.of("Season 1", "Season 2"), titles(seasons));
        RecyclerView episodes = episodes(seasons, 1);
        // Season index 1 opens the second season, whose name heads the episode screen.
        assertEquals("Season 2", text((Activity) episodes.getContext(), R.id.txt_name));
        assertEquals(List.of("Mystery Falls - S02E01 - Episode 1", "Mystery Falls - S02E02 - Episode 2"), titles(episodes));
        // The category with id Constants.recent_id is empty before the play and holds the series
        // after it.
        assertTrue(MyApp.getSeriesByCategory(category(Constants.recent_id)).isEmpty());
        assertEquals(server.getBaseUrl() + "/series/demo/demo1234/1005.mkv", play(episodes, 1));
        assertEquals("Mystery Falls", MyApp.getSeriesByCategory(category(Constants.recent_id)).get(0).getName());
    }

    @Test
    public void seasonsFromAnArrayOfArrays() {
        loadToHome(PANEL);
        // Pixel Pals: the panel sends seasons 0 and 1 as an array of arrays.
        RecyclerView seasons = seasons(openSeries("Animation", 0));
        // Season 0 shows as Specials.
        assertEquals(List.of("Specials", "Season 1"), titles(seasons));
        RecyclerView episodes = episodes(seasons, 1);
        assertEquals(List.of("Pixel Pals - S01E01 - Episode 1", "Pixel Pals - S01E02 - Episode 2"), titles(episodes));
        assertEquals(server.getBaseUrl() + "/series/demo/demo1234/1022.mp4", play(episodes, 0));
    }

    @Test
    public void m3uSeasonsAreTheStoredEpisodesGroupedBySeason_andAnOutsidePlayerGetsTheEpisode() {
        loadToHome(M3U);
        SeriesInfoActivity series = openSeries("Drama", 1);
        // The M3U series name keeps a trailing space.
        assertEquals("Mystery Falls ", text(series, R.id.txt_name));
        RecyclerView seasons = seasons(series);
        assertEquals(List.of("Mystery Falls S01", "Mystery Falls S02"), titles(seasons));
        RecyclerView episodes = episodes(seasons, 0);
        assertEquals(List.of("Mystery Falls S01 E01", "Mystery Falls S01 E02", "Mystery Falls S01 E03"), titles(episodes));
        // Position 2 of the first season is episode 3, stream 1003.
        assertEquals(server.getBaseUrl() + "/series/demo/demo1234/1003.mp4", play(episodes, 2));

        // VLC chosen in Settings and installed: it gets the episode's address and title.
        new PreferenceHelper(app).setSharedPreferenceExternalPlayer(2);
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        shadowOf(app.getPackageManager()).installPackage(vlc);
        click(episodes, 0);
        Intent handed = shadowOf(app).getNextStartedActivity();
        assertEquals("org.videolan.vlc", handed.getComponent().getPackageName());
        assertEquals(server.getBaseUrl() + "/series/demo/demo1234/1001.mp4", handed.getDataString());
        assertEquals("Mystery Falls S01 E01", handed.getStringExtra("title"));
    }

    @Test
    public void seasonsComeFiftyAtATimeAsTheGridScrolls() {
        loadToHome(M3U);
        // A series of 60 one-episode seasons, stored as LoadingApp stores M3U episodes and series.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            List<EpisodeModel> episodes = new ArrayList<>();
            for (int i = 1; i <= 60; i++) {
                EpisodeModel episode = new EpisodeModel();
                // %02d gives Long Show S01 to Long Show S60, one episode per season, all in Drama.
                episode.setTitle(String.format("Long Show S%02d E01", i));
                episode.setSeason_name(String.format("Long Show S%02d", i));
                episode.setSeries_name("Long Show ");
                episode.setCategory_name("Drama");
                episodes.add(episode);
            }
            realm.insertOrUpdate(episodes);
            SeriesModel series = new SeriesModel();
            series.setName("Long Show ");
            series.setCategory_name("Drama");
            realm.insertOrUpdate(List.of(series));
        });
        List<SeriesModel> all = MyApp.getAllSeries();
        Intent intent = new Intent(app, SeriesInfoActivity.class);
        // The new series is taken as the last of all series, which the name check below confirms.
        intent.putExtra("sub_pos", all.size() - 1);
        intent.putExtra("is_all", true);
        SeriesInfoActivity series = Robolectric.buildActivity(SeriesInfoActivity.class, intent).setup().get();
        assertEquals("Long Show ", text(series, R.id.txt_name));
        RecyclerView seasons = seasons(series);
        // Only 50 seasons are bound at first. Scrolling to row 49, the last one loaded, brings the
        // other 10.
        assertEquals(50, seasons.getAdapter().getItemCount());
        seasons.scrollToPosition(49);
        waitFor(() -> seasons.getAdapter().getItemCount() == 60);
        seasons.scrollToPosition(59);
        // Idling after the second scroll lets row 59 be laid out, since click needs its view
        // holder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, seasons.getAdapter().getItemCount());
        click(seasons, 59);
        EpisodeActivity episodes = next(EpisodeActivity.class);
        // The episode screen is titled with the clicked season's name.
        assertEquals("Long Show S60", text(episodes, R.id.txt_name));
    }

    @Test
    public void favouriteAndTrailer() {
        loadToHome(PANEL);
        SeriesInfoActivity series = openSeries("Drama", 1);
        assertEquals("Add to favorite", text(series, R.id.btn_fav));
        // Tapping the button switches its label and adds the series to the category with id
        // Constants.fav_id.
        series.findViewById(R.id.btn_fav).performClick();
        assertEquals("Remove favorites", text(series, R.id.btn_fav));
        assertEquals("Mystery Falls", MyApp.getSeriesByCategory(category(Constants.fav_id)).get(0).getName());
        series.findViewById(R.id.btn_trailer).performClick();
        // The trailer opens a vnd.youtube URI whose data holds the series' trailer id.
        assertEquals("vnd.youtube:mFalls201Tr", shadowOf(app).getNextStartedActivity().getDataString());
        // Back tells HomeActivity (request 200) to redraw the series' cell.
        series.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(200, shadowOf(series).getResultCode());
        assertTrue(series.isFinishing());

        // The series at position 0 of Drama is not a favourite and has no trailer, so a toast
        // appears instead.
        SeriesInfoActivity other = openSeries("Drama", 0);
        assertEquals("Add to favorite", text(other, R.id.btn_fav));
        other.findViewById(R.id.btn_trailer).performClick();
        assertEquals("No trailer.", ShadowToast.getTextOfLatestToast());
    }

    /** The built-in player of an episode of Mystery Falls' first season, playing, its controller shown. */
    private VideoPlayVlcActivity playing() {
        click(episodes(seasons(openSeries("Drama", 1)), 0), 0);
        VideoPlayVlcActivity player = next(VideoPlayVlcActivity.class);
        waitFor(player::isPlaying);
        return player;
    }

    private static void touch(View view, int action, float fraction) {
        // x is the left padding plus the fraction of the width inside the paddings. For example,
        // 0.8 on 1000 px with 20 px paddings gives 20 + 0.8 × 960 = 788.
        float x = view.getPaddingLeft() + fraction * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void episodeSeekBarStaysWhereItIsDragged() {
        loadToHome(PANEL);
        VideoPlayVlcActivity player = playing();
        SeekBar bar = player.findViewById(R.id.seekBar);
        touch(bar, MotionEvent.ACTION_DOWN, 0.5f);
        touch(bar, MotionEvent.ACTION_MOVE, 0.8f);
        // Down at the middle and a move to 0.8 set progress 80, within 1.
        assertEquals(80, bar.getProgress(), 1);
        // the controller's progress ticks come while the finger holds the thumb
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The thumb must still read 80 after those ticks.
        assertEquals(80, bar.getProgress(), 1);
        touch(bar, MotionEvent.ACTION_UP, 0.8f);
    }

    @Test
    public void hiddenEpisodeControllerStopsReadingThePlayer() {
        loadToHome(PANEL);
        VideoPlayVlcActivity player = playing();
        // The elapsed-time view is held here so that its text can still be read after the view
        // leaves the hierarchy.
        TextView elapsed = player.findViewById(R.id.txt_start_time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(player.findViewById(R.id.txt_start_time));
        String shown = elapsed.getText().toString();
        // Twenty more seconds of playback must leave that text unchanged, so the hidden controller
        // no longer writes to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(player.isPlaying());
        assertEquals(shown, elapsed.getText().toString());
    }

    @Test
    public void seasonsLeftWhileLoadingLoadOnReturn() {
        loadToHome(PANEL);
        openSeries("Drama", 1).findViewById(R.id.btn_play).performClick();
        // The panel's answer is held back until the user has left the screen and come back to it.
        TestScheduler io = new TestScheduler();
        // Every io scheduler request now gets the TestScheduler, so the season load waits for
        // triggerActions. This has to be in place before SeasonActivity is set up.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            ActivityController<SeasonActivity> season = Robolectric.buildActivity(SeasonActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // The whole leave-and-return cycle runs while the load is still held.
            season.pause().stop().restart().start().resume();
            // The held load is released only now, so its result reaches the resumed screen. Idle
            // then lets the grid lay out.
            io.triggerActions();
            RecyclerView grid = season.get().findViewById(R.id.season_grid);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("Season 1", "Season 2"), titles(grid));
        } finally {
            // Resetting restores the normal schedulers for later tests, even when an assertion
            // fails.
            RxJavaPlugins.reset();
        }
    }

    /** setLoading's row is laid out under the titles shown, then setLoaded takes it away again. */
    private static void loadingRow(RecyclerView grid, Runnable setLoading, Runnable setLoaded) {
        // Titles are read before setLoading so they can be compared after setLoaded. Each idle
        // lets the adapter's change reach the layout.
        List<String> shown = titles(grid);
        setLoading.run();
        shadowOf(Looper.getMainLooper()).idle();
        // setLoading adds exactly one row.
        assertEquals(shown.size() + 1, grid.getAdapter().getItemCount());
        setLoaded.run();
        shadowOf(Looper.getMainLooper()).idle();
        // setLoaded removes that row, leaving the same titles in the same order.
        assertEquals(shown, titles(grid));
    }

    @Test
    public void seasonGridShowsItsLoadingRow() {
        loadToHome(PANEL);
        RecyclerView grid = seasons(openSeries("Drama", 1));
        SeasonGridAdapter seasons = (SeasonGridAdapter) grid.getAdapter();
        loadingRow(grid, seasons::setLoading, seasons::setLoaded);
    }

    @Test
    public void episodeGridShowsItsLoadingRow() {
        loadToHome(PANEL);
        RecyclerView grid = episodes(seasons(openSeries("Drama", 1)), 1);
        EpisodeGridAdapter episodes = (EpisodeGridAdapter) grid.getAdapter();
        loadingRow(grid, episodes::setLoading, episodes::setLoaded);
    }

    /** Home's grid of a series category: five columns, as HomeActivity builds it. */
    @Test
    public void seriesGridShowsItsLoadingRow() {
        loadToHome(PANEL);
        // A bare Activity hosts the grid, five columns wide.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(home);
        grid.setLayoutManager(new GridLayoutManager(home, 5));
        SeriesGridAdapter series = new SeriesGridAdapter(MyApp.getSeriesByCategory(category("Drama")), home, grid, (m, pos, action) -> null);
        grid.setAdapter(series);
        home.setContentView(grid);
        // Setting the grid as content and idling lays out Drama's series, so titles can read every
        // row.
        shadowOf(Looper.getMainLooper()).idle();
        loadingRow(grid, series::setLoading, series::setLoaded);
    }
}
