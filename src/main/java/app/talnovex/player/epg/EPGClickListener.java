/*
 * Callbacks for taps on a programme, a channel, or the reset control, with positions passed
 * alongside the tapped model.
 */
package app.talnovex.player.epg;

import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.EPGEvent;

public interface EPGClickListener {

    void onEventClicked(int channelPosition, int programPosition, EPGEvent event);

    void onChannelClicked(int channelPosition, EPGChannel channel);

    void onResetButtonClicked();
}
