/*
 * Holds user-facing text strings read from a JSON object by Gson, with each private String field
 * bound to one JSON key by its @SerializedName annotation and exposed through a read-only getter.
 * Every field starts as "", so a key absent from the JSON leaves an empty string rather than null.
 * A key present with an explicit JSON null does overwrite the field with null. Most getters return
 * the stored value unchanged. Three of them (add_playlist_hint, days_left and
 * your_playlist_expires) swap in a built-in English phrase when the value is null or empty, so
 * those labels never come back blank.
 */
package app.talnovex.player.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WordModels implements Serializable {
    /**
     * This is the first of the three fields whose getter replaces a null or empty value with a
     * hardcoded fallback. Leaving it out of the JSON still produces readable text at the call
     * site.
     */
    @SerializedName("add_playlist_hint")
    private String add_playlist_hint = "";

    /**
     * This is the second field with a fallback getter. The JSON value is returned as is only when
     * it is non-null and has at least one character.
     */
    @SerializedName("your_playlist_expires")
    private String your_playlist_expires = "";

    /**
     * This is the third field with a fallback getter. For example, {"days_left":""} and
     * {"days_left":null} both make getDays_left return "days left".
     */
    @SerializedName("days_left")
    private String days_left = "";

    @SerializedName("resume")
    private String resume = "";

    @SerializedName("resume_video")
    private String resume_video = "";

    /**
     * The key must match this annotation string character for character, spelling included, or the
     * field silently stays "". Renaming the Java field is harmless because the annotation, not the
     * field name, decides the binding.
     */
    @SerializedName("resume_plyaback_from_ast_position")
    private String resume_plyaback_from_ast_position = "";

    @SerializedName("start_over")
    private String start_over = "";

    /**
     * fr, gr, sa, de, zh and en each bind to a JSON key identical to the field name. Their getters
     * return the stored value with no fallback, so an absent key gives "" and an explicit null
     * gives null.
     */
    @SerializedName("fr")
    private String fr = "";

    @SerializedName("gr")
    private String gr = "";

    @SerializedName("sa")
    private String sa = "";

    @SerializedName("de")
    private String de = "";

    @SerializedName("zh")
    private String zh = "";

    @SerializedName("update_now")
    private String update_now = "";

    @SerializedName("change_language")
    private String change_language = "";

    @SerializedName("en")
    private String en = "";

    @SerializedName("skip")
    private String skip = "";

    @SerializedName("would_you_like_to_reload_portal")
    private String would_you_like_to_reload_portal = "";

    @SerializedName("new_software_update_available")
    private String new_software_update_available = "";

    /**
     * A Java identifier cannot begin with a digit, so the field name carries a leading underscore.
     * The annotation keeps that underscore too, which means the JSON must use "_24_hour_format"
     * (and "_12_hour_format" below), not the digit-first form.
     */
    @SerializedName("_24_hour_format")
    private String _24_hour_format = "";

    @SerializedName("_12_hour_format")
    private String _12_hour_format = "";

    @SerializedName("reload_portal")
    private String reload_portal = "";

    @SerializedName("confirm_password")
    private String confirm_password = "";

    @SerializedName("net_pass")
    private String net_pass = "";

    @SerializedName("parent_pass")
    private String parent_pass = "";

    @SerializedName("select_menu")
    private String select_menu = "";

    @SerializedName("length")
    private String length = "";

    @SerializedName("trailer")
    private String trailer = "";

    @SerializedName("play")
    private String play = "";

    @SerializedName("age")
    private String age = "";

    @SerializedName("release_date")
    private String release_date = "";

    @SerializedName("demo_days")
    private String demo_days = "";

    @SerializedName("mac_not_registered")
    private String mac_not_registered = "";

    @SerializedName("pls_paid")
    private String pls_paid = "";

    @SerializedName("trial_be_ended")
    private String trial_be_ended = "";

    @SerializedName("account_ended")
    private String account_ended = "";

    @SerializedName("trial_ended")
    private String trial_ended = "";

    @SerializedName("account_expired")
    private String account_expired = "";

    @SerializedName("network_error")
    private String network_error = "";

    @SerializedName("user_incorrect")
    private String user_incorrect = "";

    @SerializedName("add_correct_alert")
    private String add_correct_alert = "";

    @SerializedName("watch_season")
    private String watch_season = "";

    @SerializedName("no_episode")
    private String no_episode = "";

    @SerializedName("order_by_rating")
    private String order_by_rating = "";

    @SerializedName("order_by_genre")
    private String order_by_genre = "";

    @SerializedName("order_by_added")
    private String order_by_added = "";

    @SerializedName("order_by_number")
    private String order_by_number = "";

    @SerializedName("no_trailer")
    private String no_trailer = "";

    @SerializedName("added_movie")
    private String added_movie = "";

    @SerializedName("removed_movie")
    private String removed_movie = "";

    @SerializedName("no_subtitle")
    private String no_subtitle = "";

    @SerializedName("want_external_player")
    private String want_external_player = "";

    @SerializedName("no_audio")
    private String no_audio = "";

    @SerializedName("install_external_player")
    private String install_external_player = "";

    @SerializedName("vlc_player")
    private String vlc_player = "";

    @SerializedName("mx_player")
    private String mx_player = "";

    @SerializedName("disable")
    private String disable = "";

    @SerializedName("player_option")
    private String player_option = "";

    @SerializedName("sort_z_a")
    private String sort_z_a = "";

    /**
     * The key is literally "string_default", so a JSON entry named just "default" would not land
     * in this field.
     */
    @SerializedName("string_default")
    private String string_default = "";

    @SerializedName("sort_a_z")
    private String sort_a_z = "";

    @SerializedName("select_live_sort")
    private String select_live_sort = "";

    @SerializedName("select_playlist")
    private String select_playlist = "";

    @SerializedName("exit")
    private String exit = "";

    @SerializedName("select_theme")
    private String select_theme = "";

    /**
     * The short keys "no" here and "yes" further down are ordinary string fields like the rest.
     * Nothing in this class treats them as booleans.
     */
    @SerializedName("no")
    private String no = "";

    @SerializedName("switch_server")
    private String switch_server = "";

    @SerializedName("exit_app")
    private String exit_app = "";

    @SerializedName("epg_downloaded")
    private String epg_downloaded = "";

    @SerializedName("pin_incorrect")
    private String pin_incorrect = "";

    @SerializedName("no_series")
    private String no_series = "";

    @SerializedName("no_movies")
    private String no_movies = "";

    @SerializedName("no_channels")
    private String no_channels = "";

    @SerializedName("audio_delay")
    private String audio_delay = "";

    @SerializedName("audio_track")
    private String audio_track = "";

    @SerializedName("subtitle")
    private String subtitle = "";

    @SerializedName("screen_ratio")
    private String screen_ratio = "";

    @SerializedName("live_sort")
    private String live_sort = "";

    @SerializedName("time_format")
    private String time_format = "";

    @SerializedName("change_theme")
    private String change_theme = "";

    @SerializedName("user_account")
    private String user_account = "";

    @SerializedName("hide_vod_category")
    private String hide_vod_category = "";

    @SerializedName("hide_series_category")
    private String hide_series_category = "";

    @SerializedName("external_player")
    private String external_player = "";

    @SerializedName("hide_live_category")
    private String hide_live_category = "";

    @SerializedName("change_playlist")
    private String change_playlist = "";

    @SerializedName("parent_control")
    private String parent_control = "";

    @SerializedName("favorite")
    private String favorite = "";

    @SerializedName("live_tv")
    private String live_tv = "";

    @SerializedName("refresh_playlist")
    private String refresh_playlist = "";

    @SerializedName("download_epg")
    private String download_epg = "";

    @SerializedName("settings")
    private String settings = "";

    @SerializedName("movies")
    private String movies = "";

    @SerializedName("sports_guide")
    private String sports_guide = "";

    @SerializedName("search")
    private String search = "";

    @SerializedName("overview")
    private String overview = "";

    @SerializedName("season")
    private String season = "";

    @SerializedName("refresh")
    private String refresh = "";

    /**
     * Gson matches keys case-sensitively, so the capital C in "default_Category" is required. A
     * JSON key spelled "default_category" would leave this field at "".
     */
    @SerializedName("default_Category")
    private String default_Category = "";

    @SerializedName("no_information")
    private String no_information = "";

    @SerializedName("cancel")
    private String cancel = "";

    @SerializedName("back")
    private String back = "";

    @SerializedName("watch_trailer")
    private String watch_trailer = "";

    @SerializedName("watch_movie")
    private String watch_movie = "";

    @SerializedName("add_to_favorite")
    private String add_to_favorite = "";

    @SerializedName("remove_favorites")
    private String remove_favorites = "";

    @SerializedName("login")
    private String login = "";

    @SerializedName("here")
    private String here = "";

    @SerializedName("vpn")
    private String vpn = "";

    @SerializedName("catch_up")
    private String catch_up = "";

    @SerializedName("ignore")
    private String ignore = "";

    @SerializedName("clear_all")
    private String clear_all = "";

    @SerializedName("select_categories_you_want_to_hide")
    private String select_categories_you_want_to_hide = "";

    @SerializedName("ok")
    private String ok = "";

    @SerializedName("select_all")
    private String select_all = "";

    @SerializedName("director")
    private String director = "";

    @SerializedName("publish_date")
    private String publish_date = "";

    @SerializedName("cast")
    private String cast = "";

    @SerializedName("rating")
    private String rating = "";

    @SerializedName("genre")
    private String genre = "";

    @SerializedName("plot")
    private String plot = "";

    /**
     * This is the one field whose Java name differs in style from its key. The JSON key "tv_shows"
     * fills the camel-case field tvShows, which is read through getTvShows rather than a
     * getTv_shows.
     */
    @SerializedName("tv_shows")
    private String tvShows = "";

    @SerializedName("go")
    private String go = "";

    @SerializedName("enter_movie_name_to_search")
    private String enter_movie_name_to_search = "";

    @SerializedName("enter_series_name_to_search")
    private String enter_series_name_to_search = "";

    @SerializedName("request_download")
    private String request_download = "";

    @SerializedName("download")
    private String download = "";

    @SerializedName("update_data")
    private String update_data = "";

    @SerializedName("tv_guide")
    private String tv_guide = "";

    /**
     * Long sentence-style keys like this bind the same way as short ones. The whole annotation
     * string must appear verbatim in the JSON.
     */
    @SerializedName("sorry_but_there_is_a_problem_with_the_broadcast_source")
    private String sorry_but_there_is_a_problem_with_the_broadcast_source = "";

    @SerializedName("cheap")
    private String cheap = "";

    @SerializedName("this_is_test_description")
    private String this_is_test_description = "";

    /**
     * The step_1 to step_4 fields are declared out of numeric order. Gson binds by key name, not
     * by declaration position, so the order of declarations has no effect on which value lands
     * where.
     */
    @SerializedName("step_4")
    private String step_4 = "";

    @SerializedName("still")
    private String still = "";

    @SerializedName("contact")
    private String contact = "";

    @SerializedName("check_wifi")
    private String check_wifi = "";

    @SerializedName("step_3")
    private String step_3 = "";

    @SerializedName("unplug")
    private String unplug = "";

    @SerializedName("step_1")
    private String step_1 = "";

    @SerializedName("more_help")
    private String more_help = "";

    @SerializedName("retry")
    private String retry = "";

    @SerializedName("step_2")
    private String step_2 = "";

    @SerializedName("no_internet")
    private String no_internet = "";

    @SerializedName("password")
    private String password = "";

    @SerializedName("user_name")
    private String user_name = "";

    @SerializedName("latest_tv_shows")
    private String latest_tv_shows = "";

    @SerializedName("latest_movies")
    private String latest_movies = "";

    @SerializedName("featured_live_tv")
    private String featured_live_tv = "";

    @SerializedName("app_name")
    private String app_name = "";

    /**
     * it, tr, bg, in, nl, sk, es, pt, sl, ua and pl each read the JSON key of the same name. Like
     * the earlier group, their getters have no fallback.
     */
    @SerializedName("it")
    private String it = "";

    @SerializedName("tr")
    private String tr = "";

    @SerializedName("bg")
    private String bg = "";

    /**
     * "in" is not a Java keyword, so it serves directly as both the field name and the getter
     * suffix (getIn) without renaming.
     */
    @SerializedName("in")
    private String in = "";

    @SerializedName("nl")
    private String nl = "";

    @SerializedName("sk")
    private String sk = "";

    @SerializedName("es")
    private String es = "";

    @SerializedName("pt")
    private String pt = "";

    @SerializedName("sl")
    private String sl = "";

    @SerializedName("ua")
    private String ua = "";

    @SerializedName("pl")
    private String pl = "";

    @SerializedName("pref_title_misc")
    private String pref_title_misc = "";

    @SerializedName("mac_address")
    private String mac_address = "";

    @SerializedName("expire_date")
    private String expire_date = "";

    @SerializedName("app_status")
    private String app_status = "";

    @SerializedName("yes")
    private String yes = "";

    @SerializedName("your_mac_address")
    private String your_mac_address = "";

    /**
     * The getters are arranged alphabetically by field name rather than in field declaration
     * order. Apart from the three fallback getters, each simply returns its field, which may be ""
     * (key absent) or null (key explicitly null in the JSON).
     */
    public String getAccount_ended() {
        return account_ended;
    }

    public String getAccount_expired() {
        return account_expired;
    }

    public String getAdd_correct_alert() {
        return add_correct_alert;
    }

    /**
     * When add_playlist_hint is null or "", this returns "No playlist yet — add yours at:"
     * instead. The null check comes first so isEmpty is never called on null. For example, a JSON
     * value of "Add a playlist:" is returned unchanged, while "" yields the fallback. A value of
     * only spaces is non-empty and is returned as is.
     */
    public String getAdd_playlist_hint() {
        return (add_playlist_hint == null || add_playlist_hint.isEmpty())
                ? "No playlist yet — add yours at:" : add_playlist_hint;
    }

    public String getAdd_to_favorite() {
        return add_to_favorite;
    }

    public String getAdded_movie() {
        return added_movie;
    }

    public String getAge() {
        return age;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_status() {
        return app_status;
    }

    public String getAudio_delay() {
        return audio_delay;
    }

    public String getAudio_track() {
        return audio_track;
    }

    public String getBack() {
        return back;
    }

    public String getBg() {
        return bg;
    }

    public String getCancel() {
        return cancel;
    }

    public String getCast() {
        return cast;
    }

    public String getCatch_up() {
        return catch_up;
    }

    public String getChange_language() {
        return change_language;
    }

    public String getChange_playlist() {
        return change_playlist;
    }

    public String getChange_theme() {
        return change_theme;
    }

    public String getCheap() {
        return cheap;
    }

    public String getCheck_wifi() {
        return check_wifi;
    }

    public String getClear_all() {
        return clear_all;
    }

    public String getConfirm_password() {
        return confirm_password;
    }

    public String getContact() {
        return contact;
    }

    /**
     * This uses the same null-or-empty test as the other fallback getters, with "days left" as the
     * substitute. The fallback has no leading number or spacing, so whatever text the caller joins
     * it with must supply those. A JSON value of " " is returned untouched because it is not
     * empty.
     */
    public String getDays_left() {
        return (days_left == null || days_left.isEmpty()) ? "days left" : days_left;
    }

    public String getDe() {
        return de;
    }

    /**
     * This returns the value bound from the mixed-case key "default_Category". If that exact
     * casing is absent, the result is "".
     */
    public String getDefault_Category() {
        return default_Category;
    }

    public String getDemo_days() {
        return demo_days;
    }

    public String getDirector() {
        return director;
    }

    public String getDisable() {
        return disable;
    }

    public String getDownload() {
        return download;
    }

    public String getDownload_epg() {
        return download_epg;
    }

    public String getEn() {
        return en;
    }

    public String getEnter_movie_name_to_search() {
        return enter_movie_name_to_search;
    }

    public String getEnter_series_name_to_search() {
        return enter_series_name_to_search;
    }

    public String getEpg_downloaded() {
        return epg_downloaded;
    }

    public String getEs() {
        return es;
    }

    public String getExit() {
        return exit;
    }

    public String getExit_app() {
        return exit_app;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getExternal_player() {
        return external_player;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getFeatured_live_tv() {
        return featured_live_tv;
    }

    public String getFr() {
        return fr;
    }

    public String getGenre() {
        return genre;
    }

    public String getGo() {
        return go;
    }

    public String getGr() {
        return gr;
    }

    public String getHere() {
        return here;
    }

    public String getHide_live_category() {
        return hide_live_category;
    }

    public String getHide_series_category() {
        return hide_series_category;
    }

    public String getHide_vod_category() {
        return hide_vod_category;
    }

    public String getIgnore() {
        return ignore;
    }

    /**
     * This returns the value from key "in" unchanged, with no substitution for null or empty.
     */
    public String getIn() {
        return in;
    }

    public String getInstall_external_player() {
        return install_external_player;
    }

    public String getIt() {
        return it;
    }

    public String getLatest_movies() {
        return latest_movies;
    }

    public String getLatest_tv_shows() {
        return latest_tv_shows;
    }

    public String getLength() {
        return length;
    }

    public String getLive_sort() {
        return live_sort;
    }

    public String getLive_tv() {
        return live_tv;
    }

    public String getLogin() {
        return login;
    }

    public String getMac_address() {
        return mac_address;
    }

    public String getMac_not_registered() {
        return mac_not_registered;
    }

    public String getMore_help() {
        return more_help;
    }

    public String getMovies() {
        return movies;
    }

    public String getMx_player() {
        return mx_player;
    }

    public String getNet_pass() {
        return net_pass;
    }

    public String getNetwork_error() {
        return network_error;
    }

    public String getNew_software_update_available() {
        return new_software_update_available;
    }

    public String getNl() {
        return nl;
    }

    public String getNo() {
        return no;
    }

    public String getNo_audio() {
        return no_audio;
    }

    public String getNo_channels() {
        return no_channels;
    }

    public String getNo_episode() {
        return no_episode;
    }

    public String getNo_information() {
        return no_information;
    }

    public String getNo_internet() {
        return no_internet;
    }

    public String getNo_movies() {
        return no_movies;
    }

    public String getNo_series() {
        return no_series;
    }

    public String getNo_subtitle() {
        return no_subtitle;
    }

    public String getNo_trailer() {
        return no_trailer;
    }

    public String getOk() {
        return ok;
    }

    public String getOrder_by_added() {
        return order_by_added;
    }

    public String getOrder_by_genre() {
        return order_by_genre;
    }

    public String getOrder_by_number() {
        return order_by_number;
    }

    public String getOrder_by_rating() {
        return order_by_rating;
    }

    public String getOverview() {
        return overview;
    }

    public String getParent_control() {
        return parent_control;
    }

    public String getParent_pass() {
        return parent_pass;
    }

    public String getPassword() {
        return password;
    }

    public String getPin_incorrect() {
        return pin_incorrect;
    }

    public String getPl() {
        return pl;
    }

    public String getPlay() {
        return play;
    }

    public String getPlayer_option() {
        return player_option;
    }

    public String getPlot() {
        return plot;
    }

    public String getPls_paid() {
        return pls_paid;
    }

    public String getPref_title_misc() {
        return pref_title_misc;
    }

    public String getPt() {
        return pt;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public String getRating() {
        return rating;
    }

    public String getRefresh() {
        return refresh;
    }

    public String getRefresh_playlist() {
        return refresh_playlist;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getReload_portal() {
        return reload_portal;
    }

    public String getRemove_favorites() {
        return remove_favorites;
    }

    public String getRemoved_movie() {
        return removed_movie;
    }

    public String getRequest_download() {
        return request_download;
    }

    public String getResume() {
        return resume;
    }

    /**
     * The getter name mirrors the field and key spelling exactly. Callers must use this spelling,
     * since no alias getter exists in this class.
     */
    public String getResume_plyaback_from_ast_position() {
        return resume_plyaback_from_ast_position;
    }

    public String getResume_video() {
        return resume_video;
    }

    public String getRetry() {
        return retry;
    }

    public String getSa() {
        return sa;
    }

    public String getScreen_ratio() {
        return screen_ratio;
    }

    public String getSearch() {
        return search;
    }

    public String getSeason() {
        return season;
    }

    public String getSelect_all() {
        return select_all;
    }

    public String getSelect_categories_you_want_to_hide() {
        return select_categories_you_want_to_hide;
    }

    public String getSelect_live_sort() {
        return select_live_sort;
    }

    public String getSelect_menu() {
        return select_menu;
    }

    public String getSelect_playlist() {
        return select_playlist;
    }

    public String getSelect_theme() {
        return select_theme;
    }

    public String getSettings() {
        return settings;
    }

    public String getSk() {
        return sk;
    }

    public String getSkip() {
        return skip;
    }

    public String getSl() {
        return sl;
    }

    /**
     * This returns the long-key value as stored. Missing input gives "", so a caller that needs
     * visible text must handle the empty case itself.
     */
    public String getSorry_but_there_is_a_problem_with_the_broadcast_source() {
        return sorry_but_there_is_a_problem_with_the_broadcast_source;
    }

    public String getSort_a_z() {
        return sort_a_z;
    }

    public String getSort_z_a() {
        return sort_z_a;
    }

    public String getSports_guide() {
        return sports_guide;
    }

    public String getStart_over() {
        return start_over;
    }

    public String getStep_1() {
        return step_1;
    }

    public String getStep_2() {
        return step_2;
    }

    public String getStep_3() {
        return step_3;
    }

    public String getStep_4() {
        return step_4;
    }

    public String getStill() {
        return still;
    }

    public String getString_default() {
        return string_default;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSwitch_server() {
        return switch_server;
    }

    /**
     * This returns the value for key "this_is_test_description" with no fallback applied.
     */
    public String getThis_is_test_description() {
        return this_is_test_description;
    }

    public String getTime_format() {
        return time_format;
    }

    public String getTr() {
        return tr;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getTrial_be_ended() {
        return trial_be_ended;
    }

    public String getTrial_ended() {
        return trial_ended;
    }

    /**
     * This reads the tvShows field, which Gson fills from the JSON key "tv_shows".
     */
    public String getTvShows() {
        return tvShows;
    }

    public String getTv_guide() {
        return tv_guide;
    }

    /**
     * This returns the value from key "ua" as stored, so "" when the key is absent and null when
     * it is explicitly null.
     */
    public String getUa() {
        return ua;
    }

    public String getUnplug() {
        return unplug;
    }

    public String getUpdate_data() {
        return update_data;
    }

    public String getUpdate_now() {
        return update_now;
    }

    public String getUser_account() {
        return user_account;
    }

    public String getUser_incorrect() {
        return user_incorrect;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getVlc_player() {
        return vlc_player;
    }

    public String getVpn() {
        return vpn;
    }

    public String getWant_external_player() {
        return want_external_player;
    }

    public String getWatch_movie() {
        return watch_movie;
    }

    public String getWatch_season() {
        return watch_season;
    }

    public String getWatch_trailer() {
        return watch_trailer;
    }

    public String getWould_you_like_to_reload_portal() {
        return would_you_like_to_reload_portal;
    }

    public String getYes() {
        return yes;
    }

    public String getYour_mac_address() {
        return your_mac_address;
    }

    /**
     * If your_playlist_expires is null or "", this returns "Your playlist expires:". Otherwise it
     * returns the JSON text unchanged, so {"your_playlist_expires":"Expires:"} gives "Expires:".
     */
    public String getYour_playlist_expires() {
        return (your_playlist_expires == null || your_playlist_expires.isEmpty())
                ? "Your playlist expires:" : your_playlist_expires;
    }

    /**
     * This returns the value bound from key "zh" with no fallback.
     */
    public String getZh() {
        return zh;
    }

    /**
     * The getter keeps the field's leading underscore, giving the name get_12_hour_format. It
     * returns the value from key "_12_hour_format" with no fallback.
     */
    public String get_12_hour_format() {
        return _12_hour_format;
    }

    /**
     * This mirrors get_12_hour_format for the "_24_hour_format" key. Empty or null values pass
     * straight through to the caller.
     */
    public String get_24_hour_format() {
        return _24_hour_format;
    }
}
