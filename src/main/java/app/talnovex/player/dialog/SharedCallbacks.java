/*
 * A single object that can be passed as any of four callback types. The callback actually used
 * decides how first and second are read. onLoadMore casts them to an activity and a List, onClick
 * to a HideCategoryDlg and its listener, and execute to two RealmLists. The constructor does no
 * type checks, so a mismatch surfaces as a ClassCastException only when that callback fires.
 */
package app.talnovex.player.dialog;

import app.talnovex.player.activity.home.HideCategoryListAdapter;
import app.talnovex.player.activity.live.LiveActivity;
import app.talnovex.player.activity.series.EpisodeActivity;
import app.talnovex.player.activity.series.EpisodeGridAdapter;
import app.talnovex.player.activity.series.SeasonActivity;
import app.talnovex.player.activity.series.SeasonGridAdapter;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;

// Shared callback object; kind selects which captured pair each callback is forwarded to.
public final class SharedCallbacks
implements Realm.Transaction,
EpisodeGridAdapter.OnLoadMoreListener,
SeasonGridAdapter.OnLoadMoreListener,
HideCategoryListAdapter.OnClick {
    /**
     * kind 2 sends onLoadMore to EpisodeActivity; every other value goes to SeasonActivity.
     */
    public final int kind;

    /**
     * The type expected depends on the callback used: SeasonActivity or EpisodeActivity,
     * HideCategoryDlg, or RealmList.
     */
    public final Object first;

    public final Object second;

    public SharedCallbacks(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onLoadMore(int position) {
        switch (this.kind) {
            default:
                // The List cast is raw and unchecked, so wrong element types show up only inside
                // handleLoadMore.
                SeasonActivity.handleLoadMore((SeasonActivity)this.first, (List)this.second, position);
                return;
            case 2: 
                EpisodeActivity.handleLoadMore((EpisodeActivity)this.first, (List)this.second, position);
                return;
            }
    }

    @Override
    public final boolean onClick(int position, boolean checked) {
        ((HideCategoryDlg.DialogHideCategoryListener)this.second).OnItemClick((HideCategoryDlg)this.first, position, checked);
        return false;
    }

    @Override
    public final void execute(Realm realm) {
        // Realm calls execute inside a write transaction when this object is given to
        // executeTransaction, so handleAssignEvents may write through the realm passed in.
        LiveActivity.handleAssignEvents((RealmList)this.first, (RealmList)this.second, realm);
    }
}
