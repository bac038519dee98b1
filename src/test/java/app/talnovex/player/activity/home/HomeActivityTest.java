/*
 * Loads a playlist through HomeSupport.home, then drives HomeActivity the way a remote does: menu
 * rows, back, PIN dialogs, the sort spinner, the home rows, search dialogs and the exit prompt.
 * The started intents carry positions rather than objects, so each check decodes them through
 * MyApp's static lists, for example live_categories_filter, getMovieByCategory and getAllMovies.
 * Realm rows and saved positions are changed in place, and controller.pause().resume() makes Home
 * rebuild from them. Each screen-reading helper first runs waitFor(() -> true) so posted layout
 * and adapter work has finished before views are read.
 */
package app.talnovex.player.activity.home;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.R;
import app.talnovex.player.activity.live.LiveActivity;
import app.talnovex.player.activity.movie.MovieInfoActivity;
import app.talnovex.player.activity.movie.VideoPlayVlcActivity;
import app.talnovex.player.activity.series.SeriesInfoActivity;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.dialog.ConnectionDlg;
import app.talnovex.player.dialog.PinDlg;
import app.talnovex.player.dialog.SearchDlg;
import app.talnovex.player.dialog.SearchSeriesDlg;
import app.talnovex.player.dialog.SearchVodDlg;
import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.MovieModel;
import app.talnovex.player.models.PositionModel;
import app.talnovex.player.models.SeriesModel;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends HomeSupport {

    /**
     * The four top-level rows; clickRow index 0 is live, 1 movies, 2 series and 3 settings.
     */
    private static final List<String> MENU = asList("Live TV", "Movies", "TV Shows", "Settings");

    @Test
    public void menuShowsTheCategoriesOfEachKindAndBackReturnsToIt() {
        HomeActivity home = home(PANEL).get();
        ListView list = home.findViewById(R.id.home_list);
        assertEquals(MENU, rowTexts(list, R.id.categry_list_txt));

        clickRow(list, 0);
        // Each kind's list wraps the portal categories between Favorites and Recently Viewed, and
        // the search button shows only while a kind is open.
        assertEquals(asList("Favorites", "News", "Sports", "Kids", "Adult", "Recently Viewed"), rowTexts(list, R.id.categry_list_txt));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_search).getVisibility());
        home.findViewById(R.id.btn_back).performClick();
        assertEquals(MENU, rowTexts(list, R.id.categry_list_txt));

        clickRow(list, 2);
        assertEquals(asList("Favorites", "Drama", "Animation", "Recently Viewed"), rowTexts(list, R.id.categry_list_txt));
        // The hardware Back key must return to the menu exactly as btn_back does, and hide the
        // search button again.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MENU, rowTexts(list, R.id.categry_list_txt));
        assertEquals(View.GONE, home.findViewById(R.id.btn_search).getVisibility());

        // A kind with nothing in it says so and leaves the menu in place.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(SeriesModel.class).findAll().deleteAllFromRealm());
        clickRow(list, 2);
        assertEquals("No series.", ShadowToast.getTextOfLatestToast());
        assertEquals(MENU, rowTexts(list, R.id.categry_list_txt));
    }

    @Test
    public void m3uCategoriesShowTheirNamesAndOpenTheirMovies() {
        HomeActivity home = home(M3U).get();
        ListView list = home.findViewById(R.id.home_list);
        clickRow(list, 1);
        // Names come without their "<millis>!@#%" key; categories first seen in the same
        // millisecond sort by name.
        List<String> categories = rowTexts(list, R.id.categry_list_txt);
        assertEquals("Favorites", categories.get(0));
        // Rows 1 to 4 are the M3U categories; they are compared sorted because their order depends
        // on when each was first seen.
        assertEquals(asList("Action", "Adult XXX", "Comedy", "Documentary"), sorted(categories.subList(1, 5)));
        assertEquals("Recently Viewed", categories.get(5));
        // The row is looked up by name because its position can change between runs.
        clickRow(list, categories.indexOf("Comedy"));
        assertEquals("Comedy", ((TextView) home.findViewById(R.id.txt_category)).getText().toString());
        assertEquals(asList("Laugh Track", "Weekend Plans"), sorted(gridTexts(home)));
    }

    @Test
    public void liveCategoryOpensTheLiveScreenAndAdultOnesAskForThePin() {
        HomeActivity home = home(PANEL).get();
        ListView list = home.findViewById(R.id.home_list);
        clickRow(list, 0);
        // In the live list row 2 is Sports (after Favorites and News), and this category opens
        // LiveActivity directly.
        clickRow(list, 2);
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // category_pos indexes MyApp.live_categories_filter, so the extra is turned back into a
        // name to check it.
        assertEquals("Sports", MyApp.live_categories_filter.get(live.getIntExtra("category_pos", -1)).getName());

        // Row 4, Adult, is gated: a PinDlg opens and no activity starts until the PIN matches.
        clickRow(list, 4);
        PinDlg pin = shown(PinDlg.class);
        // A wrong PIN shows a toast and keeps the dialog open with nothing started.
        enterPin(pin, "1234");
        assertEquals("The PIN is incorrect.", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The stored PIN is read from preferences rather than hard-coded here, so this step works
        // whatever the stored value is.
        enterPin(pin, new PreferenceHelper(home).getSharedPreferencePinCode());
        assertFalse(pin.isShowing());
        live = shadowOf(home).getNextStartedActivity();
        assertEquals("Adult", MyApp.live_categories_filter.get(live.getIntExtra("category_pos", -1)).getName());

        // The adult movie category is gated too; the right PIN opens its grid.
        home.findViewById(R.id.btn_back).performClick();
        clickRow(list, 1);
        clickRow(list, 4);
        // "0000" matches the stored PIN in this set-up, so the adult movie grid opens.
        enterPin(shown(PinDlg.class), "0000");
        assertEquals("Adult XXX", ((TextView) home.findViewById(R.id.txt_category)).getText().toString());
        assertEquals(asList("After Hours"), gridTexts(home));
    }

    @Test
    public void movieAndSeriesGridsFollowTheChosenOrderAndOpenTheirItem() {
        HomeActivity home = home(PANEL).get();
        ListView list = home.findViewById(R.id.home_list);
        clickRow(list, 1);
        // The second row of the movie list is Action, the first real category after Favorites.
        clickRow(list, 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ly_movie).getVisibility());
        assertEquals("Action", ((TextView) home.findViewById(R.id.txt_category)).getText().toString());
        assertEquals(asList("Iron Valley", "The Last Harbor"), gridTexts(home));

        Spinner spinner = home.findViewById(R.id.spinner);
        // Spinner position 4 gives the reverse of the default order; with the real spinner
        // selection set in HomeSupport, onItemSelected runs only after the next layout, which
        // waitFor lets happen.
        spinner.setSelection(4);
        waitFor(() -> true);
        assertEquals(asList("The Last Harbor", "Iron Valley"), gridTexts(home));
        // The order is kept: the category opens in it again.
        home.findViewById(R.id.btn_back).performClick();
        clickRow(list, 1);
        clickRow(list, 1);
        // The chosen order is saved, so reopening the category restores position 4 on the spinner
        // and the same order in the grid.
        assertEquals(4, spinner.getSelectedItemPosition());
        assertEquals(asList("The Last Harbor", "Iron Valley"), gridTexts(home));

        // After the reversal, grid position 1 is Iron Valley.
        gridItem(home, 1).performClick();
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieInfoActivity.class.getName(), info.getComponent().getClassName());
        CategoryModel category = (CategoryModel) info.getSerializableExtra("category");
        // movie_pos indexes the movie list of the category carried in the intent, not the full
        // movie list.
        assertEquals("Iron Valley", MyApp.getMovieByCategory(category).get(info.getIntExtra("movie_pos", -1)).getName());

        home.findViewById(R.id.btn_back).performClick();
        clickRow(list, 2);
        clickRow(list, 1);
        assertEquals("Drama", ((TextView) home.findViewById(R.id.txt_category)).getText().toString());
        assertEquals(asList("City Lights", "Mystery Falls"), sorted(gridTexts(home)));
        // The series grid order is not fixed, so the check on the opened item reads the name back
        // from grid position 0.
        gridItem(home, 0).performClick();
        info = shadowOf(home).getNextStartedActivity();
        assertEquals(SeriesInfoActivity.class.getName(), info.getComponent().getClassName());
        category = (CategoryModel) info.getSerializableExtra("category");
        // sub_pos indexes the category's series list from MyApp.getSeriesByCategory.
        assertEquals(gridTexts(home).get(0), MyApp.getSeriesByCategory(category).get(info.getIntExtra("sub_pos", -1)).getName());
    }

    @Test
    public void homeRowsContinueAWatchedMovie() {
        ActivityController<HomeActivity> controller = home(PANEL);
        HomeActivity home = controller.get();
        // With no saved positions and no favourites, only the two latest rows are built.
        assertEquals(asList("Latest movies", "Latest tv shows"), homeRowTitles(home));

        // The player saved a position of "Iron Valley" and a favourite mark was set; back on Home.
        PositionModel watched = new PositionModel();
        watched.setName("Iron Valley");
        watched.setTime(600000);
        // pro is the percentage the card's progress bar shows (16 here); time is the saved
        // position.
        watched.setPro(16);
        List<PositionModel> positions = new ArrayList<>();
        positions.add(watched);
        // and twenty other movies were left unfinished: the row lists twenty at most.
        List<MovieModel> films = new ArrayList<>();
        // Twenty more unfinished movies make 21 saved positions in all, one more than the row may
        // show.
        for (int i = 1; i <= 20; i++) {
            MovieModel film = new MovieModel();
            film.setName("Film " + i);
            films.add(film);
            PositionModel position = new PositionModel();
            position.setName("Film " + i);
            position.setTime(1000);
            position.setPro(5);
            positions.add(position);
        }
        // The films must exist in Realm, or the saved positions would have no movie to match.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(films));
        new PreferenceHelper(home).setSharedPreferencePositionModel(positions);
        // Pausing and resuming makes Home rebuild its rows from the new preferences and Realm
        // data.
        controller.pause().resume();
        waitFor(() -> true);

        assertEquals(asList("Continue Watching", "Latest movies", "Latest tv shows"), homeRowTitles(home));
        // 21 positions produce 20 cards, so the row is capped at twenty; Iron Valley, first in the
        // saved list, comes first.
        assertEquals(20, homeRow(home, 0).getAdapter().getItemCount());
        View card = homeRow(home, 0).getChildAt(0);
        assertEquals("Iron Valley", ((TextView) card.findViewById(R.id.name)).getText().toString());
        ProgressBar progress = card.findViewById(R.id.watch_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(16, progress.getProgress());
        card.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayVlcActivity.class.getName(), play.getComponent().getClassName());
        // is_all true means movie_pos indexes MyApp.getAllMovies instead of one category's list.
        assertTrue(play.getBooleanExtra("is_all", false));
        assertEquals("Iron Valley", MyApp.getAllMovies().get(play.getIntExtra("movie_pos", -1)).getName());

        // The latest-movies row plays its movie and lists it as recently viewed.
        View latest = homeRow(home, 1).getChildAt(0);
        String name = ((TextView) latest.findViewById(R.id.name)).getText().toString();
        latest.performClick();
        play = shadowOf(home).getNextStartedActivity();
        assertEquals(name, MyApp.getAllMovies().get(play.getIntExtra("movie_pos", -1)).getName());
        // After a movie is played from the latest row, it becomes the only entry of the recent
        // list.
        assertEquals(asList(name), names(MyApp.getRecentMovies()));

        // The movie grid shows the same progress on its card.
        ListView list = home.findViewById(R.id.home_list);
        clickRow(list, 1);
        clickRow(list, 1);
        assertEquals("Iron Valley", ((TextView) gridItem(home, 0).findViewById(R.id.movie_name)).getText().toString());
        assertEquals(16, ((ProgressBar) gridItem(home, 0).findViewById(R.id.watch_progress)).getProgress());
        // Grid item 1 (The Last Harbor) has no saved position, so its progress bar stays hidden.
        assertEquals(View.GONE, gridItem(home, 1).findViewById(R.id.watch_progress).getVisibility());
    }

    @Test
    public void favouritesShowOnHomeAndInTheirCategories() {
        ActivityController<HomeActivity> controller = home(PANEL);
        HomeActivity home = controller.get();
        // Marked as the live and movie screens mark them; then back on Home.
        Realm.getDefaultInstance().executeTransaction(r -> {
            // Favourites are set directly in Realm, the way the live and movie screens store them.
            r.where(EPGChannel.class).equalTo("name", "Sport One").findFirst().setIs_favorite(true);
            r.where(MovieModel.class).equalTo("name", "Laugh Track").findFirst().setIs_favorite(true);
        });
        controller.pause().resume();
        waitFor(() -> true);

        // Only the live favourite adds a row ("Featured live tv"); the movie favourite adds none.
        assertEquals(asList("Featured live tv", "Latest movies", "Latest tv shows"), homeRowTitles(home));
        View card = homeRow(home, 0).getChildAt(0);
        assertEquals("Sport One", ((TextView) card.findViewById(R.id.name)).getText().toString());
        card.performClick();
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        CategoryModel category = MyApp.live_categories_filter.get(live.getIntExtra("category_pos", -1));
        // The featured card opens the live screen in the Favorites category, with channel_pos
        // indexing that category's channels.
        assertEquals("Favorites", category.getName());
        assertEquals("Sport One", MyApp.getChannelByCategory(category).get(live.getIntExtra("channel_pos", -1)).getName());

        ListView list = home.findViewById(R.id.home_list);
        clickRow(list, 1);
        // Movie row 0 is Favorites, and it holds only the marked movie.
        clickRow(list, 0);
        assertEquals(asList("Laugh Track"), gridTexts(home));
        home.findViewById(R.id.btn_back).performClick();
        clickRow(list, 1);
        clickRow(list, 2);
        assertEquals(asList("Laugh Track", "Weekend Plans"), sorted(gridTexts(home)));
        // The grid order is not fixed, so the favourite's position is looked up; with two items, 1
        // - fav is the other one.
        int fav = gridTexts(home).indexOf("Laugh Track");
        assertEquals(View.VISIBLE, gridItem(home, fav).findViewById(R.id.image_fav).getVisibility());
        assertEquals(View.GONE, gridItem(home, 1 - fav).findViewById(R.id.image_fav).getVisibility());
    }

    @Test
    public void searchFiltersAsTheUserTypesAndOpensThePick() {
        HomeActivity home = home(PANEL).get();
        ListView list = home.findViewById(R.id.home_list);
        clickRow(list, 0);
        home.findViewById(R.id.btn_search).performClick();
        SearchDlg channels = shown(SearchDlg.class);
        // "NEWS" finds "Talnovex News", so the channel filter ignores case.
        ListView found = type(channels, "NEWS");
        assertEquals(1, found.getAdapter().getCount());
        clickRow(found, 0);
        Intent live = shadowOf(home).getNextStartedActivity();
        assertTrue(live.getBooleanExtra("is_full", false));
        CategoryModel category = MyApp.live_categories_filter.get(live.getIntExtra("category_pos", -1));
        // A channel picked from search opens full screen in the Recently Viewed category, and the
        // pick is found in that category's channels.
        assertEquals("Recently Viewed", category.getName());
        assertEquals("Talnovex News", MyApp.getChannelByCategory(category).get(live.getIntExtra("channel_pos", -1)).getName());

        home.findViewById(R.id.btn_back).performClick();
        clickRow(list, 1);
        home.findViewById(R.id.btn_search).performClick();
        // Lower-case "valley" finds "Iron Valley"; the result opens its info screen with a
        // position in the full movie list.
        found = type(shown(SearchVodDlg.class), "valley");
        assertEquals(1, found.getAdapter().getCount());
        clickRow(found, 0);
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieInfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getBooleanExtra("is_all", false));
        assertEquals("Iron Valley", MyApp.getAllMovies().get(info.getIntExtra("movie_pos", -1)).getName());

        home.findViewById(R.id.btn_back).performClick();
        clickRow(list, 2);
        home.findViewById(R.id.btn_search).performClick();
        found = type(shown(SearchSeriesDlg.class), "pixel");
        assertEquals(1, found.getAdapter().getCount());
        clickRow(found, 0);
        info = shadowOf(home).getNextStartedActivity();
        assertEquals(SeriesInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Pixel Pals", MyApp.getAllSeries().get(info.getIntExtra("sub_pos", -1)).getName());
    }

    @Test
    public void backAtTheTopAsksBeforeLeavingAndNoStays() {
        HomeActivity home = home(PANEL).get();
        String expiry = ((TextView) home.findViewById(R.id.tvExpiration)).getText().toString();
        // The expiry line starts with the account's expiry date, followed by more text in
        // brackets.
        assertTrue(expiry, expiry.startsWith("Your playlist expires: 01-01-2100 ("));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ConnectionDlg ask = shown(ConnectionDlg.class);
        assertEquals("Do you want to exit the app?", ((TextView) ask.findViewById(R.id.txt_title)).getText().toString());
        // This button is the "No" answer: the dialog closes and Home does not finish.
        ask.findViewById(R.id.dlg_con_help_btn).performClick();
        assertFalse(ask.isShowing());
        assertFalse(home.isFinishing());
    }

    // ---- reading the screen ----

    private static void enterPin(PinDlg pin, String code) {
        ((EditText) pin.findViewById(R.id.txt_pin)).setText(code);
        // Clicks OK and then lets posted work run, so the toast or the started activity is in
        // place before the caller checks.
        pin.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> true);
    }

    private static ListView type(Dialog search, String text) {
        ((EditText) search.findViewById(R.id.search_txt)).setText(text);
        // Setting the text fires the dialog's filter; waitFor lets the filtered list rebuild
        // before it is returned.
        waitFor(() -> true);
        return search.findViewById(R.id.search_list);
    }

    private static View gridItem(HomeActivity home, int pos) {
        RecyclerView grid = home.findViewById(R.id.movie_grid);
        // findViewHolderForAdapterPosition only finds positions that are laid out, so only visible
        // grid items can be read.
        return grid.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static List<String> gridTexts(HomeActivity home) {
        // Flushes pending layout first, so the grid reflects the latest category or order change.
        waitFor(() -> true);
        RecyclerView grid = home.findViewById(R.id.movie_grid);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            out.add(((TextView) gridItem(home, i).findViewById(R.id.movie_name)).getText().toString());
        }
        return out;
    }

    private static List<String> homeRowTitles(HomeActivity home) {
        RecyclerView rows = home.findViewById(R.id.main_recyclerview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Each row is scrolled into view before its holder is read, since holders exist only
            // for laid-out positions.
            rows.scrollToPosition(i);
            waitFor(() -> true);
            out.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private static RecyclerView homeRow(HomeActivity home, int pos) {
        RecyclerView rows = home.findViewById(R.id.main_recyclerview);
        rows.scrollToPosition(pos);
        waitFor(() -> true);
        // Each home row holds its own horizontal RecyclerView of cards, returned here for the
        // given row index.
        return rows.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.items_recyclerview);
    }

    private static List<String> names(List<MovieModel> movies) {
        List<String> out = new ArrayList<>();
        for (MovieModel m : movies) out.add(m.getName());
        return out;
    }

    private static List<String> sorted(List<String> in) {
        // Sorts a copy so the list taken from the screen is left as it was.
        List<String> out = new ArrayList<>(in);
        java.util.Collections.sort(out);
        return out;
    }
}
