/*
 * Backs a list view of EPGChannel rows. Each row shows the channel logo, name and number, a star
 * for favourites and a clock for channels whose tv_archive value is "1". getView reuses
 * convertView when one is given and loads the logo with Glide, using the built-in non_logotv
 * drawable when the icon is null, empty or fails to load. setDatas swaps the list and selectItem
 * stores a position; both redraw the list.
 */
package app.talnovex.player.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.talnovex.player.R;
import app.talnovex.player.models.EPGChannel;

import com.bumptech.glide.Glide;

import java.util.List;

public class MainListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    private List<EPGChannel> datas;
    /**
     * These view fields are reassigned on every getView call, so they always point at the most
     * recently bound row.
     */
    private TextView title;
    private ImageView channel_logo;
    private ImageView image_star;
    private ImageView image_clock;
    private int selected_pos;
    private TextView num;

    public MainListAdapter(Context context, List<EPGChannel> datas) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context =context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow list order rather than the channel.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a new view is inflated; a recycled row keeps its layout and gets every field
        // overwritten below.
        if (convertView == null)
            view = inflater.inflate(R.layout.item_main_list, parent, false);
        title = view.findViewById(R.id.main_list_txt);
        num=view.findViewById(R.id.main_list_num);
        image_star=view.findViewById(R.id.image_star);
        image_clock=view.findViewById(R.id.image_clock);
        channel_logo=view.findViewById(R.id.channel_logo);
        EPGChannel model = datas.get(position);
        // A missing icon also goes through Glide rather than a direct image set, so Glide replaces
        // any request still pending on a recycled ImageView.
        if(model.getStream_icon()==null || model.getStream_icon().isEmpty()){
            Glide
                    .with(view)
                    .load(R.drawable.non_logotv)
                    .error(R.drawable.non_logotv)
                    .placeholder(R.drawable.non_logotv)
                    .into(channel_logo);
        }else {
            Glide
                    .with(context)
                    .load(model.getStream_icon())
                    .error(R.drawable.non_logotv)
                    .placeholder(R.drawable.non_logotv)
                    .into(channel_logo);

        }
        channel_logo.setVisibility(View.VISIBLE);
        title.setText(model.getName());
        num.setText(model.getNum());
        // Both icons are set to either visible or gone on every bind, so a recycled row does not
        // keep an earlier channel's icons.
        if (model.is_favorite())
            image_star.setVisibility(View.VISIBLE);
        else
            image_star.setVisibility(View.GONE);

        // Compared as text ignoring case; any value other than "1" hides the clock.
        if (model.getTv_archive().equalsIgnoreCase("1")) {
            image_clock.setVisibility(View.VISIBLE);
        }else {
            image_clock.setVisibility(View.GONE);
        }
        return view;
    }

    public void selectItem(int position) {
        selected_pos = position;
        notifyDataSetChanged();
    }

    public void setDatas(List<EPGChannel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
}
