package app.talnovex.player;

import android.view.View;

import app.talnovex.player.apps.LoadingApp;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.players.vlc.VlcVideoFragment;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda13 implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda13(int i, Object obj, Object obj2) {
        this.$r8$classId = i;
        this.f$0 = obj;
        this.f$1 = obj2;
    }

    public final void run() {
        switch (this.$r8$classId) {
            case 1:
                LoadingApp.$r8$lambda$2gqnfTjens50QUwF4NyI_tJ4iDo((LoadingApp) this.f$0, (WordModels) this.f$1);
                return;
            case 3:
                VlcVideoFragment.$r8$lambda$6hLyYGbMrgKe6SrfbjsnXwoc_8s((VlcVideoFragment) this.f$0, (View) this.f$1);
                return;
        }
    }
}
