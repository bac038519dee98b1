/*
 * Passes the clicked dialog and index, together with the stored activity, to one of two static
 * VideoPlayExoActivity methods. A classId of 1 selects the item-click handler and any other value
 * selects the OK handler. The target must be a VideoPlayExoActivity, or the cast throws
 * ClassCastException.
 */
package app.talnovex.player.players.ijk;

import android.content.DialogInterface;

import app.talnovex.player.activity.movie.VideoPlayExoActivity;

// Routes dialog clicks to a VideoPlayExoActivity handler chosen by classId.
public final class ResolutionDialogListener implements DialogInterface.OnClickListener {
    public final int classId;
    public final Object target;

    public ResolutionDialogListener(int classId, Object target) {
        this.classId = classId;
        this.target = target;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.classId) {
            case 1:
                VideoPlayExoActivity.onResolutionItemClick((VideoPlayExoActivity) this.target, dialogInterface, i);
                return;
            default:
                VideoPlayExoActivity.onResolutionOkClick((VideoPlayExoActivity) this.target, dialogInterface, i);
                return;
        }
    }
}
