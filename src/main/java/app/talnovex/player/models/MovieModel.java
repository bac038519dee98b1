package app.talnovex.player.models;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.talnovex.player.parser.M3UItem;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * A movie of the panel's get_vod_streams list or of an M3U playlist. The field names are the
 * Realm query keys.
 */
public class MovieModel extends RealmObject implements Serializable {

    @SerializedName("num")
    private int num;
    @SerializedName("name")
    private String name;
    @SerializedName("stream_id")
    private String stream_id;
    @SerializedName("stream_icon")
    private String stream_icon;
    /**
     * Seconds since the epoch, held as text; compared as text when movies are ordered by it.
     */
    @SerializedName("added")
    private String added;
    @SerializedName("category_id")
    private String category_id;
    /**
     * A number or a quoted number in the JSON.
     */
    @SerializedName("rating")
    private float rating;
    /**
     * The JSON key "container_extension" fills this; getExtension reads it.
     */
    @SerializedName("container_extension")
    private String container_extension;
    private String url;
    private String category_name;
    private boolean is_favorite;
    private boolean is_recent;
    private int recent_pos;

    /**
     * Defaults are "-1" for stream and category ids, like EPGChannel.
     */
    public MovieModel() {
        this.num = 0;
        this.name = "";
        this.stream_id = "-1";
        this.stream_icon = "";
        this.added = "";
        this.category_id = "-1";
        this.rating = 0;
        this.container_extension = "";
        this.is_favorite = false;
        this.is_recent = false;
        this.recent_pos = 0;
    }

    @Nullable
    public static MovieModel fromM3UItem(M3UItem item) {
        // Any failure, including a null item, is logged and gives null instead of a thrown
        // exception.
        try {
            MovieModel movie = new MovieModel();
            // An empty or null group title files the movie under "All".
            movie.setCategory_name(TextUtils.isEmpty(item.getGroupTitle()) ? "All" : item.getGroupTitle());
            if (!TextUtils.isEmpty(item.getChannelName())) {
                movie.setName(item.getChannelName());
            }
            if (!TextUtils.isEmpty(item.getStreamURL())) {
                movie.setUrl(item.getStreamURL());
                // The stream id is the last path segment without its extension: segment 6 of
                // "http://host/movie/user/pass/123.mkv", segment 5 of "http://host/user/pass/123.mkv".
                try {
                    String segment = item.getStreamURL().contains("movie/")
                            ? movie.getUrl().split("/")[6]
                            : movie.getUrl().split("/")[5];
                    if (segment.contains(".")) {
                        movie.setStream_id(segment.split("\\.")[0]);
                        movie.setContainer_extension(segment.substring(segment.lastIndexOf('.') + 1));
                    } else {
                        movie.setStream_id(segment);
                    }
                } catch (Exception e) {
                    // A URL with too few segments sets the id to "0", as in EPGChannel.
                    movie.setStream_id("0");
                }
            }
            if (!TextUtils.isEmpty(item.getLogoURL())) {
                movie.setStream_icon(item.getLogoURL());
            }
            return movie;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAdded() {
        return added;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getExtension() {
        return container_extension;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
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

    public void setNum(int num) {
        this.num = num;
    }

    public void setRecent_pos(int recent_pos) {
        this.recent_pos = recent_pos;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
