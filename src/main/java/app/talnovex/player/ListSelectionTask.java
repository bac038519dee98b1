/*
 * A Runnable that selects a row of a LiveActivity ListView when it is run.
 */
package app.talnovex.player;

import android.widget.ListView;

import app.talnovex.player.activity.live.LiveActivity;

public final class ListSelectionTask implements Runnable {
    public final int action;
    public final Object target;
    public final int position;

    /**
     * The position comes first and the action second, unlike the field order.
     */
    public ListSelectionTask(int position, int action, Object target) {
        this.action = action;
        this.target = target;
        this.position = position;
    }

    public final void run() {
        // Only action 1 does anything, and target must be a ListView.
        switch (this.action) {
            case 1:
                LiveActivity.runSelectPosition((ListView) this.target, this.position);
                return;
        }
    }
}
