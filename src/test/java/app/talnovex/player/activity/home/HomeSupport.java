package app.talnovex.player.activity.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.talnovex.player.Portal;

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

    /** Loads the playlist and starts Home with the Intent the launcher sent. */
    static ActivityController<HomeActivity> home(int playlist) {
        return Robolectric.buildActivity(HomeActivity.class, loadToHome(playlist)).setup();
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
