/*
 * Feeds a ListView with one row per series, showing its name and number in an item_main_list
 * layout. Rows are recycled through convertView and refilled from the list on every getView call.
 */
package app.talnovex.player.activity.series;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.talnovex.player.R;
import app.talnovex.player.models.SeriesModel;

import java.util.List;

public class SeriesListAdapter extends BaseAdapter{

    private List<SeriesModel> datas;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout main_lay;
    private TextView title;
    private TextView num;
    private int selected_pos;

    public SeriesListAdapter(Context context, List<SeriesModel> datas) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when no recycled view is offered; both new and recycled rows are
        // then refilled for this position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_list, parent, false);
        }
        main_lay = convertView.findViewById(R.id.main_lay);
        title = convertView.findViewById(R.id.main_list_txt);
        num = convertView.findViewById(R.id.main_list_num);
        title.setText(datas.get(position).getName());
        num.setText(datas.get(position).getNum() + "");

        return convertView;
    }

    /**
     * Stores the position in selected_pos and redraws every visible row.
     */
    public void selectItem(int pos) {
        selected_pos = pos;
        notifyDataSetChanged();
    }
}
