package app.talnovex.player.parser;

/**
 * One entry of an extended M3U playlist: the attributes and title of its #EXTINF line and the
 * stream URL that follows it. Values missing from the playlist stay null.
 */
public class M3UItem {

    /**
     * tvg-id
     */
    private String channelId;
    /**
     * The title after the #EXTINF attributes, or tvg-name when the title is empty.
     */
    private String channelName;
    /**
     * group-title
     */
    private String groupTitle;
    /**
     * tvg-logo
     */
    private String logoURL;
    private String streamURL;

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getStreamURL() {
        return streamURL;
    }

    void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }
}
