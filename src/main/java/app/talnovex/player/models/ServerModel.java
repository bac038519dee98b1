package app.talnovex.player.models;

import com.google.gson.annotations.SerializedName;

/**
 * The server_info object of the panel's login answer.
 */
public class ServerModel {

    @SerializedName("timezone")
    private String timezone;
    /**
     * The server's clock in seconds since the epoch.
     */
    @SerializedName("timestamp_now")
    private long timestamp_now;
    /**
     * The same moment as timestamp_now, as the server's local time "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("time_now")
    private String time_now;

    public String getTime_now() {
        return time_now;
    }

    public long getTimestamp_now() {
        return timestamp_now;
    }

    public String getTimezone() {
        return timezone;
    }
}
