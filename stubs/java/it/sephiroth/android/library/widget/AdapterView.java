/*
 * Stand-in for it.sephiroth.android.library.widget.AdapterView (the HListView library by
 * sephiroth74). It is not served by any registry reachable here. Written from the app's calls
 * (ShowEpisodesControllerView): it holds the item click / item selected listeners and reports to
 * them; HListView, its only subclass here, lays the items out. Unlike the library's, it is built on
 * HorizontalScrollView so the stand-in list can scroll without its own layout code.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }

    private OnItemClickListener onItemClickListener;
    private OnItemSelectedListener onItemSelectedListener;

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** Reports a click on the item view at this position; false when no listener is set. */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null)
            return false;
        playSoundEffect(SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    protected void fireItemSelected(View view, int position, long id) {
        if (onItemSelectedListener != null)
            onItemSelectedListener.onItemSelected(this, view, position, id);
    }

    protected void fireNothingSelected() {
        if (onItemSelectedListener != null)
            onItemSelectedListener.onNothingSelected(this);
    }
}
