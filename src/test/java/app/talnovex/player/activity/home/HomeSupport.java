package app.talnovex.player.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.talnovex.player.MainActivity;
import app.talnovex.player.Portal;
import app.talnovex.player.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Set-up shared by the Home and Settings tests: a playlist loaded the app's way, then Home. */
abstract class HomeSupport extends Portal {

    /** Indexes of the stand-in portal's playlists: the panel one, then the M3U one. */
    static final int PANEL = 0, M3U = 1;

    /**
     * Robolectric's spinner calls onItemSelected inside setSelection; a device calls it after the
     * next layout, once HomeActivity has built the grid. Use the device's way.
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Runs the launcher's login: Login, pick the playlist at index (the portal's urls), OK, and
     * waits until the loaded playlist hands on to HomeActivity; returns that Intent.
     */
    static Intent loadPlaylist(int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View login = main.findViewById(R.id.login_layout);
        waitFor(() -> login.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_login).performClick();
        pick(index);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Loads the playlist and starts Home with the Intent the launcher sent. */
    static ActivityController<HomeActivity> home(int playlist) {
        return Robolectric.buildActivity(HomeActivity.class, loadPlaylist(playlist)).setup();
    }

    /** Ticks a row of the showing single-choice AlertDialog and presses OK. */
    static void pick(int row) {
        AlertDialog dialog = shown(AlertDialog.class);
        dialog.getListView().performItemClick(null, row, row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** The dialog of that kind shown last. */
    static <T extends Dialog> T shown(Class<T> kind) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (kind.isInstance(dialogs.get(i))) return kind.cast(dialogs.get(i));
        }
        throw new AssertionError("no " + kind.getSimpleName() + " shown");
    }

    /** Clicks row pos of a ListView, as OK on a selected row does. */
    static void clickRow(ListView list, int pos) {
        View row = list.getAdapter().getView(pos, null, list);
        list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
        waitFor(() -> true);
    }

    /** Texts of the rows a ListView's adapter shows. */
    static List<String> rowTexts(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }
}
