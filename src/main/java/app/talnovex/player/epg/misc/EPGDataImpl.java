/*
 * Backs the guide-data interface with the channel list given to the constructor, kept by
 * reference, so later changes to that list show through every accessor. Positions go straight to
 * List.get, so out-of-range values throw rather than return null.
 */
package app.talnovex.player.epg.misc;

import app.talnovex.player.epg.EPGData;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.EPGEvent;

import java.util.ArrayList;
import java.util.List;

public class EPGDataImpl implements EPGData {

    /**
     * The constructor replaces this empty default, so passing null makes every accessor throw.
     */
    private List<EPGChannel> channels = new ArrayList<>();
    private String name;

    public EPGDataImpl(String name, List<EPGChannel> channels) {
        this.channels = channels;
        this.name = name;
    }

    @Override
    public EPGChannel getChannel(int channelPosition) {
        return channels.get(channelPosition);
    }

    @Override
    public int getChannelCount() {
        return channels.size();
    }

    @Override
    public List<EPGChannel> getChannels() {
        return channels;
    }

    @Override
    public EPGEvent getEvent(int channelPosition, int programPosition) {
        EPGChannel channel = channels.get(channelPosition);
        return channel.getEvents().get(programPosition);
    }

    @Override
    public List<EPGEvent> getEvents(int channelPosition) {
        EPGChannel channel = channels.get(channelPosition);
        return channel.getEvents();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasData() {
        // True when at least one channel exists, even if every channel has no events.
        return !channels.isEmpty();
    }

    @Override
    public EPGEvent getEvent(EPGChannel channel, int programPosition) {
        return channel.getEvents().get(programPosition);
    }
}
