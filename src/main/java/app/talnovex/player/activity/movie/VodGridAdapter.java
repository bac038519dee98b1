/*
 * Shows movies as a grid of poster tiles and asks for more pages as the user scrolls. A scroll
 * listener on the grid watches for the last tile becoming visible and then calls the load-more
 * listener with the next page number. The `loading` flag is shared between that listener,
 * `setLoading` and `setLoaded`, so only one request is pending at a time. Each bound tile shows
 * its poster, a favourite star and a watch-progress bar. Focusing a tile invokes the callback with
 * mode 0, and clicking it invokes the callback with mode 1.
 */
package app.talnovex.player.activity.movie;

import android.content.Context;
import android.graphics.Color;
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
import app.talnovex.player.models.MovieModel;
import app.talnovex.player.models.PositionModel;
import app.talnovex.player.utils.Utils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class VodGridAdapter extends RecyclerView.Adapter<VodGridAdapter.MovieListViewHolder> {
    Context context;
    List<MovieModel> list;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True while a page request is pending. The scroll listener and setLoading set it; setLoaded
     * clears it.
     */
    private boolean loading = false;
    /**
     * Position of the last focused tile; binding that position takes focus back. Starting at 0
     * means the first tile gets focus initially.
     */
    private int selected_id = 0;
    private int width = 0;
    private int height = 0;

    Function3<MovieModel, Integer, Integer, Unit> clickeListenerFunction;
    private List<PositionModel> watchPositions = new ArrayList<>();

    public VodGridAdapter(List<MovieModel> list, Context context, RecyclerView rv, Function3<MovieModel, Integer, Integer, Unit> clickeListenerFunction) {
        // Watch positions are read once here, so the progress bars show this snapshot until a new
        // adapter is built.
        this.watchPositions = ContinueWatching.positions(context);
        this.clickeListenerFunction = clickeListenerFunction;
        this.context = context;
        // Copied, so changes the caller makes to its own list do not alter this adapter.
        this.list = new ArrayList<>(list);
        lastItemViewDetector(rv);
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        // Paging is only wired up for a grid layout manager; any other manager gets no load-more
        // calls.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = getItemCount();

                    // Items arrive in pages of 50; request the next page once the end is visible
                    if (!loading && (totalItemCount % 50) == 0) {
                        // Example: with 100 items, the first visible at 90 and 10 visible gives 90
                        // + 10 >= 100, so page 100 / 50 = 2 is requested. With 120 items, 120 % 50
                        // is not 0, so no request is made.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            if (onLoadMoreListener != null) {
                                loading = true;
                                int loadedPageNumber = (totalItemCount / 50);
                                onLoadMoreListener.onLoadMore(loadedPageNumber);
                            }
                        }
                    }
                }
            });
        }
    }

    private void setItems(List<MovieModel> movies, boolean isLoadingMore) {
        // Loading more appends a copy of the page; otherwise the given list object itself becomes
        // the backing list.
        if (isLoadingMore) {
            List<MovieModel> clone = new ArrayList<>(movies);
            list.addAll(clone);
        } else {
            list = movies;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<MovieModel> getList() {
        return list;
    }

    public void insertData(List<MovieModel> data, boolean isLoadingMore) {
        // The placeholder row is removed first, so positionStart counts only real items.
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = data.size();
        setItems(data, isLoadingMore);
        notifyItemRangeInserted(positionStart, itemCount);

    }

    public void resetListData() {
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setLoaded() {
        loading = false;
        // Removes the null placeholder rows that setLoading added.
        for (int i = 0; i < getItemCount(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setLoading() {
        // An empty list gets no placeholder. Otherwise the extra null row also makes the count,
        // for example 101, no longer a multiple of 50.
        if (getItemCount() != 0) {
            list.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onBindViewHolder(@NonNull MovieListViewHolder holder, int position) {
        MovieModel model = list.get(position);
        // The null row that setLoading appends holds the place of the next page: an empty cell.
        holder.itemView.setVisibility(model == null ? View.INVISIBLE : View.VISIBLE);
        if (model == null) return;
        // A null or empty icon URL falls back to the default background image.
        if (model.getStream_icon()!=null && !model.getStream_icon().equalsIgnoreCase("")) {
            holder.movie_image.setImageURI(model.getStream_icon());
        }else holder.movie_image.setActualImageResource(R.drawable.default_bg);
        holder.movie_image.getHierarchy().setFailureImage(R.drawable.default_bg,ScalingUtils.ScaleType.FIT_XY);
        holder.movie_image.getHierarchy().setPlaceholderImage(R.drawable.default_bg,ScalingUtils.ScaleType.FIT_XY);

        if (model.isIs_favorite()) holder.img_star.setVisibility(View.VISIBLE);
        else holder.img_star.setVisibility(View.GONE);

        holder.movie_title.setText(model.getName());

        // Progress is looked up by movie name, and the bar is hidden unless the value is above 0.
        int watch_progress = ContinueWatching.movieProgress(watchPositions, model.getName());
        holder.watch_progress.setVisibility(watch_progress > 0 ? View.VISIBLE : View.GONE);
        if (watch_progress > 0){
            holder.watch_progress.setProgress(watch_progress);
        }
        holder.itemView.setLongClickable(true);
        // A focused tile is shown at full size with dark title text; an unfocused tile shrinks to
        // 95% with white text. The lambda keeps the position from bind time.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) ->{
            if (hasFocus){
                selected_id = position;
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                clickeListenerFunction.invoke(model, position, 0);
                holder.movie_title.setTextColor(Color.parseColor("#333333"));
            }else {
                holder.itemView.setScaleX(0.95f);
                holder.itemView.setScaleY(0.95f);
                holder.movie_title.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        int movie_margin = Utils.dp2px(context, 70);
        // Five tiles share 70% of the screen width minus the margin. Example: a 1920 px screen
        // with a 140 px margin gives (1344 - 140) / 5 = 240 px wide and 324 px tall.
        width = (MyApp.SCREEN_WIDTH*7/10 - movie_margin)/5;
        height = (int) (width*1.35);
        ViewGroup.LayoutParams params = holder.main_lay.getLayoutParams();
        // Existing layout params are reused when present; otherwise new ones are created with the
        // computed size.
        if (params != null){
            params.width = width;
            params.height = height;
        }else {
            params = new ViewGroup.LayoutParams(width, height);
        }
        holder.main_lay.setLayoutParams(params);
        holder.itemView.setOnClickListener(v -> clickeListenerFunction.invoke(model, position, 1));
        // Rebinding the remembered position moves focus back onto it after a refresh.
        if (position  == selected_id){
            holder.itemView.requestFocus();
        }
    }

    @NonNull
    @Override
    public MovieListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MovieListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false));
    }

    public static class MovieListViewHolder extends RecyclerView.ViewHolder {


        public MovieListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.lay_main);
            movie_title = itemView.findViewById(R.id.movie_name);
            movie_image = itemView.findViewById(R.id.movie_image);
            img_star = itemView.findViewById(R.id.image_fav);
            watch_progress = itemView.findViewById(R.id.watch_progress);
        }
        private ConstraintLayout main_lay;
        private TextView movie_title;
        private SimpleDraweeView movie_image;
        private ImageView img_star;
        private ProgressBar watch_progress;
    }
    /**
     * Receives the page number computed from the current item count divided by 50.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int pageNumber);
    }
}
