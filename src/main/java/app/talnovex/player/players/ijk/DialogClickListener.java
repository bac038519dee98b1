package app.talnovex.player.players.ijk;

import android.content.DialogInterface;

import app.talnovex.player.activity.movie.MovieInfoActivity;
import app.talnovex.player.activity.series.EpisodeActivity;

// Routes dialog clicks with a bound argument to an activity handler chosen by classId.
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int classId;
    public final Object target;
    public final int argument;

    /**
     * Note the argument order: the bound argument comes first, then classId, then target.
     */
    public DialogClickListener(int argument, int classId, Object target) {
        this.classId = classId;
        this.target = target;
        this.argument = argument;
    }

    /**
     * A classId of 1 needs a MovieInfoActivity target, and any other value needs an
     * EpisodeActivity; a mismatch throws ClassCastException. argument is passed through unchanged
     * together with the dialog and the clicked index.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.classId) {
            case 1:
                MovieInfoActivity.$r8$lambda$JKxv_zz6RCZK8G_RgOaVCO2MPwQ((MovieInfoActivity) this.target, this.argument, dialogInterface, i);
                return;
            default:
                EpisodeActivity.$r8$lambda$Jumi3MdLvK_R5tvBafSVgmDwfIM((EpisodeActivity) this.target, this.argument, dialogInterface, i);
                return;
        }
    }
}
