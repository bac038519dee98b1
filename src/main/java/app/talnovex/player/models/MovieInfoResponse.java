package app.talnovex.player.models;

import com.google.gson.annotations.SerializedName;

/**
 * The panel's get_vod_info answer; only its "info" object is read.
 */
public class MovieInfoResponse {

    @SerializedName("info")
    private MovieInfo info;

    public MovieInfo getInfo() {
        return info;
    }

    /**
     * The details of one movie.
     */
    public static class MovieInfo {

        /**
         * Panels send the text under "description", some under "plot".
         */
        @SerializedName(value = "description", alternate = {"plot"})
        private String description;
        @SerializedName("cast")
        private String cast;
        /**
         * Display text such as "01:45:00".
         */
        @SerializedName("duration")
        private String duration;
        @SerializedName("director")
        private String director;
        @SerializedName("age")
        private String age;
        @SerializedName("releasedate")
        private String releasedate;
        /**
         * A number or a quoted number in the JSON.
         */
        @SerializedName("rating")
        private float rating;
        @SerializedName("youtube_trailer")
        private String youtube_trailer;

        public String getAge() {
            return age;
        }

        public String getCast() {
            return cast;
        }

        public String getDescription() {
            return description;
        }

        public String getDirector() {
            return director;
        }

        public String getDuration() {
            return duration;
        }

        public float getRating() {
            return rating;
        }

        public String getReleasedate() {
            return releasedate;
        }

        public String getYoutube_trailer() {
            return youtube_trailer;
        }
    }
}
