package app.talnovex.player.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A live, movie or series category. The panel's category lists use the keys category_id and
 * category_name, and the same keys are written back when the lists are kept in preferences.
 */
public class CategoryModel implements Serializable {

    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;

    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
