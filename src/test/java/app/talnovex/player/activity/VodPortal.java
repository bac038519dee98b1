package app.talnovex.player.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.talnovex.player.MainActivity;
import app.talnovex.player.Portal;
import app.talnovex.player.R;
import app.talnovex.player.activity.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The movie and series screens' set-up: a playlist of the stand-in portal loaded the app's way. */
public abstract class VodPortal extends Portal {

    public static final int PANEL = 0, M3U = 1;

    /**
     * Login screen → Login → "Playlist N" (index into the portal's urls) → OK, then runs the
     * looper until LoadingApp has stored the catalogue and started HomeActivity.
     */
    protected void loadPlaylist(int playlist) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View login = main.findViewById(R.id.login_layout);
        waitFor(() -> login.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_login).performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = pick.getListView();
        list.performItemClick(list.getChildAt(playlist), playlist, list.getItemIdAtPosition(playlist));
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] home = new Intent[1];
        waitFor(() -> (home[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
    }
}
