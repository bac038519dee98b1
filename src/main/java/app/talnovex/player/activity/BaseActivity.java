package app.talnovex.player.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen. Screens call FullScreenCall() to hide the system bars again, for example
 * after a dialog or an overlay has brought them back.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Hides the status and navigation bars in sticky immersive mode: a swipe shows them only for a
     * moment.
     */
    public void FullScreenCall() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
