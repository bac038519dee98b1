package app.talnovex.player.activity.movie;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.MainActivity;
import app.talnovex.player.Portal;
import app.talnovex.player.R;
import app.talnovex.player.activity.home.HomeActivity;
import app.talnovex.player.activity.series.EpisodeActivity;
import app.talnovex.player.activity.series.SeasonActivity;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.MovieModel;
import app.talnovex.player.models.SeriesModel;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Set-up of the player tests: the stand-in portal, then the catalogue loaded the app's way
 * (MainActivity: Login, "Playlist 1" = the panel, OK, LoadingApp, until HomeActivity is started),
 * and the ways the app itself opens the player.
 */
public abstract class PlayerPortal extends Portal {

    protected Application app;

    @Before
    public void loadCatalogue() {
        app = RuntimeEnvironment.getApplication();
        loadToHome(PANEL);
    }

    /** The next Intent the activity started if it opens the given screen, else null. */
    protected static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName()))
            return null;
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static int moviePos(String name) {
        List<MovieModel> movies = MyApp.getAllMovies();
        for (int i = 0; i < movies.size(); i++)
            if (movies.get(i).getName().equals(name))
                return i;
        throw new AssertionError("no movie " + name);
    }

    protected static int seriesPos(String name) {
        List<SeriesModel> series = MyApp.getAllSeries();
        for (int i = 0; i < series.size(); i++)
            if (series.get(i).getName().equals(name))
                return i;
        throw new AssertionError("no series " + name);
    }

    /** MovieInfoActivity of a movie (as a home row opens it: all movies), Play pressed: the player's Intent. */
    protected Intent playMovieIntent(String name) {
        return playMovieIntent(new Intent(app, MovieInfoActivity.class)
                .putExtra("movie_pos", moviePos(name)).putExtra("is_all", true));
    }

    /** MovieInfoActivity of a category's movie (as the category grid opens it), Play pressed. */
    protected Intent playMovieIntent(String category, int pos) {
        for (CategoryModel c : preferences().getSharedVodCategoryModels())
            if (c.getName().equals(category))
                return playMovieIntent(new Intent(app, MovieInfoActivity.class)
                        .putExtra("category", c).putExtra("movie_pos", pos).putExtra("is_all", false));
        throw new AssertionError("no category " + category);
    }

    private Intent playMovieIntent(Intent info) {
        MovieInfoActivity screen = Robolectric.buildActivity(MovieInfoActivity.class, info).setup().get();
        screen.findViewById(R.id.btn_play).performClick();
        Intent player = started(screen, VideoPlayVlcActivity.class);
        assertNotNull(player);
        return player;
    }

    /** SeasonActivity of a series, the season picked, then the episode picked in EpisodeActivity. */
    protected Intent playEpisodeIntent(String series, int season, int episode) {
        Intent seasons = new Intent(app, SeasonActivity.class)
                .putExtra("sub_pos", seriesPos(series)).putExtra("is_all", true);
        SeasonActivity seasonScreen = Robolectric.buildActivity(SeasonActivity.class, seasons).setup().get();
        RecyclerView seasonGrid = seasonScreen.findViewById(R.id.season_grid);
        waitFor(() -> seasonGrid.findViewHolderForAdapterPosition(season) != null);
        seasonGrid.findViewHolderForAdapterPosition(season).itemView.performClick();
        Intent episodes = started(seasonScreen, EpisodeActivity.class);
        assertNotNull(episodes);
        EpisodeActivity episodeScreen = Robolectric.buildActivity(EpisodeActivity.class, episodes).setup().get();
        RecyclerView episodeGrid = episodeScreen.findViewById(R.id.episode_grid);
        waitFor(() -> episodeGrid.findViewHolderForAdapterPosition(episode) != null);
        episodeGrid.findViewHolderForAdapterPosition(episode).itemView.performClick();
        Intent player = started(episodeScreen, VideoPlayVlcActivity.class);
        assertNotNull(player);
        return player;
    }

    protected static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Moves the clock on (the stand-in players' clocks follow it) and runs what falls due. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A remote key pressed on the screen (down and up). */
    protected static void press(Activity screen, int keyCode) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        advance(0);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        advance(0);
    }

    /** The menu key, then a row of the player's menu (PackageDlg). */
    protected static void menu(Activity screen, int row) {
        press(screen, KeyEvent.KEYCODE_MENU);
        ListView rows = latestDialog().findViewById(R.id.package_list);
        rows.performItemClick(null, row, row);
        advance(0);
    }

    /** The rows of the open choice dialog. */
    protected static List<String> choices() {
        ListView list = ((AlertDialog) latestDialog()).getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            names.add(String.valueOf(list.getItemAtPosition(i)));
        return names;
    }

    /** Taps a row of the open choice dialog and presses OK. */
    protected static void choose(int row) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        dialog.getListView().performItemClick(null, row, row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
    }

    /** Presses OK in the open choice dialog, no row tapped. */
    protected static void ok() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
    }

    /** The portal's watch_state entry for this device and name (what ContinueWatching pushed), or null. */
    protected JSONObject watchState(String name) {
        try {
            String mac = URLEncoder.encode(preferences().getSharedPreferenceMacAddress(), "UTF-8");
            URL portal = new URL(server.getBaseUrl() + "/mac_portal?mac=" + mac + "&version=16.1.1");
            try (InputStream in = portal.openStream()) {
                JSONArray states = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONArray("watch_state");
                for (int i = 0; i < states.length(); i++)
                    if (states.getJSONObject(i).getString("name").equals(name))
                        return states.getJSONObject(i);
                return null;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected PreferenceHelper preferences() {
        return new PreferenceHelper(app);
    }
}
