package app.talnovex.player.activity.net;

import app.talnovex.player.apps.MyApp;
import app.talnovex.player.models.MovieModel;
import app.talnovex.player.parser.M3UItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoadVideosCommand {

    private HashMap<String, List<MovieModel>> generoHashMap = new HashMap<>();

    /**
     * Converts MyApp's video items into movies and skips those whose conversion returns null.
     */
    public ArrayList<MovieModel> execute() throws IOException {

        MyApp app = MyApp.getInstance();
        ArrayList<MovieModel> epgChannels = new ArrayList<>();
        int nm = 0;
        List<M3UItem> item_c = app.getM3UVideosItems();
        for (M3UItem channel : item_c) {
            MovieModel epgChannel = MovieModel.fromM3UItem(channel);
            if (epgChannel != null) {
                // Numbers start at 1 and count only converted items, so skipped ones leave no
                // gaps.
                nm ++;
                epgChannel.setNum(nm);
                epgChannels.add(epgChannel);
            }
        }

        return epgChannels;
    }

}
