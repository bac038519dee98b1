/*
 * Routes a view's focus change to one of three grid adapters, chosen by classId: 0 goes to
 * SeasonGridAdapter, 1 to EpisodeGridAdapter and any other value to SeriesGridAdapter. The
 * adapter, position, holder and model are captured once at construction and passed unchanged to
 * the adapter's static dispatch method on every focus change.
 */
package app.talnovex.player.activity.series;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.models.SeasonModel;
import app.talnovex.player.models.SeriesModel;

import java.io.Serializable;

// Shared focus listener; classId selects the adapter the focus change is dispatched to.
public final class GridItemFocusListener
implements View.OnFocusChangeListener {
    public final int classId;
    public final RecyclerView.Adapter adapter;
    public final int position;
    public final RecyclerView.ViewHolder holder;
    public final Serializable model;

    /**
     * The adapter, holder and model must be the concrete types that classId selects, because they
     * are cast on each focus change and a mismatch throws ClassCastException only then, not here.
     */
    public GridItemFocusListener(RecyclerView.Adapter adapter, int position, RecyclerView.ViewHolder holder, Serializable model, int classId) {
        this.classId = classId;
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.classId) {
            case 0: {
                SeasonGridAdapter.dispatchSeasonFocusChange((SeasonGridAdapter)this.adapter, this.position, (SeasonGridAdapter.MovieListViewHolder)this.holder, (SeasonModel)this.model, view, hasFocus);
                return;
            }
            case 1: {
                EpisodeGridAdapter.dispatchEpisodeFocusChange((EpisodeGridAdapter)this.adapter, this.position, (EpisodeGridAdapter.MovieListViewHolder)this.holder, (EpisodeModel)this.model, view, hasFocus);
                return;
            }
            // Any classId other than 0 or 1 lands here, so an unexpected value is treated as a
            // series item rather than rejected.
            default: {
                SeriesGridAdapter.dispatchSeriesFocusChange((SeriesGridAdapter)this.adapter, this.position, (SeriesGridAdapter.MovieListViewHolder)this.holder, (SeriesModel)this.model, view, hasFocus);
                return;
            }
        }
    }
}
