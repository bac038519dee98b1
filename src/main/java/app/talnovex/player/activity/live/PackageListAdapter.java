/*
 * Feeds a ListView one string per row from the caller's list, reusing recycled row views.
 */
package app.talnovex.player.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.talnovex.player.R;

import java.util.List;

/**
 * ListView adapter for PackageDlg: one text per row.
 */
public class PackageListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Context context;
    private List<String> datas;

    public PackageListAdapter(Context context, List<String> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = list;
    }

    @Override
    public int getCount() {
        // The list is read on every call and must not be null.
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
            // Passing parent with false applies its layout params but leaves attaching to the
            // ListView.
            layout = inflater.inflate(R.layout.item_pack_list, parent, false);
        }
        TextView pack_list_item = layout.findViewById(R.id.pack_list_item);
        // A recycled row always gets its text overwritten here, so no text from its earlier
        // position remains.
        pack_list_item.setText(datas.get(position));
        return layout;
    }
}
