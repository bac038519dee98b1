/*
 * Runs LoadEpisodeCommand as a network task, turning the app's loaded series playlist items into
 * an episode list; onPreExecute does nothing.
 */
package app.talnovex.player.activity.net;

import app.talnovex.player.models.EpisodeModel;

import java.io.IOException;
import java.util.List;

public class FetchEpisodeTask extends NetworkTask<Void, Void, List<EpisodeModel>> {

    private LoadEpisodeCommand command;


    @Override
    public void onPreExecute() {

    }

    @Override
    public List<EpisodeModel> doNetworkAction() throws IOException {

        command = new LoadEpisodeCommand();

        return command.execute();

    }

}
