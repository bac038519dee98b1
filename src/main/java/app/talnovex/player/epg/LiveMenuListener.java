/*
 * Passes a package-dialog pick to LiveActivity.handlePackageItem, along with the owning activity,
 * the dialog and the picked position.
 */
package app.talnovex.player.epg;

import android.app.Dialog;

import app.talnovex.player.activity.live.LiveActivity;
import app.talnovex.player.dialog.PackageDlg;

// Package-menu listener; owner is the LiveActivity whose menu item handler receives the pick.
public final class LiveMenuListener implements PackageDlg.DialogPackageListener {
    public final int classId;
    /**
     * Must hold a LiveActivity, or the cast at dispatch throws ClassCastException.
     */
    public final Object owner;

    public LiveMenuListener(int classId, Object owner) {
        this.classId = classId;
        this.owner = owner;
    }

    @Override
    public final void OnItemClick(Dialog dialog, int position) {
        // Every classId reaches the default branch.
        switch (this.classId) {
            default:
                LiveActivity.handlePackageItem((LiveActivity) this.owner, dialog, position);
                return;
        }
    }
}
