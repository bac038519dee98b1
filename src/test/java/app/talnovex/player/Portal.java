package app.talnovex.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.talnovex.player.activity.home.HomeActivity;
import app.talnovex.stub.StandInServer;

import io.realm.Realm;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: the stand-in portal/panel on a free port, an empty store, and a looper that waits. */
public abstract class Portal {

    /** Indexes of the portal's playlist urls: the panel, then the M3U file. */
    public static final int PANEL = 0, M3U = 1;

    protected StandInServer server;

    @Before
    public void startPortal() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("talnovex.portal", server.getBaseUrl());
        Realm.getDefaultInstance().executeTransaction(realm -> realm.deleteAll());
    }

    @After
    public void stopPortal() {
        server.stop();
        System.clearProperty("talnovex.portal");
    }

    /** Runs the main looper until the condition holds (background threads post to it), at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity, as the launcher starts it from the manifest's launch Intent. */
    public static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** The launcher, once the portal has answered and the login screen shows. */
    public static MainActivity launchToLogin() {
        MainActivity activity = launch();
        waitFor(() -> activity.findViewById(R.id.login_layout).isShown());
        return activity;
    }

    /**
     * Loads a playlist as a user does: launcher, Login, the playlist at index (PANEL or M3U) picked,
     * OK; runs the looper until LoadingApp has stored the catalogue and started HomeActivity, and
     * returns that Intent (taken off the shared record of started activities).
     */
    public static Intent loadToHome(int index) {
        MainActivity main = launchToLogin();
        main.findViewById(R.id.btn_login).performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        pick.getListView().performItemClick(null, index, index);
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }
}
