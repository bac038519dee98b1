package app.talnovex.player.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import app.talnovex.player.R;

/**
 * ListView adapter for the hide-category checklist. The check states live in the array passed in,
 * so the caller reads the user's choices from that same array.
 */
public class HideCategoryListAdapter extends BaseAdapter {

    /**
     * Told about every toggle, with the row and its new state.
     */
    public interface OnClick {
        boolean onClick(int position, boolean checked);
    }

    private LayoutInflater inflater;
    Context context;
    private String[] names;
    private boolean[] checked;
    private OnClick onClick;

    public HideCategoryListAdapter(Context context, String[] names, boolean[] checked, OnClick onClick) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.names = names;
        this.checked = checked;
        this.onClick = onClick;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View layout = view;
        if (layout == null) {
            layout = inflater.inflate(R.layout.item_hide_category, parent, false);
        }
        CheckedTextView checked_textview = layout.findViewById(R.id.checked_textview);
        checked_textview.setText(names[position]);
        checked_textview.setChecked(checked[position]);
        return layout;
    }

    /**
     * Flips the row's state in the caller's array, reports it and redraws.
     */
    public void toggleChecked(int position) {
        checked[position] = !checked[position];
        onClick.onClick(position, checked[position]);
        notifyDataSetChanged();
    }
}
