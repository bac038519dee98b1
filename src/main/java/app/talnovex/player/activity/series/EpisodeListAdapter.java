/*
 * Backs a list of episodes that shows a title and an image per row and marks at most one row as
 * playing. selectItem stores the chosen position and redraws the list, and getView shows the row's
 * playing button only at that position. The starting value -1 matches no row, so nothing is marked
 * until selectItem is called.
 */
package app.talnovex.player.activity.series;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.talnovex.player.R;
import app.talnovex.player.models.EpisodeModel;

import com.bumptech.glide.Glide;

import java.util.List;

public class EpisodeListAdapter extends BaseAdapter {
    private int selected_pos = -1;
    private Button playing;
    private LayoutInflater inflater;
    private Context context;
    private TextView title;
    private final List<EpisodeModel> data;
    private ImageView image_episode;

    public EpisodeListAdapter(Context context, List<EpisodeModel> data) {

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int pos) {
        return data.get(pos);
    }

    public long getItemId(int pos) {
        return pos;

    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(final int position, View view, ViewGroup parent) {

        // Row views are reused when they are passed in. Their child views are looked up again on
        // each call, since the fields only keep the latest ones.
        if (view == null) {
            view = inflater.inflate(R.layout.item_episode_list, parent, false);
        }
        title = view.findViewById(R.id.txt_episode);
        title.setText(data.get(position).getTitle());
        image_episode = view.findViewById(R.id.image_episode);
        // If Glide throws while starting the load, the default series image is loaded instead. A
        // failed load falls back through error().
        try {
            Glide.with(context).load(data.get(position).getEpisodeInfoModel().getMovie_image()).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(image_episode);
        } catch (Exception e) {
            Glide.with(context).load(R.drawable.default_series).into(image_episode);
        }
        playing = view.findViewById(R.id.playing);
        if (selected_pos == position) {

            playing.setVisibility(View.VISIBLE);
        } else {
            playing.setVisibility(View.GONE);
        }

        return view;
    }

    public void selectItem(int pos) {
        selected_pos = pos;
        notifyDataSetChanged();

    }


}
