/*
 * Turns the app's loaded M3U video items into MovieModel objects, dropping those for which
 * fromM3UItem returns null, and numbers the kept movies from 1 in playlist order.
 */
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

    public ArrayList<MovieModel> execute() throws IOException {

        MyApp app = MyApp.getInstance();
        ArrayList<MovieModel> movies = new ArrayList<>();
        int num = 0;
        List<M3UItem> videoItems = app.getM3UVideosItems();
        for (M3UItem item : videoItems) {
            MovieModel movie = MovieModel.fromM3UItem(item);
            if (movie != null) {
                // num rises only for kept movies: with three items where the first is rejected,
                // the other two get 1 and 2.
                num ++;
                movie.setNum(num);
                movies.add(movie);
            }
        }

        return movies;
    }

}
