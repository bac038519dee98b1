/*
 * Shows one horizontal row of home-screen tiles for a single content kind (movies, series,
 * favourite channels or continue-watching entries). The constructor loads and orders the list for
 * its type once, and getItemCount and onBindViewHolder switch on the same type to pick that list.
 * Each bound tile forwards clicks to the supplied callback with its position and the matching
 * model. Each tile also reports focus to the leftReached and topReached callbacks and restyles
 * itself through setItemUI.
 */
package app.talnovex.player.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.R;
import app.talnovex.player.apps.ContinueWatching;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.MovieModel;
import app.talnovex.player.models.SeriesModel;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

/**
 * The type field picks exactly one of the four lists, and the other three stay empty.
 */
class HomeCategoryListAdapter extends RecyclerView.Adapter<HomeCategoryListAdapter.HomeListViewHolder> {
    Context context;
    PreferenceHelper preferenceHelper;
    private List<EPGChannel> epgChannels = new ArrayList<>();
    private List<MovieModel> movieModels = new ArrayList<>();
    private List<SeriesModel> seriesModels = new ArrayList<>();
    private List<ContinueWatching.Item> continueItems = new ArrayList<>();
    private int type;
    private final int parentPos;
    /**
     * Receives the tile position and one model slot per content kind; slots that do not apply are
     * passed as null.
     */
    private Function4<Integer, EPGChannel, MovieModel, SeriesModel, Unit> clickListenerFunction;
    private final Function1<Boolean, Unit> leftReached;
    /**
     * Fed true only while a tile in the row whose parentPos is 0 has focus.
     */
    private final Function1<Boolean, Unit> topReached;

    public HomeCategoryListAdapter(Context ctx, int type,
                                   Function4<Integer, EPGChannel, MovieModel, SeriesModel, Unit> clickListenerFunction,
                                   int parentPos,
                                   Function1<Boolean, Unit> leftReached, Function1<Boolean, Unit> topReached){
        this.clickListenerFunction = clickListenerFunction;
        this.preferenceHelper = new PreferenceHelper(ctx);
        this.type = type;
        this.context = ctx;
        this.parentPos = parentPos;
        this.leftReached = leftReached;
        this.topReached = topReached;

        // 0 = movies, 1 = series, 2 = favourite channels, 3 = continue watching
        switch (type){
            case 0:
                // Collections.sort and reverse reorder the list object returned here in place.
                movieModels = MyApp.getAllMovies();
                if (!preferenceHelper.getSharedPreferenceISM3U()){
                    // Comparing second to first orders the list descending, so the newest getAdded
                    // value comes first. M3U sources instead get the reverse of their stored
                    // order.
                    Collections.sort(movieModels, (first, second) -> second.getAdded().compareTo(first.getAdded()));
                }else{
                    Collections.reverse(movieModels);
                }
                break;
            case 1:
                seriesModels = MyApp.getAllSeries();
                if (!preferenceHelper.getSharedPreferenceISM3U()){
                    Collections.sort(seriesModels, (first, second) -> second.getLast_modified().compareTo(first.getLast_modified()));
                }else{
                    Collections.reverse(seriesModels);
                }
                break;
            case 2:
                epgChannels = MyApp.getFavChannels();
                Collections.reverse(epgChannels);
                break;
            case 3:
                // Continue-watching items keep the order ContinueWatching.items returns, with no
                // sorting or reversing.
                continueItems = ContinueWatching.items(ctx);
                break;
        }
    }


    /**
     * Focused tiles are drawn yellow, raised to elevation 10 and at full scale. Unfocused tiles
     * are drawn in translucent white, at elevation 1 and 95% scale, so the focused one stands out.
     */
    private void setItemUI(boolean selected, HomeListViewHolder holder) {
        if (selected) {
            holder.card.setCardElevation(10.0f);
            holder.card.setCardBackgroundColor(Color.parseColor("#FFD600"));
            holder.itemView.setScaleX(1);
            holder.itemView.setScaleY(1);
            holder.name.setTextColor(context.getResources().getColor(R.color.windowBackground));
            holder.name.setBackgroundResource(R.drawable.rounded_yellow_below);
        }else{
            holder.card.setCardElevation(1.0f);
            holder.card.setCardBackgroundColor(Color.parseColor("#25ffffff"));
            holder.itemView.setScaleX(0.95f);
            holder.itemView.setScaleY(0.95f);
            holder.name.setTextColor(context.getResources().getColor(R.color.white));
            holder.name.setBackgroundResource(R.drawable.rounded_blue_below);
        }
    }

    @Override
    public int getItemCount() {
        // Type 0 and any type outside 0–3 fall to the default branch. For an unknown type no list
        // was loaded, so movieModels is still the empty initial list and the row has 0 items.
        switch (type){
            case 1:
                return seriesModels.size();
            case 2:
                return epgChannels.size();
            case 3:
                return continueItems.size();
            default:
                return movieModels.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HomeListViewHolder holder, int position) {

        // Holders are recycled between positions, so the progress bar is hidden first. Only the
        // continue-watching branch turns it back on; otherwise a recycled holder could keep a bar
        // from an earlier item.
        holder.watch_progress.setVisibility(View.GONE);

        String url;
        switch (type){
            case 1:
                SeriesModel seriesModel = seriesModels.get(position);
                url = seriesModel.getStream_icon();
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(seriesModel.getName());
                // The lambda captures this bind's position and model, so a later rebind of the
                // holder replaces the listener with the new ones.
                holder.itemView.setOnClickListener(view -> clickListenerFunction.invoke(position, null, null, seriesModel));
                break;
            case 2:
                EPGChannel epgChannel = epgChannels.get(position);
                url = epgChannel.getStream_icon();
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(epgChannel.getName());
                holder.itemView.setOnClickListener(view -> clickListenerFunction.invoke(position, epgChannel, null, null));
                break;
            case 3:
                ContinueWatching.Item item = continueItems.get(position);
                MovieModel movie = item.movie;
                SeriesModel serial = item.series;

                // A continue-watching item carries either a movie or a series. The movie is
                // preferred, and the series is read only when movie is null.
                url = movie != null ? movie.getStream_icon() : serial.getStream_icon();
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(movie != null ? movie.getName() : serial.getName());
                holder.watch_progress.setVisibility(View.VISIBLE);
                // The bar is never set below 2, so an item just started still shows a sliver: a
                // getPro of 0 becomes 2, and 40 stays 40.
                holder.watch_progress.setProgress(Math.max(item.position.getPro(), 2));
                // Both movie and serial are passed through, one of them possibly null, so the
                // receiver can tell which kind was clicked.
                holder.itemView.setOnClickListener(view -> clickListenerFunction.invoke(position, null, movie, serial));
                break;
            default:
                MovieModel movieModel = movieModels.get(position);
                url = movieModel.getStream_icon();
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(movieModel.getName());
                holder.itemView.setOnClickListener(view -> clickListenerFunction.invoke(position, null, movieModel, null));
                break;
        }

        // A null or empty icon URL shows the bundled icon drawable instead of leaving the image
        // blank.
        if (url != null && !url.equalsIgnoreCase("")) {
            holder.image.setImageURI(url);
        } else {
            holder.image.setActualImageResource(R.drawable.icon);
        }

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            // Called on every focus change, so losing focus reports false. True means the first
            // tile (position 0) of this row is focused.
            leftReached.invoke(hasFocus && position == 0);
            topReached.invoke(hasFocus && parentPos == 0);
            setItemUI(hasFocus, holder);
        });

    }

    @NonNull
    @Override
    public HomeListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_category_list_item, parent, false);
        return new HomeListViewHolder(v);
    }

    public static class HomeListViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        CardView card;
        TextView name;
        ProgressBar watch_progress;

        public HomeListViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            card = itemView.findViewById(R.id.card);
            name = itemView.findViewById(R.id.name);
            watch_progress = itemView.findViewById(R.id.watch_progress);

            // The card is made focusable here so every tile can take focus, which drives the
            // styling and edge callbacks above.
            card.setFocusable(true);
        }
    }

}
