/*
 * Stand-in for it.sephiroth.android.library.widget.HListView (the HListView library by
 * sephiroth74), a horizontal ListView. It is not served by any registry reachable here. Written
 * from the app's calls (ShowEpisodesControllerView, layout XML): a HorizontalScrollView holding one
 * horizontal LinearLayout with a view per adapter item, made by the ListAdapter's getView (the
 * existing item view is passed back as convertView when the data change, so focus stays put).
 * Item views are the focus units: with setItemsCanFocus(true) each one is focusable (its own
 * children are not), D-pad focus on an item reports onItemSelected, and a click on it (touch or
 * D-pad centre) reports onItemClick. The selection listener is told only about focus moves, not
 * about setSelection calls. The checked item is shown through View.setActivated.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HListView extends AdapterView<ListAdapter> {

    private static final int INVALID_POSITION = -1;

    private final LinearLayout row;
    /** Adapter view type of each child of row, to pass a child back only to its own type. */
    private final List<Integer> childTypes = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    private ListAdapter adapter;
    private boolean itemsCanFocus;
    private int selectedPosition = INVALID_POSITION;
    private int checkedPosition = INVALID_POSITION;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        row.removeAllViews();
        childTypes.clear();
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        refresh();
    }

    /** Makes this item the selected one and scrolls it to the start of the list. */
    public void setSelection(int position) {
        View child = row.getChildAt(position);
        if (child == null)
            return;
        selectedPosition = position;
        if (hasFocus() && child.isFocusable())
            child.requestFocus();
        post(() -> {
            View c = row.getChildAt(position);
            if (c != null)
                scrollTo(c.getLeft(), 0);
        });
    }

    /** Scrolls smoothly until this item is at the start of the list (or the list's end shows). */
    public void smoothScrollToPosition(int position) {
        post(() -> {
            View c = row.getChildAt(position);
            if (c != null)
                smoothScrollTo(c.getLeft(), 0);
        });
    }

    /** True makes every item view take D-pad focus. */
    public void setItemsCanFocus(boolean itemsCanFocus) {
        this.itemsCanFocus = itemsCanFocus;
        for (int i = 0; i < row.getChildCount(); i++)
            applyFocus(row.getChildAt(i));
    }

    /** Marks one item as checked (a single choice); unchecking the checked item clears it. */
    public void setItemChecked(int position, boolean value) {
        if (value)
            checkedPosition = position;
        else if (checkedPosition == position)
            checkedPosition = INVALID_POSITION;
        for (int i = 0; i < row.getChildCount(); i++)
            row.getChildAt(i).setActivated(i == checkedPosition);
    }

    /** Brings the item views in line with the adapter, reusing each one as convertView. */
    private void refresh() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            View convert = old != null && childTypes.get(i) == type ? old : null;
            View view = adapter.getView(i, convert, row);
            if (view != old) {
                if (old != null) {
                    row.removeViewAt(i);
                    childTypes.remove(i);
                }
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp == null)
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                row.addView(view, i, lp);
                childTypes.add(i, type);
            } else {
                childTypes.set(i, type);
            }
            bind(view, i);
        }
        while (row.getChildCount() > count) {
            row.removeViewAt(count);
            childTypes.remove(count);
        }
        if (count == 0 && selectedPosition != INVALID_POSITION) {
            selectedPosition = INVALID_POSITION;
            fireNothingSelected();
        } else if (selectedPosition >= count) {
            selectedPosition = count - 1;
        }
    }

    private void bind(View view, int position) {
        applyFocus(view);
        view.setActivated(position == checkedPosition);
        view.setOnClickListener(v -> {
            int pos = row.indexOfChild(v);
            if (pos >= 0)
                performItemClick(v, pos, adapter.getItemId(pos));
        });
        view.setOnFocusChangeListener((v, hasFocus) -> {
            int pos = row.indexOfChild(v);
            if (hasFocus && pos >= 0) {
                selectedPosition = pos;
                fireItemSelected(v, pos, adapter.getItemId(pos));
            }
        });
    }

    private void applyFocus(View view) {
        view.setFocusable(itemsCanFocus);
        if (view instanceof ViewGroup)
            ((ViewGroup) view).setDescendantFocusability(itemsCanFocus
                    ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }
}
