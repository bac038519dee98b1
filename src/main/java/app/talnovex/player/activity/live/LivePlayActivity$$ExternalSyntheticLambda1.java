package app.talnovex.player.activity.live;

import app.talnovex.player.activity.tvguide.TVGuideNewActivity;

import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

/**
 * Runnable that picks one of four actions by switching_field and casts f$0 to the type that action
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
        // run. Any value other than 0 to 2 takes the default branch.
        switch (this.switching_field) {
            case 0:
                // Case 0 runs one countdown tick on a LivePlayActivity.
                LivePlayActivity.onTick((LivePlayActivity) this.f$0);
                return;
            case 1:
                TVGuideNewActivity.$r8$lambda$hhrLyrS3wuT9omwxalEwgDqsju8((TVGuideNewActivity) this.f$0);
                return;
            case 2:
                ((AdsLoader) this.f$0).stop();
                return;
            default:
                SsMediaSource.$r8$lambda$0R96mKSWgDxxCYfa0Z6Bs0YmYtQ((SsMediaSource) this.f$0);
                return;
        }
    }
}
