/*
 * Routes an RxJava result list to one of three screen handlers, chosen by classId. Id 0 passes it
 * to LiveActivity's short-EPG row handler and id 1 to its catch-up handler. Any other id sends it
 * to SeasonActivity's season-list handler. The owner is cast to the activity type that the id
 * expects, so a mismatched pair throws ClassCastException on the first result.
 */
package app.talnovex.player.activity.live;

import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.activity.series.SeasonActivity;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class ListResultConsumer implements Consumer {
    public final int classId;
    public final BaseActivity owner;

    public ListResultConsumer(BaseActivity activity, int classId) {
        this.classId = classId;
        this.owner = activity;
    }

    @Override
    public final void accept(Object result) {
        switch (this.classId) {
            case 0:
                LiveActivity.handleEpgData((LiveActivity) this.owner, (List) result);
                return;
            case 1:
                LiveActivity.handleCatchupData((LiveActivity) this.owner, (List) result);
                return;
            default:
                SeasonActivity.handleSeasonList((SeasonActivity) this.owner, (List) result);
                return;
        }
    }
}
