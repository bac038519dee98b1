/*
 * Checks that the launcher's login screen ends up showing the theme picture the portal serves. It
 * builds MainActivity from the package's launch Intent, downloads the same picture straight from
 * the server and decodes it, then runs the main looper until the login layout is visible and the
 * background view holds a bitmap equal in size and pixels.
 */
package app.talnovex.player;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make the decoded bitmaps carry real pixels, so Bitmap.sameAs compares content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginBackgroundTest extends Portal {

    @Test
    public void loginScreenShowsThePortalsThemePicture() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("app.talnovex.player");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ImageView background = activity.findViewById(R.id.imBackground);
        Bitmap theme = Images.served(server.getBaseUrl() + "/images/theme_midnight_blue.png");
        waitFor(() -> activity.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE);
        // There is no assertion here: waitFor throws after 20 s if the background never matches
        // the served picture.
        waitFor(() -> Images.shows(background, theme));
    }
}
