package app.talnovex.player.activity.live;

import com.google.android.exoplayer2.source.ads.AdsLoader;

/**
 * Runnable that picks one of two actions by switching_field and casts f$0 to the type that action
 * expects.
 */
public final /* synthetic */ class LivePlayActivity$$ExternalSyntheticLambda1 implements Runnable {
    public final /* synthetic */ int switching_field;
    public final /* synthetic */ Object f$0;

    public /* synthetic */ LivePlayActivity$$ExternalSyntheticLambda1(int i, Object obj) {
        this.switching_field = i;
        this.f$0 = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // switching_field must match the type of f$0, or the cast throws ClassCastException when
        // run. Any value other than 0 and 2 does nothing.
        switch (this.switching_field) {
            case 0:
                // Case 0 runs one countdown tick on a LivePlayActivity.
                LivePlayActivity.onTick((LivePlayActivity) this.f$0);
                return;
            case 2:
                ((AdsLoader) this.f$0).stop();
                return;
        }
    }
}
