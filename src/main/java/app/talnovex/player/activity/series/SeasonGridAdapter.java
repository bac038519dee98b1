/*
 * Binds SeasonModels to item_vod cells sized for a five-column grid, scales and recolors cells on
 * focus, and reports each focus change (code 0) and click (code 1) through a Function3 callback. A
 * scroll listener asks an OnLoadMoreListener for the next page of 50 when the item count is a
 * multiple of 50 and the last visible row reaches the end. The loading flag blocks repeat requests
 * until setLoaded or insertData clears it, and null entries act as loading placeholders.
 * selected_id holds the last focused position so that rebinding that cell takes focus back.
 */
package app.talnovex.player.activity.series;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.R;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.models.SeasonModel;
import app.talnovex.player.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeasonGridAdapter extends RecyclerView.Adapter<SeasonGridAdapter.MovieListViewHolder> {

    private int selected_id = 0;
    List<SeasonModel> list;
    Context context;
    private int width = 0;
    private int height = 0;
    Function3<SeasonModel, Integer, Integer, Unit> clickeListenerFunction;
    private boolean loading = false;
    private OnLoadMoreListener onLoadMoreListener;

    public SeasonGridAdapter(List<SeasonModel> list, Context context, RecyclerView recyclerView, Function3<SeasonModel, Integer, Integer, Unit> clickeListenerFunction) {

        this.clickeListenerFunction = clickeListenerFunction;
        this.context = context;
        // The initial list is copied, so paging appends never change the caller's list.
        this.list = new ArrayList<>(list);
        lastItemViewDetector(recyclerView);
    }


    /**
     * Attaches only if a GridLayoutManager is already set on the view; with any other manager, or
     * none, load-more never fires.
     */
    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    layoutManager.findLastVisibleItemPosition();
                    int firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();

                    // lastItem is one past the last attached child. With 50 items, first visible
                    // 40 and 10 children, lastItem is 50, which reaches the count.
                    int lastItem = firstVisibleItemIndex + visibleItemCount;
                    // A count that is not a multiple of 50 means the last page came back short, so
                    // no further page is requested; with 120 seasons the count stops at 120.
                    if (!loading && getItemCount() % 50 == 0 && (lastItem >= getItemCount() && onLoadMoreListener != null)) {
                        loading = true;
                        // Page number is count divided by 50, so a count of 100 asks for page 2,
                        // items 100 to 149.
                        int page_number = getItemCount() / 50;
                        onLoadMoreListener.onLoadMore(page_number);
                    }
                }
            });
        }
    }

    /**
     * append true appends a copy of data. append false replaces the list with the caller's
     * instance.
     */
    private void setItems(List<SeasonModel> data, boolean append) {
        if (append) {
            ArrayList<SeasonModel> tempData = new ArrayList<>(data);
            list.addAll(tempData);
            notifyDataSetChanged();
        } else {
            list = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<SeasonModel> getList() {
        return list;
    }

    public void insertData(List<SeasonModel> data, boolean append) {
        setLoaded();
        // positionStart is read before setItems changes the list, so the inserted range starts at
        // the old end.
        int positionStart = getItemCount();
        int itemCount = data.size();
        setItems(data, append);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void resetListData() {
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Clears the loading flag and removes the null placeholders that setLoading appends.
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

    public void setLoading() {
        // On an empty list no placeholder is added and the loading flag is left unchanged.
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
        SeasonModel model = list.get(position);
        // setLoading's null placeholder shows as an empty cell that takes no focus or click.
        holder.itemView.setVisibility(model == null ? View.INVISIBLE : View.VISIBLE);
        if (model == null) return;
        // A null or empty icon falls back to the bundled default series image.
        if (model.getIcon() != null && !model.getIcon().equalsIgnoreCase("")) {
            holder.movie_image.setImageURI(model.getIcon());
        } else {
            holder.movie_image.setActualImageResource(R.drawable.default_series);

        }
        holder.movie_title.setText(model.getName());

        holder.itemView.setLongClickable(true);
        // Focused cells are shown at full scale with dark title text and unfocused ones at 0.95
        // scale with white text; the focus is reported with code 0.
        holder.itemView.setOnFocusChangeListener((view, focus) -> {


            if (focus) {
                selected_id = position;
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                clickeListenerFunction.invoke(model, position, 0);
                holder.movie_title.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.itemView.setScaleX(0.95f);
                holder.itemView.setScaleY(0.95f);
                holder.movie_title.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        // Cell width is 70% of the screen less 70dp, split across 5 columns, and height is 1.35
        // times the width. At 1920px and density 2 that is (1344 - 140) / 5 = 240 wide and 324
        // high.
        width = (MyApp.SCREEN_WIDTH * 7 / 10 - Utils.dp2px(context, 70));
        width = width / 5;
        height = (int) (width * 1.35);
        ViewGroup.LayoutParams params = holder.main_lay.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(width, height);
        }
        holder.main_lay.setLayoutParams(params);


        holder.itemView.setOnClickListener(view -> {
            onItemClicked(model, position, view);
        });


        // selected_id starts at 0, so the first cell takes focus when it is first bound, and a
        // rebound cell regains focus if it was the last one focused.
        if (position == selected_id) {
            holder.itemView.requestFocus();
        }
    }

    private void onItemClicked(SeasonModel season, int position, View view) {
        clickeListenerFunction.invoke(season, position, 1);
    }

    /**
     * Static entry used by GridItemFocusListener for classId 0; it applies the same focus styling
     * and callback as the lambda set in onBindViewHolder.
     */
    public static void dispatchSeasonFocusChange(SeasonGridAdapter adapter, int position, MovieListViewHolder holder, SeasonModel season, View view, boolean focus) {
        adapter.onFocusChanged(position, holder, season, view, focus);
    }

    private void onFocusChanged(int position, MovieListViewHolder holder, SeasonModel season, View view, boolean focus) {
        if (focus) {
            selected_id = position;
            holder.itemView.setScaleX(1.0f);
            holder.itemView.setScaleY(1.0f);
            clickeListenerFunction.invoke(season, position, 0);
            holder.movie_title.setTextColor(Color.parseColor("#333333"));
        } else {
            holder.itemView.setScaleX(0.95f);
            holder.itemView.setScaleY(0.95f);
            holder.movie_title.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @NonNull
    @Override
    public MovieListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MovieListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false));

    }

    public static class MovieListViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout main_lay;
        private SimpleDraweeView movie_image;
        private TextView movie_title;
        private ImageView img_star;

        public MovieListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.lay_main);
            movie_title = itemView.findViewById(R.id.movie_name);
            movie_image = itemView.findViewById(R.id.movie_image);
            img_star = itemView.findViewById(R.id.image_fav);
        }
    }

    /**
     * page is the current item count divided by 50, which matches the page index used by
     * SeasonActivity's getSubList.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }
}
