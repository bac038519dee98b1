/*
 * Opens Settings from the fourth menu row of Home and checks what each entry changes: the PIN the
 * gates ask for, hidden categories, language, clock formats, the external player, live sort,
 * decoding, theme, account and the chosen playlist. The setting helper reopens the settings dialog
 * each time and picks the entry by its shown title, so it keeps working after the language
 * changes. Results are read back from Home's lists, from PreferenceHelper, Settings and Constants,
 * from the intents started and from the pictures shown. The change-playlist and reload tests wait
 * for the controller to return a new activity, since Home is replaced during the switch.
 */
package app.talnovex.player.activity.home;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.talnovex.player.Images;
import app.talnovex.player.R;
import app.talnovex.player.activity.live.LiveActivity;
import app.talnovex.player.activity.movie.MovieInfoActivity;
import app.talnovex.player.activity.movie.VideoPlayVlcActivity;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.dialog.AccountDlg;
import app.talnovex.player.dialog.HideCategoryDlg;
import app.talnovex.player.dialog.ParentControlDlg;
import app.talnovex.player.dialog.PinDlg;
import app.talnovex.player.dialog.ReloadDlg;
import app.talnovex.player.dialog.SettingDlg;
import app.talnovex.player.dialog.TimeFormatDlg;
import app.talnovex.player.players.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends HomeSupport {

    @Test
    public void parentalControlChangesThePinTheGatesAskFor() {
        HomeActivity home = home(PANEL).get();
        clickRow(home.findViewById(R.id.home_list), 3);
        ListView entries = shown(SettingDlg.class).findViewById(R.id.setting_list);
        // Thirteen entries in this order; later tests find entries by title, so only this test
        // depends on their positions.
        assertEquals(asList("Parent control", "Reload portal", "Live sort", "Change theme", "User account", "External player",
                "Hide live category", "Hide vod category", "Hide series category", "Change language", "Time format",
                "Media Encoding", "Change playlist"), rowTexts(entries, R.id.setting_item));
        clickRow(entries, 0);
        ParentControlDlg change = shown(ParentControlDlg.class);

        // A wrong old PIN keeps the dialog open with a toast, even when the new PIN and its
        // confirmation agree.
        changePin(change, "1111", "2468", "2468");
        assertEquals("The PIN is incorrect.", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isShowing());
        // With the right old PIN but a confirmation that differs, the dialog still stays open.
        changePin(change, "0000", "2468", "1357");
        assertEquals("Confirm password", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isShowing());
        // The right old PIN and a matching confirmation save the PIN and close the dialog.
        changePin(change, "0000", "2468", "2468");
        assertFalse(change.isShowing());

        // The adult category now opens with the new PIN only.
        ListView list = home.findViewById(R.id.home_list);
        clickRow(list, 0);
        clickRow(list, 4);
        PinDlg pin = shown(PinDlg.class);
        // After the change, the old PIN starts nothing; only the new one opens the live screen.
        enter(pin, R.id.txt_pin, "0000");
        pin.findViewById(R.id.btn_ok).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        enter(pin, R.id.txt_pin, "2468");
        pin.findViewById(R.id.btn_ok).performClick();
        assertEquals(LiveActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hiddenCategoriesLeaveTheListsOnlyWhenConfirmed() {
        HomeActivity home = home(PANEL).get();
        // In touch mode no view in the dialog takes focus, so the D-pad key below reaches the
        // dialog with no focused view.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // no view in the dialog takes focus
        setting(home, "Hide live category");
        HideCategoryDlg hide = shown(HideCategoryDlg.class);
        ListView rows = hide.findViewById(R.id.category_list);
        assertEquals(asList("News", "Sports", "Kids", "Adult"), rowTexts(rows, R.id.checked_textview));
        // A tick means the category is shown; at first all four are ticked.
        assertEquals(asList(true, true, true, true), checks(rows));
        // Left or Right while no view holds focus leaves the dialog as it is.
        hide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(hide.isShowing());
        clickRow(rows, 1);
        assertEquals(asList(true, false, true, true), checks(rows));
        // Cancel discards the unticked row, so the live list keeps every category.
        hide.findViewById(R.id.btn_cancel).performClick();
        assertEquals(asList("Favorites", "News", "Sports", "Kids", "Adult", "Recently Viewed"), liveCategories(home));

        setting(home, "Hide live category");
        hide = shown(HideCategoryDlg.class);
        rows = hide.findViewById(R.id.category_list);
        clickRow(rows, 1);
        // Rows 1 and 3 (Sports and Adult) are unticked, and OK hides them from the live list.
        clickRow(rows, 3);
        hide.findViewById(R.id.btn_ok).performClick();
        assertFalse(hide.isShowing());
        assertEquals(asList("Favorites", "News", "Kids", "Recently Viewed"), liveCategories(home));

        // The next time the hidden ones come unticked; Select all ticks them all for OK.
        setting(home, "Hide live category");
        hide = shown(HideCategoryDlg.class);
        rows = hide.findViewById(R.id.category_list);
        assertEquals(asList(true, false, true, false), checks(rows));
        // Select all only ticks the rows; the dialog stays open until OK saves.
        hide.findViewById(R.id.btn_select_all).performClick();
        assertTrue(hide.isShowing());
        assertEquals(asList(true, true, true, true), checks(rows));
        hide.findViewById(R.id.btn_ok).performClick();
        assertEquals(asList("Favorites", "News", "Sports", "Kids", "Adult", "Recently Viewed"), liveCategories(home));

        // Movie and series categories are hidden the same way, each in its own list.
        setting(home, "Hide vod category");
        hide = shown(HideCategoryDlg.class);
        // Unticking movie row 1 hides that category; list 748 still shows the others between
        // Favorites and Recently Viewed.
        clickRow(hide.findViewById(R.id.category_list), 1);
        hide.findViewById(R.id.btn_ok).performClick();
        setting(home, "Hide series category");
        hide = shown(HideCategoryDlg.class);
        // Series row 0 (Drama) is hidden, leaving Animation as the only series category.
        clickRow(hide.findViewById(R.id.category_list), 0);
        hide.findViewById(R.id.btn_ok).performClick();
        ListView list = home.findViewById(R.id.home_list);
        clickRow(list, 1);
        assertEquals(asList("Favorites", "Action", "Documentary", "Adult XXX", "Recently Viewed"), rowTexts(list, R.id.categry_list_txt));
        home.findViewById(R.id.btn_back).performClick();
        clickRow(list, 2);
        assertEquals(asList("Favorites", "Animation", "Recently Viewed"), rowTexts(list, R.id.categry_list_txt));
    }

    @Test
    public void languageChoiceChangesTheWords() {
        ActivityController<HomeActivity> controller = home(PANEL);
        // OK without tapping a row keeps the checked (saved) language, whatever another dialog picked before.
        setting(controller.get(), "Live sort");
        // A row ticked in the Live sort dialog must not carry over into the language dialog opened
        // next.
        pick(1);
        setting(controller.get(), "Change language");
        // OK without tapping keeps the saved language, so the Back button still reads English.
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("Back", ((TextView) controller.get().findViewById(R.id.btn_back)).getText().toString());

        setting(controller.get(), "Change language");
        AlertDialog choose = shown(AlertDialog.class);
        assertEquals(asList("English", "Español"), items(choose));
        // Picking row 1 (Español) switches every string, including the side menu and the Back
        // button.
        pick(1);
        HomeActivity home = controller.get();
        assertEquals(asList("TV en directo", "Películas", "Series", "Ajustes"), rowTexts(home.findViewById(R.id.home_list), R.id.categry_list_txt));
        assertEquals("Atrás", ((TextView) home.findViewById(R.id.btn_back)).getText().toString());
        // The settings titles are translated too, so the entry is looked up by its Spanish title.
        setting(home, "Formato de hora");
        assertEquals("Formato de 24 horas", ((TextView) shown(TimeFormatDlg.class).findViewById(R.id.checkbox2)).getText().toString());
    }

    @Test
    public void timeFormatSetsTheClockFormats() {
        HomeActivity home = home(PANEL).get();
        setting(home, "Time format");
        TimeFormatDlg format = shown(TimeFormatDlg.class);
        assertTrue(((CompoundButton) format.findViewById(R.id.checkbox1)).isChecked());
        // checkbox2 is the 24-hour choice; clicking it applies the choice and closes the dialog.
        format.findViewById(R.id.checkbox2).performClick();
        assertFalse(format.isShowing());
        assertEquals("HH:mm", Constants.clockFormat.toPattern());
        // Both the clock and the live-guide formats switch, HH:mm and MM-dd HH:mm.
        assertEquals("MM-dd HH:mm", Constants.live_sdf.toPattern());

        setting(home, "Time format");
        format = shown(TimeFormatDlg.class);
        assertTrue(((CompoundButton) format.findViewById(R.id.checkbox2)).isChecked());
        format.findViewById(R.id.checkbox1).performClick();
        // checkbox1 returns the clock to the 12-hour pattern hh:mm.
        assertEquals("hh:mm", Constants.clockFormat.toPattern());
    }

    @Test
    public void playerChoicesAreKeptAndTheExternalOneGetsTheMovie() {
        HomeActivity home = home(PANEL).get();
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        // A package with VLC's name is registered with the shadow package manager, so the VLC
        // choice has an app to open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(vlc);

        setting(home, "External player");
        assertEquals(asList("Disable", "MX Player", "VLC Player"), items(shown(AlertDialog.class)));
        // Row 2 is VLC Player; play then sends the movie's stream address to that package.
        pick(2);
        MovieInfoActivity info = openFirstActionMovie(home);
        info.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(info).getNextStartedActivity();
        assertEquals("org.videolan.vlc", play.getComponent().getPackageName());
        // The stream address is the server's movie path for the logged-in account.
        assertTrue(play.getDataString(), play.getDataString().startsWith(server.getBaseUrl() + "/movie/demo/demo1234/"));

        home.findViewById(R.id.btn_back).performClick();
        setting(home, "External player");
        assertEquals(2, shown(AlertDialog.class).getListView().getCheckedItemPosition());
        // Row 0, Disable, sends play back to the app's own VideoPlayVlcActivity.
        pick(0);
        info = openFirstActionMovie(home);
        info.findViewById(R.id.btn_play).performClick();
        assertEquals(VideoPlayVlcActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // Live sort and media encoding keep the choice and offer it next time.
        setting(home, "Live sort");
        assertEquals(asList("Default", "Sort A-Z", "Sort Z-A"), items(shown(AlertDialog.class)));
        pick(2);
        setting(home, "Live sort");
        assertEquals(2, shown(AlertDialog.class).getListView().getCheckedItemPosition());
        // The sort choice is stored as its row index, 2 for Sort Z-A.
        assertEquals(2, new PreferenceHelper(home).getSharedPreferenceSort());
        // Closed without OK, so the next shown(AlertDialog.class) finds the encoding dialog.
        shown(AlertDialog.class).dismiss();
        setting(home, "Media Encoding");
        // Decoding starts at row 0; picking row 1 is saved in Settings.
        assertEquals(0, shown(AlertDialog.class).getListView().getCheckedItemPosition());
        pick(1);
        assertEquals(1, new Settings(home).getDecodingPrefPos());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void themeAndAccountShowWhatThePortalAndLoginGave() throws Exception {
        HomeActivity home = home(PANEL).get();
        // The first theme is the one the portal named; picking Sunset loads that theme's image as
        // the background.
        assertShows(home, server.getBaseUrl() + "/images/theme_midnight_blue.png");
        setting(home, "Change theme");
        assertEquals(asList("Midnight Blue", "Sunset"), items(shown(AlertDialog.class)));
        pick(1);
        assertShows(home, server.getBaseUrl() + "/images/theme_sunset.png");

        setting(home, "User account");
        AccountDlg account = shown(AccountDlg.class);
        assertEquals("demo", ((TextView) account.findViewById(R.id.username)).getText().toString());
        // The account dialog shows the login user and the MAC stored in preferences.
        assertEquals(new PreferenceHelper(home).getSharedPreferenceMacAddress(), ((TextView) account.findViewById(R.id.mac)).getText().toString());
    }

    @Test
    public void changePlaylistLoadsTheChosenOne() {
        ActivityController<HomeActivity> controller = home(PANEL);
        setting(controller.get(), "Change playlist");
        AlertDialog choose = shown(AlertDialog.class);
        assertEquals(asList("Playlist 1", "Playlist 2"), items(choose));
        // The playlist currently loaded (Playlist 1, index PANEL) is the checked row.
        assertEquals(0, choose.getListView().getCheckedItemPosition());
        HomeActivity before = controller.get();
        pick(M3U);
        // Home is replaced while the new playlist loads, so the test waits until the controller
        // returns a different activity.
        waitFor(() -> controller.get() != before);
        PreferenceHelper preferences = new PreferenceHelper(controller.get());
        assertTrue(preferences.getSharedPreferenceISM3U());
        // The saved M3U entry is the result entry at index M3U.
        assertEquals(preferences.getSharedPreferenceAppInfo().getResult().get(M3U), preferences.getSharedPreferenceM3U());
        // The categories now come from the M3U file, keyed by "<millis>!@#%name".
        assertTrue(preferences.getSharedVodCategoryModels().get(1).getName().contains("!@#%"));
    }

    @Test
    public void reloadPortalAsksForThePlaylistAgain() {
        ActivityController<HomeActivity> controller = home(PANEL);
        setting(controller.get(), "Reload portal");
        ReloadDlg reload = shown(ReloadDlg.class);
        assertEquals("Would you like to reload the portal?", ((TextView) reload.findViewById(R.id.txt_reload)).getText().toString());
        HomeActivity before = controller.get();
        reload.findViewById(R.id.btn_ok).performClick();
        // OK on reload asks the portal again, which ends in the playlist chooser.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(asList("Playlist 1", "Playlist 2"), items(shown(AlertDialog.class)));
        pick(PANEL);
        waitFor(() -> controller.get() != before);
        // After the reload Home is rebuilt and shows the four top-level rows.
        assertEquals(MENU, rowTexts(controller.get().findViewById(R.id.home_list), R.id.categry_list_txt));
    }

    // ---- helpers ----

    private static final List<String> MENU = asList("Live TV", "Movies", "TV Shows", "Settings");

    /** Home's background comes to show the picture served at that address. */
    private static void assertShows(HomeActivity home, String url) throws Exception {
        Bitmap picture = Images.served(url);
        // Polls until the background view shows the same picture the server serves at that
        // address.
        waitFor(() -> Images.shows(home.findViewById(R.id.image_background), picture));
    }

    /** Opens Settings from the side menu and picks the entry with that title. */
    private static void setting(HomeActivity home, String title) {
        clickRow(home.findViewById(R.id.home_list), 3);
        ListView entries = shown(SettingDlg.class).findViewById(R.id.setting_list);
        // indexOf gives -1 for a title that is not listed, and that row click fails.
        clickRow(entries, rowTexts(entries, R.id.setting_item).indexOf(title));
    }

    private static MovieInfoActivity openFirstActionMovie(HomeActivity home) {
        ListView list = home.findViewById(R.id.home_list);
        clickRow(list, 1);
        // Movie row 1 is Action; the first grid card is opened.
        clickRow(list, 1);
        RecyclerView grid = home.findViewById(R.id.movie_grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent info = shadowOf(home).getNextStartedActivity();
        // Robolectric only records the started intent, so the info activity is built from it here.
        return Robolectric.buildActivity(MovieInfoActivity.class, info).setup().get();
    }

    private static void changePin(Dialog dialog, String old, String pin, String again) {
        enter(dialog, R.id.txt_old_pass, old);
        enter(dialog, R.id.txt_new_pass, pin);
        enter(dialog, R.id.txt_pass_confirm, again);
        dialog.findViewById(R.id.btn_ok).performClick();
        // Lets the OK handler's posted work, such as a toast, run before the caller checks.
        waitFor(() -> true);
    }

    private static void enter(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static List<String> liveCategories(HomeActivity home) {
        ListView list = home.findViewById(R.id.home_list);
        // Opens the live list, reads it and goes back, so the menu is shown again for the next
        // step.
        clickRow(list, 0);
        List<String> names = rowTexts(list, R.id.categry_list_txt);
        home.findViewById(R.id.btn_back).performClick();
        return names;
    }

    private static List<Boolean> checks(ListView rows) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row view is itself the CheckedTextView, so its tick is read straight from it.
            out.add(((CheckedTextView) rows.getAdapter().getView(i, null, rows)).isChecked());
        }
        return out;
    }

    private static List<String> items(AlertDialog dialog) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            // String.valueOf turns each adapter item into the label the dialog shows.
            out.add(String.valueOf(dialog.getListView().getAdapter().getItem(i)));
        }
        return out;
    }
}
