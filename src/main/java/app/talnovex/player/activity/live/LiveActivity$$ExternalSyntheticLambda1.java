package app.talnovex.player.activity.live;

import android.view.View;

import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.activity.home.HomeActivity;
import app.talnovex.player.activity.movie.VideoPlayActivity;
import app.talnovex.player.activity.movie.VideoPlayExoActivity;

/**
 * Click listener shared by several screens. classId picks the target, and owner must be of the
 * matching activity type or the cast throws. Id 0 exits fullscreen in LiveActivity, and any id
 * above 3 goes to VideoPlayExoActivity.
 */
public final class LiveActivity$$ExternalSyntheticLambda1 implements View.OnClickListener {
    public final int classId;
    public final BaseActivity owner;

    public LiveActivity$$ExternalSyntheticLambda1(BaseActivity activity, int i) {
        this.classId = i;
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                LiveActivity.handleExitFullClick((LiveActivity) this.owner, view);
                return;
            case 1:
                HomeActivity.$r8$lambda$QBrdfZH7GuWAYayBg4P5zNU2XAE((HomeActivity) this.owner, view);
                return;
            case 2:
                LivePlayActivity.$r8$lambda$RK2nAG8jY_KBJ5MJQBKFh_BXTJM((LivePlayActivity) this.owner, view);
                return;
            case 3:
                VideoPlayActivity.$r8$lambda$b4TBBj1yDcRGyMOPydFEk5lzxU8((VideoPlayActivity) this.owner, view);
                return;
            default:
                VideoPlayExoActivity.$r8$lambda$J2rG_CIQ5YQH6lMt_zM_N8KH4X0((VideoPlayExoActivity) this.owner, view);
                return;
        }
    }
}
