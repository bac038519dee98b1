package app.talnovex.player.models;

import com.google.gson.annotations.SerializedName;

/**
 * The user_info object of the panel's login answer.
 */
public class LoginModel {

    /**
     * "Active" (any case) is the only status that lets the login go on.
     */
    @SerializedName("status")
    private String status;
    /**
     * Seconds since the epoch. The panel may send it as a number or a quoted number; an absent or
     * null value leaves 0.
     */
    @SerializedName("exp_date")
    private long exp_date;

    public long getExp_date() {
        return exp_date;
    }

    public String getStatus() {
        return status;
    }
}
