/*
 * Adapter for a plain list view of movies, with one row per movie showing its name and number.
 * Rows are inflated only when no recycled view is passed in. Calling selectItem stores a position
 * and asks the list to redraw every row.
 */
package app.talnovex.player.activity.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.talnovex.player.R;
import app.talnovex.player.models.MovieModel;

import java.util.List;

public class VodListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<MovieModel> datas;
    private int selected_pos;

    public VodListAdapter(Context context, List<MovieModel> datas){
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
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
        // The row position serves as the id, so ids follow position rather than the movie.
        return position;
    }

    private LinearLayout main_lay;
    private TextView title;
    private TextView number;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; only a missing one is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_list, parent, false);
        }

        // The row views are looked up again on every call, because no holder is kept with the
        // view.
        main_lay = convertView.findViewById(R.id.main_lay);

        title = convertView.findViewById(R.id.main_list_txt);
        number = convertView.findViewById(R.id.main_list_num);

        title.setText(datas.get(position).getName());
        number.setText(datas.get(position).getNum()+"");
        return convertView;
    }
    public void selectItem(int pos) {
        // Stores the position and triggers a redraw of all rows.
        this.selected_pos = pos;
        notifyDataSetChanged();
    }
}
