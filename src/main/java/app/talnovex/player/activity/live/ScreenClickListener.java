/*
 * Forwards a view click to a static handler on the owning activity, chosen by classId. Id 0 takes
 * LiveActivity out of fullscreen; ids 1 to 3 go to handlers on HomeActivity, LivePlayActivity and
 * VideoPlayActivity, and any other id goes to VideoPlayExoActivity. The owner is cast to the
 * activity type that the id expects, so the id and the activity passed to the constructor must
 * match, or the first click throws ClassCastException.
 */
package app.talnovex.player.activity.live;

import android.view.View;

import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.activity.home.HomeActivity;
import app.talnovex.player.activity.movie.VideoPlayActivity;
import app.talnovex.player.activity.movie.VideoPlayExoActivity;

public final class ScreenClickListener implements View.OnClickListener {
    public final int classId;
    public final BaseActivity owner;

    public ScreenClickListener(BaseActivity activity, int classId) {
        this.classId = classId;
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                LiveActivity.handleExitFullClick((LiveActivity) this.owner, view);
                return;
            case 1:
                HomeActivity.handleSpinnerAnchorClick((HomeActivity) this.owner, view);
                return;
            case 2:
                LivePlayActivity.handleBottomBarToggle((LivePlayActivity) this.owner, view);
                return;
            case 3:
                VideoPlayActivity.handleVideoSurfaceClick((VideoPlayActivity) this.owner, view);
                return;
            // Every id above 3, and every negative id, ends here, so a new case must be added
            // before this default.
            default:
                VideoPlayExoActivity.handleVideoSurfaceClick((VideoPlayExoActivity) this.owner, view);
                return;
        }
    }
}
