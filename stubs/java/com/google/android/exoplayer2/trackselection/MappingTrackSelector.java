// Stand-in for ExoPlayer 2's MappingTrackSelector (com.google.android.exoplayer2.trackselection,
// calls of release 2.12), because ExoPlayer is not served here and is a video renderer. The player
// hands it the tracks of each renderer; it keeps that mapping and selects the first track of every
// renderer that has one (the stand-in has no decoders to refuse a track).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {

    private MappedTrackInfo currentMappedTrackInfo;

    /** The tracks mapped to the renderers, or null before the player knows the media's tracks. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /**
     * Keeps {@code mappedTrackInfo} (null clears it) and returns the selection (stand-in: called by
     * the player when it learns the tracks).
     */
    public final TrackSelectionArray selectTracks(MappedTrackInfo mappedTrackInfo) {
        currentMappedTrackInfo = mappedTrackInfo;
        int rendererCount = mappedTrackInfo != null ? mappedTrackInfo.getRendererCount() : 0;
        int[] selected = new int[rendererCount];
        for (int i = 0; i < rendererCount; i++) {
            selected[i] = mappedTrackInfo.getTrackGroups(i).length > 0 ? 0 : C.INDEX_UNSET;
        }
        return new TrackSelectionArray(selected);
    }

    /** The tracks of each renderer. */
    public static final class MappedTrackInfo {

        /** No renderer of the type has tracks. */
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        /** Renderers of the type have tracks, none of which they can play. */
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;
        /** Renderers of the type have tracks they can play. */
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] rendererTrackGroups;

        /** Renderer i has type rendererTrackTypes[i] (C.TRACK_TYPE_*) and tracks rendererTrackGroups[i]. */
        public MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups) {
            this.rendererTrackTypes = rendererTrackTypes.clone();
            this.rendererTrackGroups = rendererTrackGroups.clone();
        }

        public int getRendererCount() {
            return rendererTrackTypes.length;
        }

        /** The C.TRACK_TYPE_* of renderer {@code rendererIndex}. */
        public int getRendererType(int rendererIndex) {
            return rendererTrackTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }

        /** How well the renderers of {@code rendererType} (C.TRACK_TYPE_*) can play their tracks. */
        public int getTypeSupport(int rendererType) {
            for (int i = 0; i < rendererTrackTypes.length; i++) {
                if (rendererTrackTypes[i] == rendererType && rendererTrackGroups[i].length > 0) {
                    return RENDERER_SUPPORT_PLAYABLE_TRACKS;
                }
            }
            return RENDERER_SUPPORT_NO_TRACKS;
        }
    }
}
