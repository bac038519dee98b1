package app.talnovex.player.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.MainActivity;
import app.talnovex.player.Portal;
import app.talnovex.player.R;
import app.talnovex.player.activity.home.HomeActivity;
import app.talnovex.player.activity.home.WebViewActivity;
import app.talnovex.player.activity.net.GetEpgData;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.dialog.PackageDlg;
import app.talnovex.player.dialog.PinDlg;
import app.talnovex.player.dialog.SearchDlg;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.EPGEvent;

import com.android.volley.NetworkDispatcher;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest extends Portal {

    /** Live categories as LoadingApp stores them: Favorites, the panel's News, Sports, Kids, Adult, then Recently Viewed. */
    private static final int NEWS = 1;
    private static final int SPORTS = 2;
    private static final int ADULT = 4;

    // ---- set-up: the catalogue loaded the app's way, then LiveActivity as HomeActivity opens it ----

    /**
     * Logs in as a new user does (Login, "Playlist 1" = the panel, OK) and lets MainActivity load the
     * panel until it starts HomeActivity; then opens LiveActivity with the extras HomeActivity passes
     * for a live category row.
     */
    private LiveActivity openLive(int categoryPos, int channelPos, boolean full) {
        loadToHome(PANEL);
        return open(categoryPos, channelPos, full);
    }

    /** LiveActivity with HomeActivity's extras, on the catalogue already loaded. */
    private static LiveActivity open(int categoryPos, int channelPos, boolean full) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        intent.putExtra("category_pos", categoryPos);
        intent.putExtra("channel_pos", channelPos);
        intent.putExtra("is_full", full);
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return live;
    }

    /**
     * Lets the screen's own short timers run (the player starts 50 ms after a channel change), then
     * waits for the background work it started.
     */
    private static void after(long millis, BooleanSupplier condition) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        waitFor(condition);
    }

    // ---- what the screen shows ----

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The address the preview's player has open and answered, or null while nothing plays. */
    private static String playing(LiveActivity live) {
        MediaPlayer player = (MediaPlayer) field(fragment(live), "mediaPlayer");
        if (player == null || !player.isPlaying())
            return null;
        try {
            Object media = field(player, "media");
            Method uri = media.getClass().getDeclaredMethod("getUri");
            uri.setAccessible(true);
            return String.valueOf(uri.invoke(media));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Fragment fragment(LiveActivity live) {
        return live.getSupportFragmentManager().findFragmentById(R.id.exo_fragment);
    }

    /** A private field of the player fragment or the player (what the screen handed to the player). */
    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String liveAddress(int streamId) {
        return server.getBaseUrl() + "/live/demo/demo1234/" + streamId + ".ts";
    }

    // ---- tests ----

    @Test
    public void channelListPlaysTheChannelInThePreviewAndMakesItRecent() {
        LiveActivity live = openLive(NEWS, 0, false);
        assertEquals("News", text(live, R.id.txt_category));
        ListView list = live.findViewById(R.id.channel_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.main_list_num)).getText().toString());
        assertEquals("Talnovex News", ((TextView) row.findViewById(R.id.main_list_txt)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_clock).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.image_star).getVisibility());
        after(100, () -> liveAddress(1).equals(playing(live)));

        // Another channel of the list: it plays in the preview and becomes recent.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        after(100, () -> liveAddress(2).equals(playing(live)));
        EPGChannel world = (EPGChannel) list.getAdapter().getItem(1);
        assertTrue(world.isIs_recent());
        assertTrue(MyApp.getRecentChannels().contains(world));
    }

    @Test
    public void epgRowsShowNowAndNextFromTheShortEpgAndAreRefreshed() {
        LiveActivity live = openLive(NEWS, 0, false);
        after(100, () -> liveAddress(1).equals(playing(live)) && !text(live, R.id.txt_firstTitle).isEmpty());
        // news.tn runs these programmes in turn all day: the first row is the one on now, then the next ones.
        List<String> news = Arrays.asList("Morning Headlines", "Business Today", "World at Noon", "Weather Watch", "Evening News");
        int now = news.indexOf(text(live, R.id.txt_firstTitle));
        assertTrue(text(live, R.id.txt_firstTitle), now >= 0);
        assertEquals(news.get((now + 1) % 5), text(live, R.id.secondTitle));
        assertEquals(news.get((now + 2) % 5), text(live, R.id.thirdTitle));
        assertEquals(news.get((now + 3) % 5), text(live, R.id.fourthTitle));
        String first = text(live, R.id.txt_firstTime);
        assertTrue(first, first.matches("\\d\\d:\\d\\d ~ \\d\\d:\\d\\d"));
        // one programme ends when the next begins
        assertEquals(first.substring(8), text(live, R.id.secondTime).substring(0, 5));

        // Moving the focus down the list shows the focused channel's programmes; the preview stays.
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        List<String> world = Arrays.asList("Global Affairs", "Travel Notes", "Culture Hour");
        waitFor(() -> world.contains(text(live, R.id.txt_firstTitle)));
        assertEquals(liveAddress(1), playing(live));

        // The rows are fetched again every minute while the screen is open.
        List<EPGEvent> shown = live.epgModelList;
        after(60000, () -> live.epgModelList != shown);
        assertTrue(world.contains(text(live, R.id.txt_firstTitle)));
    }

    @Test
    public void catchUpListsTheDaysProgrammesAndPlaysTheTimeshiftAddress() {
        LiveActivity live = openLive(SPORTS, 0, false);
        ListView list = live.findViewById(R.id.channel_list);
        // Goal TV (previewed with OK) keeps no archive: no catch-up button while it has the focus.
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        after(100, () -> liveAddress(4).equals(playing(live)));
        assertEquals(View.INVISIBLE, live.findViewById(R.id.btn_catch).getVisibility());
        // Sport One, focused while Goal TV stays in the preview, has one.
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_catch).getVisibility());

        live.findViewById(R.id.btn_catch).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.ly_program).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.btn_fav).getVisibility());
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(list.getAdapter() instanceof ProgramsAdapter);

        // Date tabs of the last two days, the earliest first, and its programmes below.
        RecyclerView dates = live.findViewById(R.id.date_list);
        assertTrue(dates.getAdapter().getItemCount() >= 2);
        EPGEvent programme = (EPGEvent) list.getAdapter().getItem(0);
        assertEquals(new SimpleDateFormat("d MMM, yyyy").format(programme.getStartTime()),
                ((TextView) dates.getChildAt(0).findViewById(R.id.name)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(programme.getTitle(), ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertTrue(programme.getStartTime().getTime() > System.currentTimeMillis() - 48 * 3600 * 1000L);

        // The programme plays from the panel's timeshift address: length in minutes, start in panel time.
        list.performItemClick(row, 0, 0);
        assertEquals(programme.getTitle(), text(live, R.id.txt_firstTime));
        assertEquals("Sport One", text(live, R.id.channel_name));
        LocalDateTime start = LocalDateTime.parse(programme.getT_time().replace(' ', 'T'));
        long minutes = Duration.between(start, LocalDateTime.parse(programme.getT_time_to().replace(' ', 'T'))).toMinutes();
        String timeshift = server.getBaseUrl() + "/timeshift/demo/demo1234/" + minutes + "/"
                + start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm")) + "/3.ts";
        waitFor(() -> timeshift.equals(playing(live)));
        // The programme playing, clicked again, goes full screen; Back comes back to the programmes.
        list.performItemClick(row, 0, 0);
        assertEquals(0f, guide(live, R.id.guideline5), 0f);
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(0.42f, guide(live, R.id.guideline5), 0f);
        assertTrue(list.getAdapter() instanceof ProgramsAdapter);

        // Another day's tab lists that day's programmes.
        dates.getChildAt(1).performClick();
        EPGEvent nextDay = (EPGEvent) list.getAdapter().getItem(0);
        assertEquals(((TextView) dates.getChildAt(1).findViewById(R.id.name)).getText().toString(),
                new SimpleDateFormat("d MMM, yyyy").format(nextDay.getStartTime()));

        // Back leaves catch-up: the channels again, and the previewed channel plays live once more.
        key(live, KeyEvent.KEYCODE_BACK);
        assertFalse(live.isFinishing());
        assertEquals(View.GONE, live.findViewById(R.id.ly_program).getVisibility());
        assertTrue(list.getAdapter() instanceof MainListAdapter);
        after(100, () -> liveAddress(4).equals(playing(live)));
    }

    @Test
    public void fullScreenShowsTheInfoBarSwitchesChannelsAndBackReturnsToTheList() {
        LiveActivity live = openLive(NEWS, 0, false);
        waitFor(() -> !text(live, R.id.txt_firstTitle).isEmpty());
        after(100, () -> liveAddress(1).equals(playing(live)));
        assertEquals(0.42f, guide(live, R.id.guideline5), 0f);

        live.findViewById(R.id.ly_surface).performClick();
        assertEquals(0f, guide(live, R.id.guideline5), 0f);
        assertEquals(1f, guide(live, R.id.guideline6), 0f);
        assertEquals(0f, guide(live, R.id.guideline7), 0f);
        assertEquals(View.GONE, live.findViewById(R.id.btn_back).getVisibility());
        View info = live.findViewById(R.id.info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Talnovex News", text(live, R.id.info_name));
        assertEquals(text(live, R.id.txt_firstTitle), text(live, R.id.txt_current_dec));
        assertEquals(text(live, R.id.secondTitle), text(live, R.id.txt_next_dec));
        int progress = ((SeekBar) live.findViewById(R.id.channel_seekbar)).getProgress();
        assertTrue(String.valueOf(progress), progress >= 0 && progress <= 100);
        // The info bar hides by itself after five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, info.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, info.getVisibility());

        // Channel up and down switch the channel playing, stopping at the ends of the list.
        key(live, KeyEvent.KEYCODE_CHANNEL_UP);
        after(100, () -> liveAddress(2).equals(playing(live)));
        assertEquals("World Report", text(live, R.id.info_name));
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        after(100, () -> liveAddress(2).equals(playing(live)));
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        after(100, () -> liveAddress(1).equals(playing(live)));
        assertEquals("Talnovex News", text(live, R.id.info_name));

        // Back returns to the list; Back again closes the screen.
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(0.42f, guide(live, R.id.guideline5), 0f);
        assertEquals(0.6f, guide(live, R.id.guideline6), 0f);
        assertEquals(0.1f, guide(live, R.id.guideline7), 0f);
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_back).getVisibility());
        assertFalse(live.isFinishing());
        // The info bar's exit button leaves full screen too.
        live.findViewById(R.id.ly_surface).performClick();
        info.findViewById(R.id.btn_exit_full).performClick();
        assertEquals(0.42f, guide(live, R.id.guideline5), 0f);
        key(live, KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
        assertEquals(1, shadowOf(live).getResultCode());
        assertFalse(shadowOf(live).getResultIntent().getBooleanExtra("is_reset", true));
    }

    @Test
    public void typedNumbersSwitchToThatChannelOfTheCategory() {
        // HomeActivity opens a channel straight in full screen (is_full).
        LiveActivity live = openLive(NEWS, 0, true);
        assertEquals(0f, guide(live, R.id.guideline5), 0f);
        assertEquals(View.VISIBLE, live.findViewById(R.id.info).getVisibility());
        after(100, () -> liveAddress(1).equals(playing(live)));

        key(live, KeyEvent.KEYCODE_2);
        assertEquals("2", text(live, R.id.txt_num));
        after(1100, () -> liveAddress(2).equals(playing(live)));
        assertEquals(View.GONE, live.findViewById(R.id.txt_num).getVisibility());
        assertEquals("World Report", text(live, R.id.info_name));

        // Channel 5 is in another category: nothing to switch to.
        key(live, KeyEvent.KEYCODE_5);
        after(1100, () -> true);
        assertEquals("No channels.", ShadowToast.getTextOfLatestToast());
        assertEquals(liveAddress(2), playing(live));

        // A leading zero is ignored, and a number above the channel count is dropped at once.
        key(live, KeyEvent.KEYCODE_0);
        assertEquals("", text(live, R.id.txt_num));
        key(live, KeyEvent.KEYCODE_9);
        assertEquals("", text(live, R.id.txt_num));
        key(live, KeyEvent.KEYCODE_1);
        after(1100, () -> liveAddress(1).equals(playing(live)));

        // The last channel's number (7 of 7) is taken too: in Adult it plays after the PIN.
        LiveActivity adult = open(ADULT, 0, false);
        after(100, () -> ShadowDialog.getLatestDialog() instanceof PinDlg);
        PinDlg first = (PinDlg) ShadowDialog.getLatestDialog();
        first.findViewById(R.id.btn_cancel).performClick();
        key(adult, KeyEvent.KEYCODE_7);
        assertEquals("7", text(adult, R.id.txt_num));
        after(1100, () -> ShadowDialog.getLatestDialog() != first);
        PinDlg pin = (PinDlg) ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.txt_pin)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> liveAddress(7).equals(playing(adult)));
    }

    @Test
    public void favouriteButtonAndMenuToggleTheChannelsFavourite() {
        LiveActivity live = openLive(NEWS, 0, false);
        ListView list = live.findViewById(R.id.channel_list);
        EPGChannel news = (EPGChannel) list.getAdapter().getItem(0);

        live.findViewById(R.id.btn_fav).performClick();
        assertTrue(MyApp.getFavChannels().contains(news));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.image_star).getVisibility());

        // The menu's first entry follows the state: removing it here.
        PackageDlg menu = menu(live);
        assertEquals("Remove favorites", entry(menu, 0));
        pick(menu, 0);
        assertFalse(MyApp.getFavChannels().contains(news));
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.image_star).getVisibility());
        assertEquals("Add to favorite", entry(menu(live), 0));

        // The caller is told that favourites changed.
        key(live, KeyEvent.KEYCODE_BACK);
        key(live, KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
        assertTrue(shadowOf(live).getResultIntent().getBooleanExtra("is_reset", false));
    }

    @Test
    public void menuSearchesChangesTheScreenRatioAndOpensTheSportsGuide() {
        LiveActivity live = openLive(NEWS, 0, false);
        after(100, () -> liveAddress(1).equals(playing(live)));
        PackageDlg menu = menu(live);
        assertEquals("Select menu", ((TextView) menu.findViewById(R.id.txt_header)).getText().toString());
        assertEquals(Arrays.asList("Add to favorite", "Search", "Screen ratio", "Sports guide"),
                Arrays.asList(entry(menu, 0), entry(menu, 1), entry(menu, 2), entry(menu, 3)));

        // Search: typing filters the category's channels; the pick plays.
        pick(menu, 1);
        SearchDlg search = (SearchDlg) ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_txt)).setText("WORLD");
        ListView found = search.findViewById(R.id.search_list);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertFalse(search.isShowing());
        after(100, () -> liveAddress(2).equals(playing(live)));

        // Screen ratio: each pick moves the player to the next ratio, 16:9 being the fifth.
        for (int i = 0; i < 4; i++)
            pick(menu, 2);
        assertEquals("16:9", field(field(fragment(live), "mediaPlayer"), "aspectRatio"));
        pick(menu, 2);
        assertNull(field(field(fragment(live), "mediaPlayer"), "aspectRatio"));

        // Sports guide: the portal's page in a web view.
        pick(menu, 3);
        Intent guide = shadowOf(live).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, guide).setup().get();
        assertEquals(server.getBaseUrl() + "/sports_guide", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void adultChannelsPlayOnlyAfterTheRightPin() {
        LiveActivity live = openLive(ADULT, 0, false);
        after(100, () -> ShadowDialog.getLatestDialog() instanceof PinDlg);
        PinDlg pin = (PinDlg) ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.txt_pin)).setText("1234");
        pin.findViewById(R.id.btn_ok).performClick();
        assertEquals("The PIN is incorrect.", ShadowToast.getTextOfLatestToast());
        after(500, () -> true);
        assertNull(playing(live));

        // Asked again on the next play (here: channel up in full screen); the PIN (0000 unless set) plays it.
        live.findViewById(R.id.ly_surface).performClick();
        key(live, KeyEvent.KEYCODE_CHANNEL_UP);
        after(100, () -> ShadowDialog.getLatestDialog() != pin);
        PinDlg again = (PinDlg) ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.txt_pin)).setText("0000");
        again.findViewById(R.id.btn_ok).performClick();
        assertFalse(again.isShowing());
        waitFor(() -> liveAddress(7).equals(playing(live)));
    }

    @Test
    public void aTypedNumberSkipsAChannelWithoutANumber() {
        loadToHome(PANEL);
        EPGChannel world = (EPGChannel) Realm.getDefaultInstance().where(EPGChannel.class).equalTo("name", "World Report").findFirst();
        Realm.getDefaultInstance().executeTransaction(r -> world.setNum(""));
        // Sorted by number, the channel without one comes first and plays.
        LiveActivity live = open(NEWS, 0, false);
        after(100, () -> liveAddress(2).equals(playing(live)));
        key(live, KeyEvent.KEYCODE_1);
        after(1100, () -> liveAddress(1).equals(playing(live)));
    }

    @Test
    public void anEmptyCategoryTakesTheMenuAndTheButtons() {
        // Favorites: none yet.
        LiveActivity live = openLive(0, 0, false);
        assertEquals("No channels.", ShadowToast.getTextOfLatestToast());
        assertEquals("Add to favorite", entry(menu(live), 0));
        live.findViewById(R.id.btn_catch).performClick();
        assertEquals("No Epg", ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.ly_surface).performClick();
        assertEquals(0.42f, guide(live, R.id.guideline5), 0f);
    }

    @Test
    public void backFromCatchUpTappedPlaysThePreviewedChannel() {
        LiveActivity live = openLive(SPORTS, 0, false);
        // Goal TV in the preview, Sport One focused; one of Sport One's programmes plays.
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        ListView list = catchUp(live);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> playing(live) != null && playing(live).contains("/timeshift/"));
        // A finger taps the screen's Back button: the window enters touch mode, as on a touch, so
        // the list's selection, and with it the focused channel, stays where it was.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(live.getWindow().getDecorView(), "getViewRootImpl"),
                "ensureTouchModeLocally", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        live.findViewById(R.id.btn_back).performClick();
        after(100, () -> liveAddress(4).equals(playing(live)));
    }

    @Test
    public void pickingAnotherDayKeepsItsProgrammes() {
        LiveActivity live = openLive(SPORTS, 0, false);
        ListView list = catchUp(live);
        RecyclerView dates = live.findViewById(R.id.date_list);
        // A tap on the second day, the focus elsewhere: the first day's row is redrawn unselected.
        View day = dates.getChildAt(1);
        day.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(((TextView) day.findViewById(R.id.name)).getText().toString(),
                new SimpleDateFormat("d MMM, yyyy").format(((EPGEvent) list.getAdapter().getItem(0)).getStartTime()));
    }

    @Test
    public void leavingTheScreenDropsItsTimers() {
        loadToHome(PANEL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("category_pos", NEWS);
        ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        LiveActivity live = screen.get();
        assertTrue(live.handler.hasCallbacks(live.mEpgTicker));
        screen.pause().stop().destroy();
        assertFalse(live.handler.hasCallbacks(live.mEpgTicker));
        assertFalse(live.handler.hasCallbacks(live.cacheTicker));
    }

    @Test
    public void guideDataRequestsStopTheirQueues() {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        GetEpgData epg = new GetEpgData(RuntimeEnvironment.getApplication());
        List<JSONObject> answers = new ArrayList<>();
        epg.onGetEpgResultsData(answers::add);
        epg.getEpgData(new JSONObject());
        epg.getEpgData(new JSONObject());
        waitFor(() -> answers.size() == 2 && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof NetworkDispatcher && !before.contains(t)));
    }

    // ---- helpers for the keys, the menu and the layout ----

    private static void key(LiveActivity live, int code) {
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu with the remote's Menu key. */
    private static PackageDlg menu(LiveActivity live) {
        key(live, KeyEvent.KEYCODE_MENU);
        return (PackageDlg) ShadowDialog.getLatestDialog();
    }

    private static String entry(PackageDlg menu, int i) {
        return (String) ((ListView) menu.findViewById(R.id.package_list)).getAdapter().getItem(i);
    }

    private static void pick(PackageDlg menu, int i) {
        ListView entries = menu.findViewById(R.id.package_list);
        entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Catch-up of the focused channel; the programme list once it is filled. */
    private static ListView catchUp(LiveActivity live) {
        live.findViewById(R.id.btn_catch).performClick();
        ListView list = live.findViewById(R.id.channel_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static float guide(LiveActivity live, int id) {
        return ((ConstraintLayout.LayoutParams) live.findViewById(id).getLayoutParams()).guidePercent;
    }
}
