/*
 * EpisodeModel holds one series episode, stored by Realm and filled either by Gson from JSON,
 * where the @SerializedName keys map "id", "title", "container_extension" and "season" onto fields
 * with other names, or by fromM3UItem from a parsed playlist entry. The playlist path fills
 * category, title, season and series names, stream URL and icon, and leaves seasonId and
 * episodeInfoModel untouched. Watched state starts false and changes only through setIs_watched.
 */
package app.talnovex.player.models;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.talnovex.player.parser.M3UItem;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

public class EpisodeModel extends RealmObject implements Serializable {

    @SerializedName("id")
    private String stream_id;

    @SerializedName("title")
    private String title;

    @SerializedName("container_extension")
    private String container_extension;

    @SerializedName("season")
    private int seasonId;

    private String url;

    private boolean is_watched;

    private String stream_icon;
    private String season_name;
    private String series_name;
    private String category_name;

    /**
     * Nested detail object; never set from an M3U entry, so it stays null there unless set later.
     */
    private EpisodeInfoModel episodeInfoModel;

    public EpisodeModel() {
        this.is_watched = false;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public int getSeasonId() {
        return seasonId;
    }

    public String getUrl() {
        return url;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getSeason_name() {
        return season_name;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public EpisodeInfoModel getEpisodeInfoModel() {
        return episodeInfoModel;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIs_watched() {
        return is_watched;
    }

    public void setIs_watched(boolean is_watched) {
        this.is_watched = is_watched;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setEpisodeInfoModel(EpisodeInfoModel episodeInfoModel) {
        this.episodeInfoModel = episodeInfoModel;
    }

    /**
     * Any exception inside, such as a null item, is printed and turned into a null return rather
     * than thrown.
     */
    @Nullable
    public static EpisodeModel fromM3UItem(M3UItem m3UItem) {
        try {
            EpisodeModel episodeModel = new EpisodeModel();
            // A null or empty group title falls back to the category "All".
            episodeModel.setCategory_name(TextUtils.isEmpty(m3UItem.getGroupTitle()) ? "All" : m3UItem.getGroupTitle());

            if (!TextUtils.isEmpty(m3UItem.getChannelName())) {
                episodeModel.setTitle(m3UItem.getChannelName());

                // A word like "S01" marks the season; everything before it is the series name
                String[] val = episodeModel.getTitle().split(" ");
                // Each space-separated word must match whole, so "S01" counts but "S01E02" does
                // not; if several words match, the last one wins.
                for (String s : val) {
                    if (s.matches("S\\d{2}")) {
                        // For "Show Name S01 E02", the text before "S01" is "Show Name " (trailing
                        // space kept), giving season "Show Name S01" and series "Show Name ".
                        episodeModel.setSeason_name(episodeModel.getTitle().split(s)[0] + s);
                        episodeModel.setSeries_name(episodeModel.getTitle().split(s)[0]);
                    }
                }

            }

            // Empty URL or logo leaves the field null rather than empty.
            if (!TextUtils.isEmpty(m3UItem.getStreamURL())) {
                episodeModel.setUrl(m3UItem.getStreamURL());
            }

            if (!TextUtils.isEmpty(m3UItem.getLogoURL())) {
                episodeModel.setStream_icon(m3UItem.getLogoURL());
            }

            return episodeModel;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
