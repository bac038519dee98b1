/*
 * Backs a list view of EPGEvent rows, each showing a programme title and its start and end times.
 * Both times are passed through Constants.Offset with true before display. Rows reuse convertView
 * and look up their two text views on every bind, and setEpgModels replaces the list and redraws
 * it.
 */
package app.talnovex.player.activity.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.talnovex.player.R;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.models.EPGEvent;

import java.util.List;

public class ProgramsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    private List<EPGEvent> epgModels;
    private int selected_pos;
    /**
     * Reassigned on every getView call, so these fields point at the most recently bound row.
     */
    TextView name,time;

    public ProgramsAdapter(Context context, List<EPGEvent> epgModels) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context =context;
        this.epgModels = epgModels;

    }

    @Override
    public int getCount() {
        return epgModels.size();
    }

    @Override
    public Object getItem(int position) {
        return epgModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null)
            view = inflater.inflate(R.layout.livetv_program_item_catchup, parent, false);
        name = view.findViewById(R.id.name);
        time = view.findViewById(R.id.time);

        EPGEvent epgModel = epgModels.get(position);
        name.setText(epgModel.getTitle());
        // The time text is built as start, " ~ ", end, with both values formatted by
        // Constants.Offset.
        time.setText(Constants.Offset(true,epgModel.getStartTime())+" ~ "+Constants.Offset(true,epgModel.getEndTime()));
        return view;
    }

    /**
     * Stores the position and redraws every visible row.
     */
    public void selectItem(int position) {
        selected_pos = position;
        notifyDataSetChanged();
    }

    @SuppressLint("SimpleDateFormat")
    public void setEpgModels(List<EPGEvent> epgModels) {
        this.epgModels = epgModels;
        notifyDataSetChanged();
    }
}
