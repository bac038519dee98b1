/*
 * Drives MovieInfoActivity under Robolectric against the server that Portal provides, checking
 * what the detail screen shows and what it starts on Play, Trailer, Favourite and Back. Each test
 * first calls loadToHome(PANEL), because category reads the VOD categories from PreferenceHelper
 * and throws when the id is missing. open then builds the screen with the extras the category grid
 * passes, and openLoaded also waits for the info reply. started consumes the next Intent recorded
 * on the application, so each check sees only what the click just before it launched.
 */
package app.talnovex.player.activity.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.Portal;
import app.talnovex.player.R;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.MovieModel;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MovieInfoActivityTest extends Portal {

    /**
     * The Robolectric application; PreferenceHelper, the started-activity record and the package
     * manager shadow are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Linear search by id. An unknown id fails the test with an AssertionError instead of
     * returning null, and the tests also pass Constants.fav_id and Constants.recent_id through
     * here, so those categories must be among the stored ones.
     */
    private CategoryModel category(String id) {
        for (CategoryModel c : new PreferenceHelper(app).getSharedVodCategoryModels())
            if (c.getId().equals(id)) return c;
        throw new AssertionError("no vod category " + id);
    }

    /** The movie at grid position pos of the vod category with this id, opened as HomeActivity's grid does. */
    private MovieInfoActivity open(String categoryId, int pos) {
        Intent intent = new Intent(app, MovieInfoActivity.class);
        Bundle b = new Bundle();
        // With is_all false the screen takes movie_pos as a position within this category's list
        // rather than within all movies, so the serialized category and the position must agree.
        b.putSerializable("category", category(categoryId));
        intent.putExtras(b);
        intent.putExtra("movie_pos", pos);
        intent.putExtra("is_all", false);
        // setup() runs the activity through create, start, resume and visible, so views exist on
        // return, but the panel's info reply may still be pending.
        return Robolectric.buildActivity(MovieInfoActivity.class, intent).setup().get();
    }

    /** As open, once the panel's get_vod_info has answered. */
    private MovieInfoActivity openLoaded(String categoryId, int pos) {
        MovieInfoActivity activity = open(categoryId, pos);
        // A filled name field is taken as the sign that the info request finished. It is filled
        // even when the server is down, so this wait also ends offline.
        waitFor(() -> text(activity, R.id.txt_name).length() > 0);
        return activity;
    }

    private static String text(MovieInfoActivity a, int id) {
        // The cast assumes the id names a TextView; any other view type throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent started() {
        // getNextStartedActivity removes the Intent it returns, so null means nothing was started
        // since the previous call.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsThePanelsDetailsOrOnlyTheNameWhenThePanelDoesNotAnswer() {
        loadToHome(PANEL);
        // Action, newest first: Iron Valley, then The Last Harbor.
        MovieInfoActivity activity = openLoaded("10", 0);
        assertEquals("Iron Valley", text(activity, R.id.txt_name));
        assertEquals("Miners fight to save their town.", text(activity, R.id.txt_description));
        assertEquals("Joe Park, Lena Ortiz", text(activity, R.id.txt_cast));
        assertEquals("Sam Greer", text(activity, R.id.txt_director));
        assertEquals("16+", text(activity, R.id.txt_age));
        assertEquals("02:00:00", text(activity, R.id.txt_length));
        assertEquals("2019-05-01", text(activity, R.id.txt_release));
        assertEquals("6.8", text(activity, R.id.txt_rating));
        // The bar is read as a float, and the 0.01 tolerance absorbs float rounding of 6.8.
        assertEquals(6.8f, ((RatingBar) activity.findViewById(R.id.rating_bar)).getRating(), 0.01f);
        assertEquals("Release date", text(activity, R.id.release));
        // No youtube_trailer for this movie.
        activity.findViewById(R.id.btn_trailer).performClick();
        assertEquals("No trailer.", ShadowToast.getTextOfLatestToast());

        // With the server stopped the info request fails, and the screen must still come up with
        // the catalogue name and empty detail fields.
        server.stop();
        MovieInfoActivity offline = openLoaded("10", 1);
        assertEquals("The Last Harbor", text(offline, R.id.txt_name));
        assertEquals("", text(offline, R.id.txt_description));
        assertEquals("", text(offline, R.id.txt_director));
        offline.findViewById(R.id.btn_trailer).performClick();
        // No Intent is started: without a trailer id the click only shows the toast.
        assertNull(started());
        assertEquals("No trailer.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteTogglesAndIsStored() {
        loadToHome(PANEL);
        MovieInfoActivity activity = openLoaded("10", 0);
        assertEquals("Add to favorite", text(activity, R.id.btn_fav));
        activity.findViewById(R.id.btn_fav).performClick();
        assertEquals("Remove favorites", text(activity, R.id.btn_fav));
        // The click both relabels the button and puts the movie first in the favourites category
        // that MyApp returns.
        assertEquals("Iron Valley", MyApp.getMovieByCategory(category(Constants.fav_id)).get(0).getName());
        // Kept for the next visit, and taken off again.
        MovieInfoActivity again = openLoaded("10", 0);
        assertEquals("Remove favorites", text(again, R.id.btn_fav));
        again.findViewById(R.id.btn_fav).performClick();
        assertEquals("Add to favorite", text(again, R.id.btn_fav));
        assertTrue(MyApp.getMovieByCategory(category(Constants.fav_id)).isEmpty());
        // Back tells HomeActivity (request 100) to redraw the movie's cell and its star.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // getResultCode reads what the screen set before finishing on Back.
        assertEquals(100, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void playMarksTheMovieRecentAndTheBuiltInPlayerPlaysIt() {
        loadToHome(PANEL);
        MovieInfoActivity activity = openLoaded("10", 0);
        activity.findViewById(R.id.btn_play).performClick();
        // Play writes the movie into the recent category before starting the player, and here it
        // is at index 0.
        MovieModel recent = MyApp.getMovieByCategory(category(Constants.recent_id)).get(0);
        assertEquals("Iron Valley", recent.getName());

        Intent play = started();
        assertEquals(VideoPlayVlcActivity.class.getName(), play.getComponent().getClassName());
        // The default of true makes a missing is_episode extra fail this check, so the false value
        // must really be sent.
        assertFalse(play.getBooleanExtra("is_episode", true));
        assertEquals("Miners fight to save their town.", play.getStringExtra("description"));
        // The log is cleared so that entry 0 under the VideoPlay tag is the address the player
        // writes once setup starts it.
        ShadowLog.clear();
        Robolectric.buildActivity(VideoPlayVlcActivity.class, play).setup();
        assertEquals(server.getBaseUrl() + "/movie/demo/demo1234/102.mkv", ShadowLog.getLogsForTag("VideoPlay").get(0).msg);
    }

    @Test
    public void playAndTrailerWorkWhenThePanelAnswersWithoutTheInfoPart() {
        loadToHome(PANEL);
        List<Map<String, Object>> movies = ReflectionHelpers.getField(server, "vodStreams");
        // The mutation comes after loadToHome, so the catalogue still lists the movie and only the
        // later get_vod_info reply changes.
        movies.get(1).remove("info"); // Iron Valley: get_vod_info answers "info": null
        MovieInfoActivity activity = openLoaded("10", 0);
        activity.findViewById(R.id.btn_trailer).performClick();
        assertEquals("No trailer.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_play).performClick();
        // The description extra is the empty string, not null, when the reply has no info part.
        assertEquals("", started().getStringExtra("description"));
    }

    @Test
    public void movieGridShowsTheLoadingRowEmpty() {
        // The adapter is built without an activity. It gets five columns, a single MovieModel and
        // a callback that returns Kotlin's Unit, because the adapter takes a Kotlin function type.
        RecyclerView grid = new RecyclerView(app);
        grid.setLayoutManager(new GridLayoutManager(app, 5));
        VodGridAdapter adapter = new VodGridAdapter(List.of(new MovieModel()), app, grid, (m, p, t) -> Unit.INSTANCE);
        adapter.setLoading();
        VodGridAdapter.MovieListViewHolder row = adapter.onCreateViewHolder(grid, 0);
        // After setLoading, position 1 lies past the single movie and is the loading row, so its
        // view must be bound invisible.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.INVISIBLE, row.itemView.getVisibility());
    }

    @Test
    public void trailerOpensTheYouTubeAppOrElseItsWebPage() {
        loadToHome(PANEL);
        // checkActivities(true) makes startActivity throw when no installed activity matches the
        // Intent, so each trailer click succeeds only on the target canView registered.
        shadowOf(app).checkActivities(true);
        // Documentary, newest first: Mountains of Fire, then Deep Blue Planet (youtube_trailer dBp105Trlr).
        MovieInfoActivity activity = openLoaded("12", 1);
        // At first only an http viewer exists, so the click falls back to the watch page address.
        canView("test.browser", "http");
        activity.findViewById(R.id.btn_trailer).performClick();
        assertEquals("http://www.youtube.com/watch?v=dBp105Trlr", started().getDataString());

        // Once an app handles the vnd.youtube scheme, the same click prefers it over the web page.
        canView("com.google.android.youtube", "vnd.youtube");
        activity.findViewById(R.id.btn_trailer).performClick();
        assertEquals("vnd.youtube:dBp105Trlr", started().getDataString());
    }

    /** An installed app whose activity views addresses of this scheme. */
    private void canView(String packageName, String scheme) {
        // A VIEW filter with the DEFAULT category is what implicit startActivity resolution needs,
        // so both are added along with the scheme.
        ComponentName component = new ComponentName(packageName, packageName + ".View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void outsidePlayersGetTheStreamAddressOrTheStorePage() {
        loadToHome(PANEL);
        PreferenceHelper settings = new PreferenceHelper(app);
        // This is the same address the built-in player logged for this movie.
        String address = server.getBaseUrl() + "/movie/demo/demo1234/102.mkv";
        MovieInfoActivity activity = openLoaded("10", 0);

        // MX Player chosen in Settings but not installed: the dialog offers its store page.
        settings.setSharedPreferenceExternalPlayer(1);
        activity.findViewById(R.id.btn_play).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog button's handler run and start the store Intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad", started().getDataString());

        // installPackage makes the package visible to package-manager lookups, so this time Play
        // targets the named activity directly instead of showing the dialog.
        install("com.mxtech.videoplayer.ad");
        activity.findViewById(R.id.btn_play).performClick();
        Intent mx = started();
        assertEquals(new ComponentName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen"), mx.getComponent());
        assertEquals(address, mx.getDataString());
        assertEquals("application/x-mpegURL", mx.getType());

        // Setting 2 selects the other outside player; it receives the address plus the movie name
        // as the title extra.
        settings.setSharedPreferenceExternalPlayer(2);
        install("org.videolan.vlc");
        activity.findViewById(R.id.btn_play).performClick();
        Intent vlc = started();
        assertEquals(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"), vlc.getComponent());
        assertEquals(address, vlc.getDataString());
        assertEquals("Iron Valley", vlc.getStringExtra("title"));
    }

    private void install(String packageName) {
        // Only the package name is set and no activities are declared, so only package lookups see
        // it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
