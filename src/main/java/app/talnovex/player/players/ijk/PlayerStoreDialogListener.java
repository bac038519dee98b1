package app.talnovex.player.players.ijk;

import android.content.DialogInterface;

import app.talnovex.player.activity.movie.MovieInfoActivity;
import app.talnovex.player.activity.series.EpisodeActivity;

// Routes dialog clicks with a bound argument to an activity handler chosen by classId.
public final class PlayerStoreDialogListener implements DialogInterface.OnClickListener {
    public final int classId;
    public final Object target;
    public final int player;

    /**
     * Note the argument order: player comes first, then classId, then target.
     */
    public PlayerStoreDialogListener(int player, int classId, Object target) {
        this.classId = classId;
        this.target = target;
        this.player = player;
    }

    /**
     * A classId of 1 needs a MovieInfoActivity target, and any other value needs an
     * EpisodeActivity; a mismatch throws ClassCastException. player is passed through unchanged
     * together with the dialog and the clicked index.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.classId) {
            case 1:
                MovieInfoActivity.onStoreButtonClick((MovieInfoActivity) this.target, this.player, dialogInterface, i);
                return;
            default:
                EpisodeActivity.onStoreButtonClick((EpisodeActivity) this.target, this.player, dialogInterface, i);
                return;
        }
    }
}
