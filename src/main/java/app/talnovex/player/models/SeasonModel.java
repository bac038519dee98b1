package app.talnovex.player.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A season of a series: an entry of the "seasons" list of the panel's series info, or one built
 * from the episodes of an M3U playlist. Not stored in Realm.
 */
public class SeasonModel implements Serializable {

    @SerializedName("name")
    private String name;
    /**
     * Held as text, so a number in the JSON and a key of the "episodes" object compare alike.
     */
    @SerializedName("season_number")
    private String season_number;
    /**
     * The JSON key "cover" fills icon.
     */
    @SerializedName("cover")
    private String icon;
    /**
     * The JSON key "episode_count" fills total; setTotal overwrites it with the number of
     * episodes read.
     */
    @SerializedName("episode_count")
    private int total;
    private String category_name;
    private List<EpisodeModel> episodeModels;

    public SeasonModel() {
    }

    /**
     * A season known only by its key in the "episodes" object: the key is both its number and its
     * name.
     */
    public SeasonModel(String season_number) {
        this.season_number = season_number;
        this.name = season_number;
    }

    public List<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getSeason_number() {
        return season_number;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
