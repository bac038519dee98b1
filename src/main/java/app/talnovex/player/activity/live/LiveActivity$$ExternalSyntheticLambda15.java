package app.talnovex.player.activity.live;

import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.EPGEvent;

import java.util.Comparator;

/**
 * Comparator whose classId picks the ordering: 0 EPG events by start timestamp, 1 channels by
 * number, 2 by name, 3 by name reversed. The compared objects must match the id's type. Any other
 * id compares everything as equal.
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
            default:
                return 0;
        }
    }
}
