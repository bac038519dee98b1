/*
 * Starts MainActivity against the local portal server and checks four launcher paths: a normal
 * portal answer for a MAC that is not registered, a portal that refuses the connection, a portal
 * that takes the connection but never answers, and a portal that reports a newer version. Before a
 * launch, each test either points the "talnovex.portal" system property at an address or rewrites
 * the portal answer with servePortal. The outcome is then read back from PreferenceHelper, Realm,
 * the shadowed dialogs and toasts, and the intents the activity started. The silent-portal test
 * waits for its request thread to end so that the thread cannot carry over into the next test.
 */
package app.talnovex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import app.talnovex.player.apps.LoadingApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.dialog.UpdateDlg;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.PositionModel;

import io.realm.Realm;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen (MainActivity): the portal's answer, the unreachable portal, the update. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StartPortal {

    /**
     * One launch with an unregistered MAC: the portal answer is saved to preferences and shown on
     * the login screen, and nothing starts by itself; a watch position posted for that MAC comes
     * back on the next launch.
     */
    @Test
    public void portalAnswerIsKeptAndShownAndNothingLoadsUnregistered() throws Exception {
        MainActivity activity = launchToLogin();
        String mac = text(activity, R.id.login_mac_address);
        PreferenceHelper prefs = new PreferenceHelper(activity);
        // The portal answer is stored as an AppInfoModel; its result list holds the playlists, two
        // here, indexed PANEL and M3U in the Home tests.
        AppInfoModel info = prefs.getSharedPreferenceAppInfo();
        assertFalse(info.getMacRegistered());
        assertEquals(2, info.getResult().size());
        // The stored theme URL is the server base plus the image path, so it follows whatever port
        // the server runs on.
        assertEquals(server.getBaseUrl() + "/images/theme_midnight_blue.png", prefs.getSharedPreferenceThemeUrl());
        assertEquals("This device (MAC address) is not registered.", text(activity, R.id.tvDes1));
        assertEquals("Register this device to start your free trial.", text(activity, R.id.tvDes2));
        assertEquals(server.getBaseUrl() + "/", text(activity, R.id.go_purchase));
        assertTrue(shown(activity, R.id.go_purchase));
        assertEquals("v 1.0", text(activity, R.id.app_version_code));
        // Not registered: no playlist loads by itself, and the portal's version (the app's own) offers no update.
        assertFalse(LoadingApp.isBusy());
        // With the MAC unregistered, no activity is started, no dialog opens and Realm stays empty
        // of channels.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, Realm.getDefaultInstance().where(EPGChannel.class).findAll().size());

        // The portal keeps watch positions per MAC; the next start sends the same MAC and merges them.
        HttpURLConnection post = (HttpURLConnection) new URL(server.getBaseUrl() + "/watch_state/" + mac).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            // Time 600 of duration 6000 is what should come back below as progress 10, that is 600
            // * 100 / 6000.
            out.write("{\"name\":\"Night Train\",\"time\":600,\"duration\":6000}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        // The second launch must send the same MAC as the first; the check on the next line proves
        // it did, because otherwise the position posted under that MAC would not be found.
        MainActivity again = launchToLogin();
        assertEquals(mac, text(again, R.id.login_mac_address));
        PositionModel position = new PreferenceHelper(again).getSharedPreferencePositionModel().get(0);
        assertEquals("Night Train", position.getName());
        assertEquals(600, position.getTime());
        // 600 / 6000 = 0.1, so the stored percentage is 10.
        assertEquals(10, position.getPro());
    }

    /**
     * The error view replaces both the splash image and the login form, and the retry button
     * queries the portal again using the current property value.
     */
    @Test
    public void unreachablePortalShowsRetryAndRetryAsksAgain() throws Exception {
        // closedPort hands back a port whose socket is already closed, so nothing listens there
        // and the connection is refused at once.
        System.setProperty("talnovex.portal", "http://127.0.0.1:" + closedPort());
        MainActivity activity = launch();
        waitFor(() -> shown(activity, R.id.splash_error));
        assertFalse(shown(activity, R.id.image));
        assertFalse(shown(activity, R.id.login_layout));

        // The property is switched before the click, so the retry has to read it again rather than
        // reuse the failed address.
        System.setProperty("talnovex.portal", server.getBaseUrl());
        activity.findViewById(R.id.btn_splash_retry).performClick();
        waitFor(() -> shown(activity, R.id.login_layout));
        assertEquals(server.getBaseUrl() + "/", text(activity, R.id.go_purchase));
    }

    /**
     * The looper is driven by hand: 24 seconds of simulated time show no error, one more second
     * shows it, so the timeout falls between 24 and 25 seconds.
     */
    @Test
    public void silentPortalShowsRetryAfterTheWatchdog() throws Exception {
        // The operating system completes the TCP connection through the listen backlog even though
        // accept is never called, so the request is left waiting instead of failing.
        try (ServerSocket silent = new ServerSocket(0)) { // takes the connection, never answers
            System.setProperty("talnovex.portal", "http://127.0.0.1:" + silent.getLocalPort());
            MainActivity activity = launch();
            // idleFor moves the paused main looper's clock forward and runs whatever became due,
            // so no real time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
            assertFalse(shown(activity, R.id.splash_error));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(shown(activity, R.id.splash_error));
        }
        // the closed socket ends the waiting request: let it finish before the next test
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getMethodName().equals("getRespond"))));
    }

    /**
     * A portal version above the app's "1.0" opens UpdateDlg on launch; this test runs its three
     * exits in turn (install, skip, failed download), each on a fresh launch.
     */
    @Test
    public void newerVersionOffersTheUpdateNowSkipAndFailedDownload() throws Exception {
        // The portal answer is changed before any launch so that the version check sees "1.1".
        servePortal(portal -> portal.put("android_version_code", "1.1"));

        // Update now: the package is downloaded to the app's own storage and handed to the installer.
        MainActivity activity = launch();
        UpdateDlg update = updateOffered();
        assertEquals("A new software update is available.", text(update, R.id.txt_new));
        update.findViewById(R.id.dlg_update_now_btn).performClick();
        // The download runs off the main thread, so the test polls until the install intent has
        // been queued.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package URI goes through a content provider with this authority, and the read-grant
        // flag lets the installer open it.
        assertEquals("app.talnovex.player.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(activity.getExternalFilesDir(null), "app.talnovex.player.apk");
        // ISO_8859_1 maps every byte to one char, so the downloaded binary can be searched for the
        // marker text without decoding errors.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.ISO_8859_1).contains("version 1.1"));

        // Skip: on to the login screen.
        MainActivity skipped = launch();
        updateOffered().findViewById(R.id.dlg_update_skip_btn).performClick();
        waitFor(() -> shown(skipped, R.id.login_layout));

        // A failed download says so and goes on to the login screen.
        MainActivity failed = launch();
        UpdateDlg offered = updateOffered();
        // Stopping the server before the click makes the download fail instead of the portal
        // query, which already succeeded.
        server.stop();
        offered.findViewById(R.id.dlg_update_now_btn).performClick();
        waitFor(() -> shown(failed, R.id.login_layout));
        assertEquals("Update Failed", ShadowToast.getTextOfLatestToast());
        // A failed download must start no installer.
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    /**
     * Polls until the newest shadowed dialog is an UpdateDlg that is showing, then returns it.
     */
    private static UpdateDlg updateOffered() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDlg && ShadowDialog.getLatestDialog().isShowing());
        return (UpdateDlg) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Binds an ephemeral port and releases it when the try block ends, so the caller gets a number
     * with no listener behind it.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
