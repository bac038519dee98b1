package app.talnovex.player.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the portal's "languages" list: a language code such as "en", its display name and
 * the words of the user interface in that language.
 */
public class LanguageModel implements Serializable {

    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("words")
    private WordModels wordModel;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public WordModels getWordModel() {
        return wordModel;
    }
}
