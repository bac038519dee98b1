package app.talnovex.player.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.talnovex.player.R;
import app.talnovex.player.models.CategoryModel;

import java.util.List;

/**
 * ListView adapter for the categories of one content type. status tells which type is shown: 0
 * live, 1 movies, 2 series.
 */
public class CategoryListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CategoryModel> datas;
    Context context;
    private int status;

    public CategoryListAdapter(Context context, List<CategoryModel> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = list;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View layout = view;
        if (layout == null) {
            layout = inflater.inflate(R.layout.item_category_list, parent, false);
        }
        TextView title = layout.findViewById(R.id.categry_list_txt);
        title.setText(shownName(datas.get(position).getName()));
        return layout;
    }

    /**
     * M3U category names carry a "<millis>!@#%" key in front; only the part after it is shown.
     */
    static String shownName(String name) {
        if (name != null && name.contains("!@#%")) {
            return name.split("!@#%")[1];
        }
        return name;
    }

    /**
     * Switches the list to another content type and its categories, and redraws all rows.
     */
    public void setStatus(int status, List<CategoryModel> list) {
        this.status = status;
        this.datas = list;
        notifyDataSetChanged();
    }

    public int getStatus() {
        return status;
    }
}
