/*
 * Maps each M3U series item held by the app to an EpisodeModel and returns them in playlist order,
 * leaving out items for which fromM3UItem returns null.
 */
package app.talnovex.player.activity.net;

import app.talnovex.player.apps.MyApp;
import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.parser.M3UItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
        ArrayList<EpisodeModel> episodes = new ArrayList<>();

        List<M3UItem> seriesItems = app.getM3USeriesItems();
        for (M3UItem item : seriesItems) {
            EpisodeModel episode = EpisodeModel.fromM3UItem(item);
            // An empty series list, or one where every item is rejected, yields an empty list
            // rather than null.
            if (episode != null) {
                episodes.add(episode);
            }
        }

        return episodes;
    }

}
