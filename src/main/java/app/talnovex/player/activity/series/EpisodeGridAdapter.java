/*
 * Paged RecyclerView adapter that shows episode tiles and reports focus and clicks through one
 * Function3 callback, with action 0 for focus and 1 for click. The constructor copies the first
 * page and, if the RecyclerView already has a GridLayoutManager, attaches a scroll listener that
 * asks the OnLoadMoreListener for the next page once the end is on screen. The caller answers with
 * insertData, which appends the page and calls setLoaded to clear the loading flag that blocks
 * further requests. Null entries added by setLoading stand for a pending load and are removed by
 * setLoaded.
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
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class EpisodeGridAdapter extends RecyclerView.Adapter<EpisodeGridAdapter.MovieListViewHolder> {

    /**
     * Page size shared with EpisodeActivity.getSubList. A count that is not a multiple of it means
     * the last page was short, and then no more pages are requested.
     */
    public static final int ITEM_PER_PAGE = 50;
    private boolean loading = false;
    /**
     * Position of the last focused tile. onBindViewHolder requests focus for it when it is bound
     * again, so the first tile gets focus at start.
     */
    private int selected_id = 0;
    private int width = 0, height = 0;
    Context context;
    List<EpisodeModel> list;
    private OnLoadMoreListener onLoadMoreListener;
    Function3<EpisodeModel, Integer, Integer, Unit> clickeListenerFunction;

    public EpisodeGridAdapter(List<EpisodeModel> episodes, Context context, RecyclerView recyclerView, Function3<EpisodeModel, Integer, Integer, Unit> listener) {
        this.clickeListenerFunction = listener;
        this.context = context;
        this.list = new ArrayList<>(episodes);

        lastItemViewDetector(recyclerView);
    }

    public static void dispatchEpisodeFocusChange(EpisodeGridAdapter adapter, int position, MovieListViewHolder holder, EpisodeModel episode, View view, boolean hasFocus) {
        adapter.onItemFocusChanged(position, holder, episode, view, hasFocus);
    }

    /**
     * A focused tile is drawn at full size with dark title text, and an unfocused one shrinks to
     * 95% with white text. Gaining focus also updates selected_id and reports the tile to the
     * callback.
     */
    private void onItemFocusChanged(int position, MovieListViewHolder holder, EpisodeModel episode, View view, boolean hasFocus) {
        if (hasFocus) {
            selected_id = position;
            holder.itemView.setScaleX(1.f);
            holder.itemView.setScaleY(1.f);
            // action 0: focus changed
            clickeListenerFunction.invoke(episode, position, 0);
            holder.movie_title.setTextColor(Color.parseColor("#333333"));
        } else {
            holder.itemView.setScaleX(0.95f);
            holder.itemView.setScaleY(0.95f);
            holder.movie_title.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    private void onItemClick(EpisodeModel episode, int position, View view) {
        // action 1: item clicked
        clickeListenerFunction.invoke(episode, position, 1);
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = EpisodeGridAdapter.this.getItemCount();
                    // A full last page (count a multiple of 50) is the only sign that more may
                    // follow, and while loading is true no second request is sent. Example: 100
                    // items with the end visible request page 100/50 = 2, while 120 items request
                    // nothing.
                    if (!loading && EpisodeGridAdapter.this.getItemCount() % ITEM_PER_PAGE == 0) {
                        // The first visible position plus the number of visible children reaching
                        // the total means the last item is on screen.
                        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                            if (onLoadMoreListener != null) {
                                loading = true;
                                int next_page = EpisodeGridAdapter.this.getItemCount() / ITEM_PER_PAGE;
                                onLoadMoreListener.onLoadMore(next_page);
                            }

                        }
                    }
                }
            });
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    /**
     * With loadMore, a copy of episodes is appended. Otherwise the caller's list replaces the
     * current one without a copy.
     */
    private void setItems(List<EpisodeModel> episodes, boolean loadMore) {
        if (loadMore) {
            //add loaded data
            List<EpisodeModel> arr = new ArrayList<>(episodes);
            list.addAll(arr);
            notifyDataSetChanged();
        } else {
            //initial data
            list = episodes;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<EpisodeModel> getList()
    {
        return list;
    }

    public void insertData(List<EpisodeModel> episodes, boolean loadMore)
    {
        // Placeholders are removed first so that positionStart is the count of real items, where
        // the new page begins. For example, 50 items plus a page of 50 give an insert of 50 items
        // at position 50.
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = episodes.size();
        setItems(episodes, loadMore);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void resetListData() {
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setLoaded() {
        loading = false;
        // Drops null placeholders left by setLoading and tells the view about each removed
        // position.
        for (int i = 0; i < getItemCount(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setLoading() {
        // The placeholder is only added to a non-empty list, and loading is set so the scroll
        // listener stops asking for pages.
        if (getItemCount() != 0) {
            list.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void setOnLoadMoreListener(EpisodeGridAdapter.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeGridAdapter.MovieListViewHolder holder, int position) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        EpisodeModel episode = list.get(position);
        // setLoading's null placeholder shows as an empty cell that takes no focus or click.
        holder.itemView.setVisibility(episode == null ? View.INVISIBLE : View.VISIBLE);
        if (episode == null) return;
        String logo = "";
        // M3U episodes carry their own stream icon, while the others take the image from their
        // episode info. A null or empty URL shows the default series drawable.
        if (preferenceHelper.getSharedPreferenceISM3U()) {
            logo = episode.getStream_icon();
        } else
            logo = episode.getEpisodeInfoModel().getMovie_image();

        if (logo != null && !logo.equalsIgnoreCase(""))
            holder.movie_image.setImageURI(logo);
        else
            holder.movie_image.setActualImageResource(R.drawable.default_series);

        // A pending or failed load also shows the default series drawable.
        holder.movie_image.getHierarchy().setFailureImage(R.drawable.default_series);
        holder.movie_image.getHierarchy().setPlaceholderImage(R.drawable.default_series);

        holder.movie_title.setText(episode.getTitle());

        holder.itemView.setLongClickable(true);
        // The listener captures the position and episode of this bind; focus styling is done in
        // onItemFocusChanged.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> onItemFocusChanged(position, holder, episode, view, hasFocus));

        // Each tile takes a fifth of 70% of the screen width less 70dp, with a height of 1.35
        // times that width. For example, SCREEN_WIDTH 1920 and 70dp = 70px give (1344 - 70) / 5 =
        // 254 wide and 342 high.
        width = (((MyApp.SCREEN_WIDTH * 7) / 10) - (Utils.dp2px(context,70)))/5;
        height = (int) ((width) * 1.35);

        ViewGroup.LayoutParams params = holder.main_lay.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
        } else
            params = new ViewGroup.LayoutParams(width, height);
        holder.main_lay.setLayoutParams(params);

        holder.itemView.setOnClickListener(v -> onItemClick(episode, position, v));

        // Gives focus back to the last focused tile when it is bound again, for example after
        // notifyDataSetChanged.
        if (position == selected_id)
        {
            holder.itemView.requestFocus();
        }
    }

    @NonNull
    @Override
    public EpisodeGridAdapter.MovieListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false);
        return new EpisodeGridAdapter.MovieListViewHolder(view);
    }

    /**
     * Holds the tile container whose size is set on each bind, the title, the image loaded by URL,
     * and a star image.
     */
    public static class MovieListViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout main_lay;
        private TextView movie_title;
        private ImageView img_star;
        private SimpleDraweeView movie_image;

        public MovieListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.lay_main);
            movie_title = itemView.findViewById(R.id.movie_name);
            movie_image = itemView.findViewById(R.id.movie_image);
            img_star = itemView.findViewById(R.id.image_fav);
        }
    }
}
