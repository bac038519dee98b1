/*
 * Builds the vertical home screen, where each row has a title and a HorizontalGridView filled by a
 * new HomeCategoryListAdapter of that row's type. rebuildRows decides which row types exist, and
 * onBindViewHolder titles each row with localized words and wires the nested adapter. Tile clicks
 * come back through the nested adapter and are forwarded with the row type added in front. The
 * focus-edge callbacks are passed down unchanged, with the row index given as parentPos.
 */
package app.talnovex.player.activity.home;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.R;
import app.talnovex.player.apps.ContinueWatching;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.MovieModel;
import app.talnovex.player.models.SeriesModel;
import app.talnovex.player.models.WordModels;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function5;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.HomeListViewHolder> {
    /**
     * Must equal the continue-watching case number handled by HomeCategoryListAdapter.
     */
    static final int TYPE_CONTINUE = 3;
    /**
     * Each entry is a content type code for one row, in display order.
     */
    private final List<Integer> rows = new ArrayList<>();
    private Context context;
    private Function5<Integer, Integer, EPGChannel, MovieModel, SeriesModel, Unit> clickListenerFunction;
    private final Function1<Boolean, Unit> leftReached;
    private final Function1<Boolean, Unit> topReached;
    /**
     * While true, binding row 0 clicks that row's first tile automatically; it is cleared once the
     * click happens.
     */
    private boolean IS_NULL_RECENT;
    PreferenceHelper preferenceHelper;
    WordModels wordModels;
    AppInfoModel appInfoModel;

    public HomeListAdapter(Context ctx, boolean IS_NULL_RECENT,
                           Function5<Integer, Integer, EPGChannel, MovieModel, SeriesModel, Unit> clickListenerFunction,
                           Function1<Boolean, Unit> leftReached, Function1<Boolean, Unit> topReached){
        this.context = ctx;
        this.clickListenerFunction = clickListenerFunction;
        this.IS_NULL_RECENT = IS_NULL_RECENT;
        this.preferenceHelper = new PreferenceHelper(ctx);
        this.leftReached = leftReached;
        this.topReached = topReached;

        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        // Picks the word set of the language stored in preferences by index into the app info's
        // language list; those words supply the row titles.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();
        rebuildRows();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Builds the row list as continue watching (3) and favourite channels (2) when they hold
     * anything, then movies (0) and series (1), and redraws everything.
     */
    public void rebuildRows() {
        rows.clear();
        // For example, with continue-watching items and no favourites the rows become [3, 0, 1];
        // with neither they are [0, 1].
        if (!ContinueWatching.items(context).isEmpty()) rows.add(TYPE_CONTINUE);
        if (!MyApp.getFavChannels().isEmpty()) rows.add(2);
        rows.add(0);
        rows.add(1);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HomeListViewHolder holder, int pos) {
        int type = rows.get(pos);
        switch (type) {
            case TYPE_CONTINUE:
                holder.name.setText(context.getString(R.string.continue_watching));
                break;
            case 1:
                holder.name.setText(wordModels.getLatest_tv_shows());
                break;
            case 2:
                holder.name.setText(wordModels.getFeatured_live_tv());
                // rebuildRows adds this row only when favourites exist, so this applies when
                // favourites became empty after the last rebuild. It keeps the empty grid from
                // taking focus.
                if (MyApp.getFavChannels().size() == 0) {
                    holder.items_recyclerview.setFocusable(false);
                }
                break;
            case 0:
                holder.name.setText(wordModels.getLatest_movies());
                break;
        }

        holder.items_recyclerview.setHasFixedSize(true);
        // A fresh nested adapter is made on every bind, and its constructor reloads its list from
        // the data sources. Rebinding a row therefore shows current data.
        holder.items_recyclerview.setAdapter(new HomeCategoryListAdapter(context, type, (position, epgChannel, movieModel, seriesModel) -> {
            clickListenerFunction.invoke(type, position, epgChannel, movieModel, seriesModel);
            // Kotlin function types return Unit, which a Java lambda satisfies by returning null.
            return null;
        }, pos, leftReached, topReached));

        if (pos == 0 && IS_NULL_RECENT){
            // Posting the check lets the nested grid lay out its children first. If tile 0 is
            // still not attached, the flag stays true and the click is tried again on the next
            // bind of row 0.
            new Handler().postDelayed(() -> {
                if ((holder.items_recyclerview.findViewHolderForAdapterPosition(0)) != null){
                    Objects.requireNonNull(holder.items_recyclerview.findViewHolderForAdapterPosition(0)).itemView.performClick();
                    IS_NULL_RECENT = false;
                }
            }, 1);
        }
    }

    @NonNull
    @Override
    public HomeListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item, parent, false);
        return new HomeListViewHolder(v);
    }

    public static class HomeListViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        HorizontalGridView items_recyclerview;

        public HomeListViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            items_recyclerview = itemView.findViewById(R.id.items_recyclerview);
        }
    }

}
