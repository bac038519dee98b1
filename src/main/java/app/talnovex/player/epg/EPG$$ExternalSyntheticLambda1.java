package app.talnovex.player.epg;

import android.app.Dialog;

import app.talnovex.player.activity.live.LiveActivity;
import app.talnovex.player.dialog.PackageDlg;

// Package-menu listener; f$0 is the LiveActivity whose menu item handler receives the pick.
public final /* synthetic */ class EPG$$ExternalSyntheticLambda1 implements PackageDlg.DialogPackageListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;

    public /* synthetic */ EPG$$ExternalSyntheticLambda1(int i, Object obj) {
        this.$r8$classId = i;
        this.f$0 = obj;
    }

    @Override
    public final void OnItemClick(Dialog dialog, int i) {
        switch (this.$r8$classId) {
            default:
                LiveActivity.$r8$lambda$j7L80wB1fMHOK0pP834m8lOgLxc((LiveActivity) this.f$0, dialog, i);
                return;
        }
    }
}
