package app.talnovex.player.activity.live;

import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.EPGEvent;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;

import java.util.Comparator;

/**
 * Comparator whose classId picks the ordering: 0 EPG events by start timestamp, 1 channels by
 * number, 2 by name, 3 by name reversed. The compared objects must match the id's type. Ids 4 and
 * up order ExoPlayer types, and every id above 6 falls to the cache evictor.
 */
public final class LiveActivity$$ExternalSyntheticLambda15 implements Comparator {
    public final int classId;

    public LiveActivity$$ExternalSyntheticLambda15(int i) {
        this.classId = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                return LiveActivity.compareEventStart((EPGEvent) obj, (EPGEvent) obj2);
            case 1:
                return LiveActivity.compareChannelNumber((EPGChannel) obj, (EPGChannel) obj2);
            case 2:
                return LiveActivity.compareChannelName((EPGChannel) obj, (EPGChannel) obj2);
            case 3:
                return LiveActivity.compareChannelNameReversed((EPGChannel) obj, (EPGChannel) obj2);
            case 4:
                return BaseTrackSelection.$r8$lambda$3wCXyuMxW2U_eHmLqTPC49NRXx8((Format) obj, (Format) obj2);
            case 5:
                return DefaultTrackSelector.$r8$lambda$ab5pcQn94AtNhTwBQsSm2Lfz01g((Integer) obj, (Integer) obj2);
            case 6:
                return DefaultTrackSelector.$r8$lambda$TgzEdaT8vw77vbxe4MS8W_aJRBE((Integer) obj, (Integer) obj2);
            default:
                return LeastRecentlyUsedCacheEvictor.$r8$lambda$whlZ864yBFEfTXV7YcBHQvRmV74((CacheSpan) obj, (CacheSpan) obj2);
        }
    }
}
