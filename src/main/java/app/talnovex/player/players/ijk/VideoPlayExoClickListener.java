package app.talnovex.player.players.ijk;

import android.content.DialogInterface;

import app.talnovex.player.activity.movie.VideoPlayExoActivity;

// Routes dialog clicks to a VideoPlayExoActivity handler chosen by classId.
public final class VideoPlayExoClickListener implements DialogInterface.OnClickListener {
    public final int classId;
    public final Object target;

    public VideoPlayExoClickListener(int classId, Object target) {
        this.classId = classId;
        this.target = target;
    }

    /**
     * A classId of 1 goes to the first handler and any other value goes to the second. target must
     * be a VideoPlayExoActivity, or the cast throws ClassCastException.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.classId) {
            case 1:
                VideoPlayExoActivity.$r8$lambda$LZwmmLVlxpi489_PzymJYMX2hT8((VideoPlayExoActivity) this.target, dialogInterface, i);
                return;
            default:
                VideoPlayExoActivity.$r8$lambda$jweW5agMOHBbGE1TUIgAZ7RlQAw((VideoPlayExoActivity) this.target, dialogInterface, i);
                return;
        }
    }
}
