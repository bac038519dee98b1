package app.talnovex.player.activity.live;

import com.google.android.exoplayer2.source.ads.AdsLoader;

/**
 * Runnable that picks one of two actions by classId and casts target to the type that action
 * expects.
 */
public final class LivePlayRunnable implements Runnable {
    public final int classId;
    public final Object target;

    public LivePlayRunnable(int classId, Object target) {
        this.classId = classId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // classId must match the type of target, or the cast throws ClassCastException when
        // run. Any value other than 0 and 2 does nothing.
        switch (this.classId) {
            case 0:
                // Case 0 runs one countdown tick on a LivePlayActivity.
                LivePlayActivity.onTick((LivePlayActivity) this.target);
                return;
            case 2:
                ((AdsLoader) this.target).stop();
                return;
        }
    }
}
