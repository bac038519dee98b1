/*
 * Converts the app's loaded M3U channel items into EPGChannel objects, skipping items for which
 * fromM3UItem returns null, and numbers the kept ones from "1" in playlist order.
 */
package app.talnovex.player.activity.net;

import app.talnovex.player.apps.Constants;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.parser.M3UItem;

import java.util.ArrayList;
import java.util.List;

public class LoadChannelsCommand {

    ArrayList<EPGChannel> epgChannels;
    boolean is_create = true;

    public LoadChannelsCommand() {

    }

    /**
     *
     *    execute list channels command
     *
     * @return ArrayList<EPGChannel> EPGChannel list.
     */
    public ArrayList<EPGChannel> execute() {
        int num = 0;
        MyApp app = MyApp.getInstance();
        epgChannels = new ArrayList<>();

        List<M3UItem> channelItems = app.getM3UChannelsItems();
        for (M3UItem channel : channelItems) {
            EPGChannel epgChannel = EPGChannel.fromM3UItem(channel);
            if (epgChannel != null) {
                // Only the first channel converted by this instance has its URL stored via
                // Constants.setPlayListUrl; later calls to execute on the same instance skip it.
                if (is_create){
                    Constants.setPlayListUrl(epgChannel.getUrl(), MyApp.getInstance());
                    is_create = false;
                }
                // Numbering counts only kept channels: if the second of three items is rejected,
                // the other two get "1" and "2".
                num ++;
                epgChannel.setNum(String.valueOf(num));
                epgChannels.add(epgChannel);
            }
        }

        return epgChannels;
    }

}
