/*
 * Drives playlist loading end to end against the portal server started by Portal. The launcher
 * reaches its login screen, a playlist is picked in the login dialog, and the test waits for
 * HomeActivity to be started. It then inspects the Realm store, PreferenceHelper and the static
 * Constants. Each test starts with an empty store (Portal.startPortal) and with LoadingApp not
 * busy (StartPortal.notBusy). Some tests restart the server with an edited portal.json through
 * servePortal, to make the panel or the M3U answer fail or to add a playlist. In the unedited
 * data, "Playlist 1" is a panel login and "Playlist 2" an M3U file.
 */
package app.talnovex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.talnovex.player.activity.home.HomeActivity;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.apps.LoadingApp;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.models.MovieModel;
import app.talnovex.player.models.SeriesModel;

import io.realm.Realm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Login on the launcher screen, a playlist picked, loaded into the store (LoadingApp), then Home. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistLoadTest extends StartPortal {

    @Test
    public void panelPlaylistLoadsTheCatalogueAndOpensHome() {
        // Resetting both ids to "-1" lets the later waitFor tell when the category answers have
        // set them to "4" and "13".
        Constants.xxx_category_id = Constants.xxx_vod_category_id = "-1"; // static: as before any load
        MainActivity activity = launchToLogin();
        pickPlaylist(activity, 1);
        // peek leaves the Intent on the record so the next line can take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The launcher finishes itself once it has handed over to Home.
        assertTrue(activity.isFinishing());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(7, realm.where(EPGChannel.class).findAll().size());
        assertEquals(7, realm.where(MovieModel.class).findAll().size());
        assertEquals(3, realm.where(SeriesModel.class).findAll().size());
        PreferenceHelper prefs = new PreferenceHelper(activity);
        assertEquals("Active", prefs.getSharedPreferenceLoginModel().getStatus());
        assertEquals("demo", prefs.getSharedPreferenceUsername());
        assertEquals("Europe/London", Constants.getServerTimeZone());
        assertEquals(2, prefs.getSharedPreferenceAppInfo().getThemeLists().size());
        // the category answers are not awaited by the load
        waitFor(() -> prefs.getSharedSeriesCategoryModels().size() == 4 && "4".equals(Constants.xxx_category_id)
                && "13".equals(Constants.xxx_vod_category_id));
        // The live list is framed by Favorites first and Recently Viewed last, with the panel's
        // categories between them.
        List<CategoryModel> live = prefs.getSharedLiveCategoryModels();
        assertEquals(Constants.Favorites, live.get(0).getName());
        assertEquals("News", live.get(1).getName());
        assertEquals(Constants.Recently_Viewed, live.get(live.size() - 1).getName());
        // Home built from the captured Intent must not finish on setup, so it accepts what the
        // load stored.
        assertFalse(Robolectric.buildActivity(HomeActivity.class, home).setup().get().isFinishing());
    }

    @Test
    public void m3uPlaylistIsCachedParsedSplitAndStoredThenHome() throws Exception {
        MainActivity activity = loadPlaylist(2);
        // the cached playlist: the server's host, the playlist's number, a fixed ending
        File cache = new File(MyApp.getDefaultAssetsPath(activity), "OTOO/127.0.0.12tv_channels_MMA.m3u");
        // The "#EXTM3U" header shows that the downloaded playlist text itself was saved.
        assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).startsWith("#EXTM3U"));
        Realm realm = Realm.getDefaultInstance();
        assertEquals(7, realm.where(EPGChannel.class).findAll().size());
        assertEquals(7, realm.where(MovieModel.class).findAll().size());
        assertEquals(10, realm.where(EpisodeModel.class).findAll().size());
        List<String> series = new ArrayList<>();
        // Compared as an ordered list, so the series must come back from the store in this order;
        // names are trimmed before comparing.
        for (SeriesModel s : realm.where(SeriesModel.class).findAll()) series.add(s.getName().trim() + "/" + s.getCategory_name());
        assertEquals(Arrays.asList("City Lights/Drama", "Mystery Falls/Drama", "Pixel Pals/Animation"), series);
        PreferenceHelper prefs = new PreferenceHelper(activity);
        assertTrue(prefs.getSharedPreferenceISM3U());
        // Categories from the group names, between Favorites and Recently Viewed (names keyed "time!@#%name").
        assertEquals("[Favorites, Action, Adult XXX, Comedy, Documentary, Recently Viewed]", names(prefs.getSharedVodCategoryModels()));
        assertEquals("[Favorites, Animation, Drama, Recently Viewed]", names(prefs.getSharedSeriesCategoryModels()));
        assertEquals("[Favorites, Adult, Kids, News, Sports, Recently Viewed]", names(prefs.getSharedLiveCategoryModels()));
    }

    @Test
    public void playlistAddressWithoutUserAndPasswordAsksForACorrectOne() throws Exception {
        // JSON index 0 is "Playlist 1", the panel entry; both its user and its password are
        // blanked.
        servePortal(portal -> portal.getJSONArray("playlists").getJSONObject(0).put("username", "").put("password", ""));
        MainActivity activity = launchToLogin();
        pickPlaylist(activity, 1);
        waitFor(() -> "Please add a correct playlist address.".equals(ShadowToast.getTextOfLatestToast()));
        // No Home and no rows: the load stops before fetching anything into the store.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, Realm.getDefaultInstance().where(EPGChannel.class).findAll().size());
    }

    @Test
    public void inactiveOrRefusedPanelLoginShowsTheBroadcastSourceProblem() throws Exception {
        // The list is replaced by two panel playlists, one account that has expired and one with a
        // wrong password.
        servePortal(portal -> portal.put("playlists", new JSONArray()
                .put(new JSONObject().put("kind", "panel").put("username", "expired").put("password", "expired1"))
                .put(new JSONObject().put("kind", "panel").put("username", "demo").put("password", "wrong"))));
        MainActivity activity = launchToLogin();
        for (int playlist = 1; playlist <= 2; playlist++) {
            // Clearing the toast record makes each round wait for its own toast, not the first
            // round's.
            ShadowToast.reset();
            pickPlaylist(activity, playlist);
            // Both accounts are expected to give the same expired-account toast and return to the
            // login screen.
            waitFor(() -> "Your account has expired.".equals(ShadowToast.getTextOfLatestToast()) && shown(activity, R.id.login_layout));
            assertEquals("Sorry, but there is a problem with the broadcast source.", text(activity, R.id.tvDes1));
            assertEquals("https://vendor.example/mylist", text(activity, R.id.go_purchase));
            // The Login button is enabled again, so the user can pick another playlist.
            assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login saves no login model.
        assertNull(new PreferenceHelper(activity).getSharedPreferenceLoginModel());
        assertEquals(0, Realm.getDefaultInstance().where(EPGChannel.class).findAll().size());
    }

    @Test
    public void emptyM3uSaysUserIncorrect() throws Exception {
        // JSON index 1 is "Playlist 2", the M3U entry.
        servePortal(portal -> portal.getJSONArray("playlists").getJSONObject(1).put("password", "wrong"));
        MainActivity activity = launchToLogin();
        pickPlaylist(activity, 2);
        waitFor(() -> "The user name or password is incorrect.".equals(ShadowToast.getTextOfLatestToast()) && shown(activity, R.id.login_layout));
        assertEquals("Sorry, but there is a problem with the broadcast source.", text(activity, R.id.tvDes1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The busy flag is cleared after the failure; if it stayed set, the next load would be
        // dropped.
        assertFalse(LoadingApp.isBusy());

        // The failed download is not kept as today's playlist: with the right password it loads.
        servePortal(portal -> { });
        loadPlaylist(2);
        assertEquals(7, Realm.getDefaultInstance().where(EPGChannel.class).findAll().size());
    }

    @Test
    public void secondLoadWhileOneRunsIsDropped() {
        MainActivity activity = launchToLogin();
        PreferenceHelper prefs = new PreferenceHelper(activity);
        // Index 1 of the app info results is the address of "Playlist 2", which is the one picked
        // below.
        String playlist = prefs.getSharedPreferenceAppInfo().getResult().get(1);
        pickPlaylist(activity, 2);
        // Main-looper tasks one by one until the load runs: it stays busy until the looper hands its items on.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        // Runs one main-looper task at a time, not idle(), so the loop stops right after the load
        // turns busy and before it can finish; the 10 s bound ends the loop if it never does.
        while (!LoadingApp.isBusy() && System.currentTimeMillis() < end) {
            if (main.isIdle()) Thread.yield();
            else main.runOneTask();
        }
        assertTrue(LoadingApp.isBusy());
        // This call comes while the first load is busy, so it must be dropped: the saved address
        // stays that of "Playlist 2", now and after Home starts.
        activity.reloadM3UData(server.getBaseUrl() + "/playlist/other/other.m3u", null);
        assertEquals(playlist, prefs.getSharedPreferenceM3U());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(playlist, prefs.getSharedPreferenceM3U());
        assertEquals(7, Realm.getDefaultInstance().where(EPGChannel.class).findAll().size());
    }

    @Test
    public void m3uSameDayKeepsFileAndRowsAnotherPlaylistReplacesThem() throws Exception {
        // A third M3U playlist is added so that a different playlist can be loaded at the end.
        servePortal(portal -> portal.getJSONArray("playlists").put(new JSONObject().put("kind", "m3u").put("username", "expired").put("password", "expired1")));
        MainActivity activity = loadPlaylist(2);
        File cache = new File(MyApp.getDefaultAssetsPath(activity), "OTOO/127.0.0.12tv_channels_MMA.m3u");
        // An old modified time marks the cached file, so a new download shows as a later time.
        assertTrue(cache.setLastModified(1000));
        // The flag marks the stored rows, so rewritten rows show as a lost favourite.
        setFavourite("Sport One");

        loadPlaylist(2); // same playlist, same day: the file is not fetched again, the rows are kept
        assertEquals(1000, cache.lastModified());
        assertTrue(channel("Sport One").is_favorite());

        // An earlier date makes the cached file count as stale, so the next load fetches it again.
        new PreferenceHelper(activity).setSharedPreferenceLastM3uDate("2000-01-01"); // the file saved on an earlier day
        loadPlaylist(2);
        assertTrue(cache.lastModified() > 1000);

        loadPlaylist(3); // another playlist: every table replaced
        // The lost favourite shows that the rows were replaced, and the count below shows that
        // they were refilled.
        assertFalse(channel("Sport One").is_favorite());
        assertEquals(7, Realm.getDefaultInstance().where(EPGChannel.class).findAll().size());
    }

    @Test
    public void panelSameDayKeepsRowsAnotherPlaylistWipesThem() {
        loadPlaylist(2);
        setFavourite("Sport One");
        loadPlaylist(1); // another playlist: the store wiped and filled from the panel
        assertFalse(channel("Sport One").is_favorite());
        // The category id "2" comes from the panel's data, not from the M3U group naming.
        assertEquals("2", channel("Sport One").getCategory_id());

        setFavourite("Sport One");
        // Reloading the same playlist on the same day keeps the rows, so the favourite survives.
        loadPlaylist(1); // same playlist, same day
        assertTrue(channel("Sport One").is_favorite());
        assertEquals(7, Realm.getDefaultInstance().where(EPGChannel.class).findAll().size());
    }

    /** Launch, Login, "Playlist n", OK; returns the launcher once it has started Home. */
    private static MainActivity loadPlaylist(int n) {
        MainActivity activity = launchToLogin();
        pickPlaylist(activity, n);
        // waitFor fails the test after 20 s if no activity is started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity(); // (the record of started activities is shared)
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return activity;
    }

    private static EPGChannel channel(String name) {
        // findFirst gives null when no channel has that name, so callers then fail on the
        // dereference.
        return Realm.getDefaultInstance().where(EPGChannel.class).equalTo("name", name).findFirst();
    }

    private static void setFavourite(String name) {
        // Realm changes must run inside a write transaction.
        Realm.getDefaultInstance().executeTransaction(realm -> channel(name).setIs_favorite(true));
    }

    /** The names, the first and last as they are, those between without their key and sorted. */
    private static String names(List<CategoryModel> categories) {
        List<String> names = new ArrayList<>();
        // The sublist skips the first and last entries. Each middle name keeps only the part after
        // the "!@#%" key, e.g. "t!@#%Drama" gives "Drama". A middle name without the separator
        // throws ArrayIndexOutOfBoundsException.
        for (CategoryModel c : categories.subList(1, categories.size() - 1)) names.add(c.getName().split("!@#%")[1]);
        Collections.sort(names);
        // Favorites and Recently Viewed are put back at the ends after sorting, so only the middle
        // entries are ordered.
        names.add(0, categories.get(0).getName());
        names.add(categories.get(categories.size() - 1).getName());
        return names.toString();
    }
}
