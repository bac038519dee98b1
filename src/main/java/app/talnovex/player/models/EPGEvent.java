package app.talnovex.player.models;

import app.talnovex.player.apps.Constants;

import io.realm.RealmObject;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * One programme of a channel's guide. Times are kept as the text the server sent; getStartTime and
 * getEndTime turn them into dates.
 */
public class EPGEvent extends RealmObject implements Serializable {

    private String id;
    private String epg_id;
    private String channel_id;
    /**
     * Start and end as text: "yyyy-MM-dd HH:mm:ss" in the server's time zone (Constants.stampFormat)
     * or "yyyyMMddHHmmss Z" (Constants.epgFormat).
     */
    private String t_time;
    private String t_time_to;
    /** Empty, not null, until set: an event made without data reads as no texts. */
    private String title = "";
    private String dec = "";
    /**
     * Seconds since the epoch, held as text as the server sends them.
     */
    private String start_timestamp;
    private String stop_timestamp;
    private int mark_archive;
    private int now_playing;

    private EPGChannel channel;
    private EPGEvent nextEvent;
    private EPGEvent previousEvent;

    public String getChannel_id() {
        return channel_id;
    }

    public String getDec() {
        return dec;
    }

    public EPGEvent getNextEvent() {
        return nextEvent;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public String getT_time() {
        return t_time;
    }

    public String getT_time_to() {
        return t_time_to;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The start as a date, or null when t_time can not be read.
     */
    public Date getStartTime() {
        return toDate(t_time);
    }

    /**
     * The end as a date, or null when t_time_to can not be read.
     */
    public Date getEndTime() {
        return toDate(t_time_to);
    }

    /**
     * A server-local time is parsed in the server's time zone and moved by Constants.SERVER_OFFSET,
     * the difference the login found between the server's clock and its local time text. A time
     * that carries its own zone offset is taken as it is.
     */
    private static Date toDate(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new Date(Constants.stampFormat.parse(time).getTime() + Constants.SERVER_OFFSET);
        } catch (ParseException e) {
            try {
                return Constants.epgFormat.parse(time);
            } catch (ParseException e1) {
                return null;
            }
        }
    }

    public void setChannel(EPGChannel channel) {
        this.channel = channel;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public void setEpg_id(String epg_id) {
        this.epg_id = epg_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMark_archive(int mark_archive) {
        this.mark_archive = mark_archive;
    }

    public void setNextEvent(EPGEvent nextEvent) {
        this.nextEvent = nextEvent;
    }

    public void setNow_playing(int now_playing) {
        this.now_playing = now_playing;
    }

    public void setPreviousEvent(EPGEvent previousEvent) {
        this.previousEvent = previousEvent;
    }

    public void setStart_timestamp(String start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public void setStop_timestamp(String stop_timestamp) {
        this.stop_timestamp = stop_timestamp;
    }

    public void setT_time(String t_time) {
        this.t_time = t_time;
    }

    public void setT_time_to(String t_time_to) {
        this.t_time_to = t_time_to;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
