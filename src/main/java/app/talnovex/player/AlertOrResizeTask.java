/*
 * A Runnable holding one deferred call with its target and argument: action 1 shows a LoadingApp's
 * add-correct alert with the given words, and action 3 resets a VlcVideoFragment's window size for
 * the given View.
 */
package app.talnovex.player;

import android.view.View;

import app.talnovex.player.apps.LoadingApp;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.players.vlc.VlcVideoFragment;

public final class AlertOrResizeTask implements Runnable {
    public final int action;
    public final Object target;
    public final Object argument;

    public AlertOrResizeTask(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    public final void run() {
        // target and argument must match the action's types, or the cast throws
        // ClassCastException; any other action does nothing.
        switch (this.action) {
            case 1:
                LoadingApp.runShowAddCorrectAlert((LoadingApp) this.target, (WordModels) this.argument);
                return;
            case 3:
                VlcVideoFragment.runResetWindowSize((VlcVideoFragment) this.target, (View) this.argument);
                return;
        }
    }
}
