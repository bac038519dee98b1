/*
 * Shows series posters in a focus-driven grid and pages more items in as the user scrolls. Focus
 * changes resize the cell and report the series to the listener with action 0, and clicks report
 * it with action 1. A scroll listener asks the OnLoadMoreListener for the next page of 50 once the
 * end is visible. Callers first call setLoading, which adds a null placeholder, and then
 * insertData, which removes it and appends the new page. Watch progress comes from a snapshot of
 * saved positions that is read once, when the adapter is built.
 */
package app.talnovex.player.activity.series;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.R;
import app.talnovex.player.apps.ContinueWatching;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.models.PositionModel;
import app.talnovex.player.models.SeriesModel;
import app.talnovex.player.utils.Utils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeriesGridAdapter extends RecyclerView.Adapter<SeriesGridAdapter.MovieListViewHolder> {

    Function3<SeriesModel, Integer, Integer, Unit> clickeListenerFunction;
    List<SeriesModel> list;
    private boolean loading = false;
    private OnLoadMoreListener onLoadMoreListener;
    private int selected_id = 0;

    private int width = 0;
    private int height = 0;
    Context context;
    private List<PositionModel> watchPositions = new ArrayList<>();

    public SeriesGridAdapter(List<SeriesModel> list, Context context, RecyclerView recyclerView, Function3<SeriesModel, Integer, Integer, Unit> listener) {
        // Read once here, so progress saved after construction does not appear until a new adapter
        // is built.
        this.watchPositions = ContinueWatching.positions(context);
        this.clickeListenerFunction = listener;
        this.context = context;
        // The list is copied, so later changes to the caller's list do not reach the grid.
        this.list = new ArrayList<>(list);
        lastItemViewDetector(recyclerView);
    }

    /**
     * Static entry point that lets outside code run the same focus handling that the item
     * listeners use.
     */
    public static void dispatchSeriesFocusChange(SeriesGridAdapter adapter, int position, MovieListViewHolder holder, SeriesModel series, View v, boolean hasFocus) {
        adapter.onItemFocusChanged(position, holder, series, v, hasFocus);
    }

    /**
     * The focused position is stored in selected_id so that onBindViewHolder can put focus back on
     * that cell after a rebind. Focus gain restores full scale, darkens the title and notifies the
     * listener with action 0, while focus loss shrinks the cell to 95% and turns the title white.
     */
    private void onItemFocusChanged(int position, @NonNull MovieListViewHolder holder, SeriesModel series, View v, boolean hasFocus) {
        if (hasFocus) {
            this.selected_id = position;
            holder.itemView.setScaleX(1.0f);
            holder.itemView.setScaleY(1.0f);
            clickeListenerFunction.invoke(series, position, 0);
            holder.movie_title.setTextColor(Color.parseColor("#333333"));
        } else {
            holder.itemView.setScaleX(0.95f);
            holder.itemView.setScaleY(0.95f);
            holder.movie_title.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Action code 1 marks a click, as opposed to the focus notification, which passes 0.
     */
    private void onItemClicked(SeriesModel series, int position, View v) {
        clickeListenerFunction.invoke(series, position, 1);
    }

    /**
     * Paging is wired only if the RecyclerView already has a GridLayoutManager when the adapter is
     * constructed; otherwise onLoadMore is never called.
     */
    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    // Items arrive in pages of 50; ask for the next page once the end is visible
                    if (!loading) {
                        // Paging works only while the count is a whole number of pages. For
                        // example, with 100 items, first visible 90 and 10 children: 100 % 50 == 0
                        // and 90 + 10 >= 100, so page 100 / 50 = 2 is requested. A count of 120
                        // means a short last page, so no further request is made.
                        if (getItemCount() % 50 == 0 && (visibleItemCount + firstVisibleItemPosition) >= getItemCount()) {
                            if (onLoadMoreListener != null) {
                                // Set before the callback so that repeated scroll events do not
                                // request the same page again until setLoaded clears it.
                                loading = true;

                                int next = getItemCount() / 50;
                                onLoadMoreListener.onLoadMore(next);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A next page is appended as a copy of the given list. Otherwise the given list replaces the
     * current one by reference.
     */
    private void setItems(List<SeriesModel> seriesList, boolean isNextPage) {
        if (isNextPage) {
            List<SeriesModel> updateList = new ArrayList<>(seriesList);
            list.addAll(updateList);
            notifyDataSetChanged();
        } else {
            list = seriesList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<SeriesModel> getList() {
        return list;
    }

    /**
     * setLoaded runs first so the null placeholder is gone before positionStart is read. For
     * example, 50 items plus a placeholder become 50, so a new page of 50 is reported at positions
     * 50 to 99.
     */
    public void insertData(List<SeriesModel> seriesList, boolean isNextPage) {
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = seriesList.size();
        setItems(seriesList, isNextPage);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void resetListData() {
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Clears the loading flag so the scroll listener can request again, and removes null
     * placeholder entries, notifying each removal.
     */
    public void setLoaded() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * A placeholder is added only to a non-empty list. Setting loading also blocks the scroll
     * listener until setLoaded runs.
     */
    public void setLoading() {
        if (getItemCount() != 0) {
            list.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * next is the page number, computed as the current item count divided by 50.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int next);
    }

    @Override
    public void onBindViewHolder(@NonNull MovieListViewHolder movieListViewHolder, int position) {
        SeriesModel series = list.get(position);
        // setLoading's null placeholder shows as an empty cell that takes no focus or click.
        movieListViewHolder.itemView.setVisibility(series == null ? View.INVISIBLE : View.VISIBLE);
        if (series == null) return;

        // A non-empty icon URL is loaded through Fresco; a null or empty one shows default_bg
        // instead.
        if (series.getStream_icon() != null && !series.getStream_icon().equalsIgnoreCase("")) {
            movieListViewHolder.movie_image.setImageURI(series.getStream_icon());
        }
        else {
            movieListViewHolder.movie_image.setActualImageResource(R.drawable.default_bg);
        }

        // Placeholder and failure images both use default_series, stretched with FIT_XY and
        // centred on the same focus point as the real image.
        GenericDraweeHierarchy hierarchy = movieListViewHolder.movie_image.getHierarchy();
        hierarchy.setFailureImage(R.drawable.default_series, ScalingUtils.ScaleType.FIT_XY);
        hierarchy.setPlaceholderImage(R.drawable.default_series, ScalingUtils.ScaleType.FIT_XY);
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        hierarchy.setActualImageFocusPoint(new PointF(0.5f, 0.5f));
        hierarchy.setPlaceholderImageFocusPoint(new PointF(0.5f, 0.5f));
        hierarchy.setPlaceholderImageFocusPoint(new PointF(0.5f, 0.5f));

        if (series.isIs_favorite()) {
            movieListViewHolder.img_star.setVisibility(View.VISIBLE);
        } else {
            movieListViewHolder.img_star.setVisibility(View.GONE);
        }

        movieListViewHolder.movie_title.setText(series.getName());

        // Progress is looked up by series name in the constructor's snapshot; a value of zero or
        // less hides the bar.
        int valueProgress = ContinueWatching.seriesProgress(watchPositions, series.getName());
        movieListViewHolder.watch_progress.setVisibility(valueProgress > 0 ? View.VISIBLE : View.GONE);
        if (valueProgress > 0) {
            movieListViewHolder.watch_progress.setProgress(valueProgress);
        }

        movieListViewHolder.itemView.setLongClickable(true);
        // The focus and click lambdas capture this bind's position and series, so they are
        // replaced on every rebind.
        movieListViewHolder.itemView.setOnFocusChangeListener((v, hasFocus) -> onItemFocusChanged(position, movieListViewHolder, series, v, hasFocus));

        // Cell width is 70% of the screen width minus 70dp, split over 5 columns, and the height
        // is 1.35 times the width. For example, 1920 px at 1 px per dp gives 1344 - 70 = 1274,
        // then 1274 / 5 = 254 wide and 342 high after integer truncation.
        int sub_width = MyApp.SCREEN_WIDTH * 7 / 10;
        width = (sub_width - Utils.dp2px(context, 70)) / 5;
        height = (int)(width*1.35);

        ViewGroup.LayoutParams params = movieListViewHolder.main_lay.getLayoutParams();
        // The inflated layout may have no params yet, in which case new ones are created with the
        // computed size.
        if (params != null) {
            params.width = width;
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(width, height);
        }
        movieListViewHolder.main_lay.setLayoutParams(params);

        movieListViewHolder.itemView.setOnClickListener(view -> onItemClicked(series, position, view));

        // Keeps focus on the last focused cell when the grid is rebound, for example after
        // notifyDataSetChanged.
        if (position == selected_id) {
            movieListViewHolder.itemView.requestFocus();
        }
    }

    @NonNull
    @Override
    public MovieListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vod, viewGroup, false);
        return new MovieListViewHolder(listItem);
    }

    /**
     * Caches the views of an item_vod row so each bind avoids repeated findViewById calls.
     */
    public static class MovieListViewHolder extends RecyclerView.ViewHolder {
        private TextView movie_title;
        private SimpleDraweeView movie_image;
        private ImageView img_star;
        private ConstraintLayout main_lay;
        private ProgressBar watch_progress;
        
        public MovieListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.lay_main);
            movie_title = itemView.findViewById(R.id.movie_name);
            movie_image = itemView.findViewById(R.id.movie_image);
            img_star = itemView.findViewById(R.id.image_fav);
            watch_progress = itemView.findViewById(R.id.watch_progress);
        }
    }
}
