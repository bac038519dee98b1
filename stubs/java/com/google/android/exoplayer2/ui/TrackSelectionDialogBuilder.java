// Stand-in for ExoPlayer 2's TrackSelectionDialogBuilder (com.google.android.exoplayer2.ui, calls
// of release 2.12), because ExoPlayer is not served here and is a video renderer. Builds a dialog
// listing the tracks the player mapped to one renderer, the selected one checked; the stand-in
// renders no track, so choosing one only closes the dialog.
package com.google.android.exoplayer2.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class TrackSelectionDialogBuilder {

    private final Context context;
    private final CharSequence title;
    private final DefaultTrackSelector trackSelector;
    private final int rendererIndex;

    public TrackSelectionDialogBuilder(Context context, CharSequence title,
            DefaultTrackSelector trackSelector, int rendererIndex) {
        this.context = context;
        this.title = title;
        this.trackSelector = trackSelector;
        this.rendererIndex = rendererIndex;
    }

    /**
     * Each stand-in renderer has at most one track, so there is never an adaptive choice to
     * allow; the setting is not kept.
     */
    public TrackSelectionDialogBuilder setAllowAdaptiveSelections(boolean allowAdaptiveSelections) {
        return this;
    }

    public Dialog build() {
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        TrackGroupArray tracks = info != null && rendererIndex < info.getRendererCount()
                ? info.getTrackGroups(rendererIndex) : TrackGroupArray.EMPTY;
        String[] labels = new String[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            labels[i] = "Track " + (i + 1) + " (" + tracks.getSampleMimeType(i) + ")";
        }
        int checked = tracks.length > 0 ? 0 : C.INDEX_UNSET;
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
