/*
 * Read-only access to named guide data: a list of channels, each holding its events, addressed by
 * channel position and programme position.
 */
package app.talnovex.player.epg;

import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.EPGEvent;

import java.util.List;

public interface EPGData {

    boolean hasData();

    String getName();

    int getChannelCount();

    EPGChannel getChannel(int channelPosition);

    List<EPGChannel> getChannels();

    EPGEvent getEvent(int channelPosition, int programPosition);

    EPGEvent getEvent(EPGChannel channel, int programPosition);

    List<EPGEvent> getEvents(int channelPosition);
}
