package app.talnovex.player.activity.net;

import app.talnovex.player.apps.MyApp;
import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.parser.M3UItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts MyApp's series items into episodes. Items whose conversion returns null are skipped,
 * and an empty source gives an empty list.
 */
public class LoadEpisodeCommand {


    public LoadEpisodeCommand() {

    }

    /**
     *
     *    execute list episodes command
     *
     * @return ArrayList<EpisodeModel> EpisodeModel list.
     */
    public ArrayList<EpisodeModel> execute() throws IOException {

        MyApp app = MyApp.getInstance();
        ArrayList<EpisodeModel> epgChannels = new ArrayList<>();

        List<M3UItem> item_c = app.getM3USeriesItems();
        for (M3UItem channel : item_c) {
            EpisodeModel epgChannel = EpisodeModel.fromM3UItem(channel);
            if (epgChannel != null) {
                epgChannels.add(epgChannel);
            }
        }

        return epgChannels;
    }

}
