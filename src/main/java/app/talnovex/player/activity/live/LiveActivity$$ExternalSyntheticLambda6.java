package app.talnovex.player.activity.live;

import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.activity.series.SeasonActivity;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * RxJava consumer: id 0 passes short EPG results to LiveActivity, id 1 catch-up results, and any
 * other id goes to SeasonActivity. owner must match the id's type.
 */
public final class LiveActivity$$ExternalSyntheticLambda6 implements Consumer {
    public final int classId;
    public final BaseActivity owner;

    public LiveActivity$$ExternalSyntheticLambda6(BaseActivity activity, int i) {
        this.classId = i;
        this.owner = activity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.classId) {
            case 0:
                LiveActivity.handleEpgData((LiveActivity) this.owner, (List) obj);
                return;
            case 1:
                LiveActivity.handleCatchupData((LiveActivity) this.owner, (List) obj);
                return;
            default:
                SeasonActivity.$r8$lambda$wUD_Cv68r7sh0va2gNdK9rSYi2M((SeasonActivity) this.owner, (List) obj);
                return;
        }
    }
}
