/*
 * Carries a server URL and request parameters into a network task whose action builds a
 * LoadM3UItemsCommand and returns its parsed playlist items.
 */
package app.talnovex.player.activity.net;

import app.talnovex.player.parser.M3UItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 *
 * @note Fetch the playlist items from the IPTV server, using LoadM3UItemsCommand.
 *
 */
public class FetchM3uItemsTask  extends NetworkTask<Void, Void, List<M3UItem>> {

    private LoadM3UItemsCommand command;
    private String urlServer;
    private ArrayList<NameValuePair> params;

    public FetchM3uItemsTask(String urlServer, ArrayList<NameValuePair> params) {
        this.urlServer = urlServer;
        this.params = params;
    }

    @Override
    public List<M3UItem> doNetworkAction() throws IOException {

        // A new command is built on each run, so each run gets its own HTTP client with the
        // 60-second timeouts and a fresh check of the daily cache.
        command = new LoadM3UItemsCommand(urlServer,params);

        return command.execute();

    }




}
