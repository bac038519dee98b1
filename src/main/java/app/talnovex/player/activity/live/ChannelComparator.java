package app.talnovex.player.activity.live;

import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.EPGEvent;

import java.util.Comparator;

/**
 * Comparator whose classId picks the ordering: 0 EPG events by start timestamp, 1 channels by
 * number, 2 by name, 3 by name reversed. The compared objects must match the id's type. Any other
 * id compares everything as equal.
 */
public final class ChannelComparator implements Comparator {
    public final int classId;

    public ChannelComparator(int classId) {
        this.classId = classId;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.classId) {
            case 0:
                return LiveActivity.compareEventStart((EPGEvent) first, (EPGEvent) second);
            case 1:
                return LiveActivity.compareChannelNumber((EPGChannel) first, (EPGChannel) second);
            case 2:
                return LiveActivity.compareChannelName((EPGChannel) first, (EPGChannel) second);
            case 3:
                return LiveActivity.compareChannelNameReversed((EPGChannel) first, (EPGChannel) second);
            default:
                return 0;
        }
    }
}
