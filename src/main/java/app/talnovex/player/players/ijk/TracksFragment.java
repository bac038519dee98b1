package app.talnovex.player.players.ijk;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Holds only the track-holder contract that the ijk player screens implement.
 */
public class TracksFragment {

    /**
     * A screen whose player has tracks that can be listed and switched. Track numbers are indexes
     * into getTrackInfo().
     */
    public interface ITrackHolder {
        ITrackInfo[] getTrackInfo();

        int getSelectedTrack(int trackType);

        void selectTrack(int stream);

        void deselectTrack(int stream);
    }
}
