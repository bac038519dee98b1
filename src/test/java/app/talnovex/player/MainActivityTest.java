/*
 * Checks the login screen that the launcher shows once the portal has answered. The activity class
 * is taken from the manifest's launch Intent, so the test also proves that the launcher is
 * MainActivity or a subclass of it. It then reads the MAC field, the purchase link and the
 * description that the screen shows.
 */
package app.talnovex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Portal {

    @Test
    public void launcherShowsThePortalAnswerOnTheLoginScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("app.talnovex.player");
        // Class.forName plus asSubclass throws, and fails the test, if the launch component is not
        // a MainActivity.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch).setup().get();
        View login = activity.findViewById(R.id.login_layout);
        waitFor(() -> login.getVisibility() == View.VISIBLE);
        String mac = ((TextView) activity.findViewById(R.id.login_mac_address)).getText().toString();
        // The pattern is six upper-case hex pairs joined by colons, which is what
        // Utils.getDeviceId gives whether the address is read from hardware or random, e.g.
        // "0A:1B:2C:3D:4E:5F".
        assertTrue(mac, mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        // The licence server says the MAC is not registered: the screen says so and points at the portal.
        assertEquals(server.getBaseUrl() + "/", ((TextView) activity.findViewById(R.id.go_purchase)).getText().toString());
        // Only checks that some description is shown, not its wording.
        assertTrue(((TextView) activity.findViewById(R.id.tvDes1)).getText().length() > 0);
    }
}
