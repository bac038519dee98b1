package app.talnovex.player;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda1 implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ boolean f$1;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda1(int i, Object obj, boolean z) {
        this.$r8$classId = i;
        this.f$0 = obj;
        this.f$1 = z;
    }

    public final void run() {
        switch (this.$r8$classId) {
            default:
                AudioRendererEventListener.EventDispatcher.$r8$lambda$lYHj__795KGpio8X7BMCvps_CEs((AudioRendererEventListener.EventDispatcher) this.f$0, this.f$1);
                return;
        }
    }
}
