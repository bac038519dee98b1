/*
 * Adapts a list of SideMenu entries for a list-based side menu. Each row shows the entry's
 * background, title and icon, and its title turns bold while the row has focus. selectItem stores
 * a position and asks for every row to be redrawn.
 */
package app.talnovex.player.activity.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.talnovex.player.R;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SideMenu> datas;
     Context context;
    private LinearLayout main_lay;

    private TextView title;
    private ImageView im_icon;
    private int selected_pos;

    public MenuListAdapter(Context context, List<SideMenu> list) {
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
        // Ids are simply list positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View layout = view;
        // A recycled row view is reused as is, and only a null one is inflated.
        if (layout == null) {
            layout = inflater.inflate(R.layout.item_menu, parent, false);
        }

        final SideMenu data = datas.get(position);


        // These fields are overwritten on every getView call, so afterwards they point at
        // whichever row was bound last.
        main_lay = layout.findViewById(R.id.main_lay);
        title =  layout.findViewById(R.id.categry_list_txt);
        im_icon = layout.findViewById(R.id.im_icon);

        main_lay.setBackgroundResource(data.getBackgroundId());
        title.setText(data.getName());
        im_icon.setImageResource(data.getResId());

        // Bold the row's title while the row has focus
        final TextView rowTitle = title;
        main_lay.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rowTitle.setTypeface(null, Typeface.BOLD);
            } else {
                rowTitle.setTypeface(null, Typeface.NORMAL);
            }
        });
        return layout;
    }

    /**
     * notifyDataSetChanged makes the list call getView again for visible rows.
     */
    public void selectItem(int position) {
        selected_pos = position;
        notifyDataSetChanged();
    }
}
