package app.talnovex.player.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * A series of the panel's get_series list, or one built from the episodes of an M3U playlist. The
 * field names are the Realm query keys.
 */
public class SeriesModel extends RealmObject implements Serializable {

    @SerializedName("num")
    private int num;
    @SerializedName("name")
    private String name;
    @SerializedName("series_id")
    private String series_id;
    /**
     * The JSON key "cover" fills stream_icon, the image shown for the series.
     */
    @SerializedName("cover")
    private String stream_icon;
    @SerializedName("plot")
    private String plot;
    @SerializedName("cast")
    private String cast;
    @SerializedName("director")
    private String director;
    @SerializedName("releaseDate")
    private String releaseDate;
    /**
     * Seconds since the epoch, held as text; compared as text when series are ordered by it.
     */
    @SerializedName("last_modified")
    private String last_modified;
    /**
     * A number or a quoted number in the JSON.
     */
    @SerializedName("rating")
    private float rating;
    /**
     * The JSON key "youtube_trailer" fills youtube, the trailer's video id.
     */
    @SerializedName("youtube_trailer")
    private String youtube;
    @SerializedName("category_id")
    private String category_id;
    private String category_name;
    private boolean is_favorite;
    private boolean is_recent;

    /**
     * Defaults are "-1" for the series and category ids, like EPGChannel.
     */
    public SeriesModel() {
        this.num = 0;
        this.name = "";
        this.series_id = "-1";
        this.stream_icon = "";
        this.plot = "";
        this.cast = "";
        this.director = "";
        this.releaseDate = "";
        this.last_modified = "";
        this.rating = 0;
        this.youtube = "";
        this.category_id = "-1";
        this.is_favorite = false;
        this.is_recent = false;
    }

    public String getCast() {
        return cast;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getDirector() {
        return director;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getPlot() {
        return plot;
    }

    public float getRating() {
        return rating;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getYoutube() {
        return youtube;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }
}
