package app.talnovex.player.activity.net;

import app.talnovex.player.models.EPGChannel;

import java.io.IOException;
import java.util.List;

/**
 *
 * @note Build the channel list from the loaded M3U items, using LoadChannelsCommand.
 *
 */
public class FetchChannelsTask extends NetworkTask<Void, Void, List<EPGChannel>> {

    private LoadChannelsCommand command;


    @Override
    public void onPreExecute() {

    }

    @Override
    public List<EPGChannel> doNetworkAction() throws IOException {

        // A new command is made on each run. The list is built from the M3U channel items that
        // MyApp already holds.
        command = new LoadChannelsCommand();

        return command.execute();

    }
}
