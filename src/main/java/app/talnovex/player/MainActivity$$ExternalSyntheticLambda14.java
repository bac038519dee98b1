package app.talnovex.player;

import android.widget.ListView;

import app.talnovex.player.activity.live.LiveActivity;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda14 implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ int f$1;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda14(int i, int i2, Object obj) {
        this.$r8$classId = i2;
        this.f$0 = obj;
        this.f$1 = i;
    }

    public final void run() {
        switch (this.$r8$classId) {
            case 1:
                LiveActivity.$r8$lambda$_zsIISt8h4xTqp_n3bCMfQziAaY((ListView) this.f$0, this.f$1);
                return;
        }
    }
}
