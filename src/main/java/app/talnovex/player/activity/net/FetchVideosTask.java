/*
 * Runs LoadVideosCommand as a network task, turning the app's loaded video playlist items into a
 * numbered movie list; onPreExecute does nothing.
 */
package app.talnovex.player.activity.net;

import app.talnovex.player.models.MovieModel;

import java.io.IOException;
import java.util.List;

public class FetchVideosTask extends NetworkTask<Void, Void, List<MovieModel>> {

    private LoadVideosCommand command;


    @Override
    public void onPreExecute() {

    }

    @Override
    public List<MovieModel> doNetworkAction() throws IOException {

        command = new LoadVideosCommand();

        return command.execute();

    }

}
