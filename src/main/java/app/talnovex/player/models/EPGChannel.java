/*
 * EPGChannel is one guide channel that Realm can store and Gson can fill from JSON. Its JSON keys
 * come from the @SerializedName annotations. It also keeps local flags (locked, favorite, recent),
 * its programme events, and links to the channels before and after it. fromM3UItem builds a
 * channel from a parsed playlist entry and takes the stream id from a fixed segment of the URL
 * path. setEvents copies events into new Realm objects on the default Realm, so it must run inside
 * a write transaction on that instance.
 */
package app.talnovex.player.models;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.talnovex.player.parser.M3UItem;

import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable lets a channel be passed around in serialized form, while RealmObject makes every
 * non-transient field a persisted column.
 */
public class EPGChannel extends RealmObject implements Serializable {

    @SerializedName("num")
    private String num;
    @SerializedName("name")
    private String name;
    @SerializedName("stream_type")
    private String stream_type;
    @SerializedName("stream_id")
    private String stream_id;
    @SerializedName("stream_icon")
    private String stream_icon;
    /**
     * The JSON key "epg_channel_id" fills this field, and getId turns a null value into an empty
     * string.
     */
    @SerializedName("epg_channel_id")
    private String Id;
    @SerializedName("added")
    private String added;
    @SerializedName("category_id")
    private String category_id;
    @SerializedName("custom_sid")
    private String custom_sid;
    @SerializedName("tv_archive")
    private String tv_archive;
    @SerializedName("direct_source")
    private String direct_source;
    @SerializedName("tv_archive_duration")
    private String tv_archive_duration;
    private String url;
    private String category_name;
    private boolean is_locked;
    private boolean is_favorite;
    private boolean is_favorite_catch;
    private boolean is_recent;
    private int recent_pos;
    private int channelID;

    public int getCell() {
        return cell;
    }

    public void setCell(int cell) {
        this.cell = cell;
    }

    /**
     * Every constructor sets this to -1, which does not match any real position.
     */
    private int cell;

    private RealmList<EPGEvent> events;

    /**
     * Callers set these links to step through channels in order; nothing here keeps the two
     * directions consistent.
     */
    private EPGChannel nextChannel;
    private EPGChannel previousChannel;
    public boolean selected;

    /**
     * The string defaults stand in for missing data: "-1" for stream and category ids and "0" for
     * no archive. url and category_name stay null, and channelID stays 0.
     */
    public EPGChannel() {
        this.num = "";
        this.name = "";
        this.stream_type = "";
        this.stream_id = "-1";
        this.stream_icon = "";
        this.Id = "";
        this.added = "";
        this.category_id = "-1";
        this.custom_sid = "";
        this.tv_archive = "0";
        this.direct_source = "";
        this.tv_archive_duration = "";
        this.is_locked = false;
        this.is_favorite = false;
        this.is_favorite_catch = false;
        this.is_recent = false;
        this.recent_pos = 0;
        this.cell = -1;
        this.events = new RealmList<>();
    }

    /**
     * Returns null only when something outside the inner stream-id handlers throws, such as a null
     * item. Fields whose playlist value is empty keep the constructor defaults.
     */
    @Nullable
    public static EPGChannel fromM3UItem(M3UItem item) {
        try {
            EPGChannel channel = new EPGChannel();
            // A missing group title puts the channel in the "All" category.
            channel.setCategory_name(TextUtils.isEmpty(item.getGroupTitle()) ? "All" : item.getGroupTitle());
            if (!TextUtils.isEmpty(item.getChannelId())) {
                channel.setId(item.getChannelId());
            }
            if (!TextUtils.isEmpty(item.getChannelName())) {
                channel.setName(item.getChannelName());
            }
            if (!TextUtils.isEmpty(item.getStreamURL())) {
                channel.setUrl(item.getStreamURL());
                // The stream id is taken from a fixed segment of the URL path
                if (item.getStreamURL().contains("live")) {
                    try {
                        String segment = channel.getUrl().split("/")[6];
                        if (segment.contains(".")) {
                            // The dot is escaped because split takes a regex. Only the text before
                            // the first dot is kept, so "123.ts" becomes "123".
                            channel.setStream_id(segment.split("\\.")[0]);
                        } else {
                            channel.setStream_id(segment);
                        }
                    } catch (Exception e) {
                        // A URL with too few segments throws an index error. It then gets "0",
                        // which is a different value from the constructor default "-1".
                        channel.setStream_id("0");
                    }
                } else {
                    try {
                        channel.setStream_id(channel.getUrl().split("/")[5]);
                    } catch (Exception e) {
                        channel.setStream_id("0");
                    }
                }
            }

            if (!TextUtils.isEmpty(item.getLogoURL())) {
                channel.setStream_icon(item.getLogoURL());
            }
            return channel;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns its argument so a caller can chain the call; the event is appended after any
     * existing ones.
     */
    public EPGEvent addEvent(EPGEvent event) {
        events.add(event);
        return event;
    }

    /**
     * First resets every field to the no-arg defaults, then overwrites only the icon, name and Id.
     */
    public EPGChannel(String stream_icon, String name, String Id) {
        this.num = "";
        this.name = "";
        this.stream_type = "";
        this.stream_id = "-1";
        this.stream_icon = "";
        this.Id = "";
        this.added = "";
        this.category_id = "-1";
        this.custom_sid = "";
        this.tv_archive = "0";
        this.direct_source = "";
        this.tv_archive_duration = "";
        this.is_locked = false;
        this.is_favorite = false;
        this.is_favorite_catch = false;
        this.is_recent = false;
        this.recent_pos = 0;
        this.cell = -1;
        this.events = new RealmList<>();
        this.stream_icon = stream_icon;
        this.name = name;
        this.Id = Id;
    }

    /**
     * Same defaults as the no-arg constructor, then the six given values overwrite theirs. A null
     * stream_id passed in replaces "-1".
     */
    public EPGChannel(String stream_icon, String name, int channelID, String Id, String num, String stream_id) {
        this.num = "";
        this.name = "";
        this.stream_type = "";
        this.stream_id = "-1";
        this.stream_icon = "";
        this.Id = "";
        this.added = "";
        this.category_id = "-1";
        this.custom_sid = "";
        this.tv_archive = "0";
        this.direct_source = "";
        this.tv_archive_duration = "";
        this.is_locked = false;
        this.is_favorite = false;
        this.is_favorite_catch = false;
        this.is_recent = false;
        this.recent_pos = 0;
        this.cell = -1;
        this.events = new RealmList<>();
        this.stream_icon = stream_icon;
        this.name = name;
        this.channelID = channelID;
        this.Id = Id;
        this.num = num;
        this.stream_id = stream_id;
    }

    public String getAdded() {
        return this.added;
    }

    public String getCategory_id() {
        return this.category_id;
    }

    public String getCategory_name() {
        return this.category_name;
    }

    public int getChannelID() {
        return this.channelID;
    }

    public String getCustom_sid() {
        return this.custom_sid;
    }

    public String getDirect_source() {
        return this.direct_source;
    }

    public RealmList<EPGEvent> getEvents() {
        return this.events;
    }

    /**
     * Never returns null, so callers can compare or concatenate the id directly.
     */
    public String getId() {
        return this.Id != null ? this.Id : "";
    }

    public String getName() {
        return this.name;
    }

    public EPGChannel getNextChannel() {
        return this.nextChannel;
    }

    public String getNum() {
        return this.num;
    }

    public EPGChannel getPreviousChannel() {
        return this.previousChannel;
    }

    public int getRecent_pos() {
        return this.recent_pos;
    }

    public String getStream_icon() {
        return this.stream_icon;
    }

    public String getStream_id() {
        return this.stream_id;
    }

    public String getStream_type() {
        return this.stream_type;
    }

    public String getTv_archive() {
        return this.tv_archive;
    }

    public String getTv_archive_duration() {
        return this.tv_archive_duration;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isIs_favorite_catch() {
        return this.is_favorite_catch;
    }

    public boolean isIs_recent() {
        return this.is_recent;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean is_favorite() {
        return this.is_favorite;
    }

    public boolean is_locked() {
        return this.is_locked;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public void setCustom_sid(String custom_sid) {
        this.custom_sid = custom_sid;
    }

    public void setDirect_source(String direct_source) {
        this.direct_source = direct_source;
    }

    /**
     * Replaces the whole event list rather than appending to it. An empty input leaves the channel
     * with an empty list.
     */
    public void setEvents(List<EPGEvent> list) {
        RealmList realmList = new RealmList();
        Realm realm = Realm.getDefaultInstance();
        for (EPGEvent event : list) {
            // Realm's createObject throws outside a write transaction. The caller must already
            // hold one on this thread's default Realm, which getDefaultInstance returns by
            // reference count.
            EPGEvent copy = realm.createObject(EPGEvent.class);
            // Each copy links back to this channel. Only channel id, start and end times, title
            // and description are copied; other EPGEvent fields keep their defaults.
            copy.setChannel(this);
            copy.setChannel_id(event.getChannel_id());
            copy.setT_time(event.getT_time());
            copy.setT_time_to(event.getT_time_to());
            copy.setTitle(event.getTitle());
            copy.setDec(event.getDec());
            realmList.add(copy);
        }
        // Closing only releases the reference taken above. The created objects still belong to the
        // Realm instance that the caller's transaction keeps open.
        realm.close();
        this.events = realmList;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_favorite_catch(boolean is_favorite_catch) {
        this.is_favorite_catch = is_favorite_catch;
    }

    public void setIs_locked(boolean is_locked) {
        this.is_locked = is_locked;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only this side of the link is set, so the caller must also call setPreviousChannel on the
     * other channel if both directions are needed.
     */
    public void setNextChannel(EPGChannel channel) {
        this.nextChannel = channel;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPreviousChannel(EPGChannel channel) {
        this.previousChannel = channel;
    }

    public void setRecent_pos(int recent_pos) {
        this.recent_pos = recent_pos;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public void setTv_archive(String tv_archive) {
        this.tv_archive = tv_archive;
    }

    public void setTv_archive_duration(String tv_archive_duration) {
        this.tv_archive_duration = tv_archive_duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
