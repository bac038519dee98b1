/*
 * Shows each SettingModel as one row with its icon and title, reusing the row views the ListView
 * recycles.
 */
package app.talnovex.player.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.talnovex.player.R;
import app.talnovex.player.models.SettingModel;

import java.util.List;

/**
 * ListView adapter for the settings dialog: an icon and a title per row.
 */
public class SettingListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Context context;
    private List<SettingModel> datas;

    public SettingListAdapter(Context context, List<SettingModel> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = list;
    }

    @Override
    public int getCount() {
        // The caller's list is kept by reference and not copied, so later changes to it show only
        // after notifyDataSetChanged.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so an id follows the position and not the setting.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View layout = view;
        // Inflate only when there is no recycled row; passing parent with false gives the row its
        // layout params without attaching it.
        if (layout == null) {
            layout = inflater.inflate(R.layout.item_setting_list, parent, false);
        }
        ImageView setting_image = layout.findViewById(R.id.setting_image);
        TextView setting_item = layout.findViewById(R.id.setting_item);
        SettingModel data = datas.get(position);
        // data.icon must be a drawable resource id.
        setting_image.setImageResource(data.icon);
        setting_item.setText(data.title);
        return layout;
    }
}
