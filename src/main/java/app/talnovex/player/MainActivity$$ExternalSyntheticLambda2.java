package app.talnovex.player;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda2 implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;
    public final /* synthetic */ Object f$2;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda2(Object obj, Object obj2, Object obj3, int i) {
        this.$r8$classId = i;
        this.f$0 = obj;
        this.f$1 = obj2;
        this.f$2 = obj3;
    }

    public final void run() {
        switch (this.$r8$classId) {
            case 1:
                DrmSessionEventListener.EventDispatcher.$r8$lambda$J4nKdhxTenpGUcHg8IR83W358tk((DrmSessionEventListener.EventDispatcher) this.f$0, (DrmSessionEventListener) this.f$1, (Exception) this.f$2);
                return;
            default:
                MediaSourceEventListener.EventDispatcher.$r8$lambda$U25mxDpmaVuqe0N6KWK0NDoC45A((MediaSourceEventListener.EventDispatcher) this.f$0, (MediaSourceEventListener) this.f$1, (MediaLoadData) this.f$2);
                return;
        }
    }
}
