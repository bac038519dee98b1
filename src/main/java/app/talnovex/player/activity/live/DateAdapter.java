/*
 * Shows one row per CatchupModel with its name and reports an entry and its index through the
 * onDatePicked callback. Both focus and click fire the callback, but only a click moves the
 * selected index. Bind then styles each row from that index: a raised card with highlight colors
 * for the selected row, and a flat card with plain colors for the others.
 */
package app.talnovex.player.activity.live;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.R;
import app.talnovex.player.models.CatchupModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.CategoryViewHolder> {
    private List<CatchupModel> list;
    private Function2<CatchupModel, Integer, Unit> onDatePicked;
    /**
     * Index of the highlighted row. It starts at 0, so the first row shows as selected before any
     * input, and only a click changes it.
     */
    private int selected =0;
    public DateAdapter(List<CatchupModel> list,Function2<CatchupModel, Integer, Unit> onDatePicked) {
        this.list = list;
        this.onDatePicked = onDatePicked;

    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Rebinds every row, but selected is not reset, so the row at the same index stays highlighted
     * in the new list.
     */
    public void setList(List<CatchupModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        holder.name.setText(list.get(position).getName());
        // Gaining focus fires the callback and highlights the row without changing selected. On
        // losing focus only a non-selected row goes back to the plain style, so the clicked row
        // keeps its highlight.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                onDatePicked.invoke(list.get(position),position);
                holder.card.setCardElevation(8);
                holder.itemView.setBackgroundColor(Color.parseColor("#f6c445"));
                holder.name.setTextColor(Color.parseColor("#14120c"));
            } else if (selected != position) {
                holder.card.setCardElevation(0);
                holder.itemView.setBackgroundColor(Color.parseColor("#2a2415"));
                holder.name.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        // A click on the row that is already selected does nothing. Otherwise both indices are
        // rebound so the style block below restyles them. Example: with selected 0, a click on row
        // 3 calls back with (item 3, 3), sets selected to 3 and rebinds rows 0 and 3.
        holder.itemView.setOnClickListener(view -> {
            if (selected!=position){
                onDatePicked.invoke(list.get(position),position);
                int preSelect = selected;
                selected = position;
                notifyItemChanged(preSelect);
                notifyItemChanged(selected);
            }
        });
        // Row 0 asks for focus when it is bound while still selected, so a rebind after another
        // row's click does not take the focus and the callback back to it.
        if (position == 0 && selected == 0)holder.itemView.requestFocus();
        // Views are recycled, so the style must be set from selected on every bind, or a holder
        // reused from a highlighted row would keep the highlight.
        if (selected == position){
            holder.card.setCardElevation(8);
            holder.name.setTextColor(Color.parseColor("#14120c"));
            holder.itemView.setBackgroundColor(Color.parseColor("#f6c445"));
        }else {
            holder.card.setCardElevation(0);
            holder.name.setTextColor(Color.parseColor("#ffffff"));
            holder.itemView.setBackgroundColor(Color.parseColor("#2a2415"));
        }

    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_item_catchup, viewGroup, false));
    }


    /**
     * The card's elevation, together with the colors, marks the selected row.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        CardView card;
        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            card = itemView.findViewById(R.id.card);
        }
    }
}
