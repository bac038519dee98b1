package app.talnovex.player.models;

/**
 * A saved playback position, kept as a Gson list in preferences. time is in milliseconds and pro
 * is the watched percentage.
 */
public class PositionModel {

    private String name;
    private long time;
    private int pro;

    public String getName() {
        return name;
    }

    public int getPro() {
        return pro;
    }

    public long getTime() {
        return time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
