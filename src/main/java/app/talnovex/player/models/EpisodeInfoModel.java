package app.talnovex.player.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * The "info" object of an episode in the panel's series info.
 */
public class EpisodeInfoModel extends RealmObject implements Serializable {

    @SerializedName("movie_image")
    private String movie_image;

    public String getMovie_image() {
        return movie_image;
    }
}
