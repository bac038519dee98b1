/*
 * Stores the app's settings in one private SharedPreferences file, with a getter and a setter for
 * each setting. Some keys are fixed strings. Others are built by appending
 * MyApp.firstServer.getValue() to a base name, so those values are kept apart for each value of
 * that suffix, and the suffix must already be set when they are read or written. Lists and model
 * objects are stored as Gson JSON strings and parsed back on read, while numbers, flags and plain
 * strings are stored directly. Most getters swap a missing, empty or unreadable value for a fixed
 * default instead of throwing, and every setter ends with apply().
 */
package app.talnovex.player.apps;

import android.content.Context;
import android.content.SharedPreferences;

import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.models.LoginModel;
import app.talnovex.player.models.PositionModel;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one SharedPreferences instance and one Gson instance. Each accessor pairs a key with a
 * default, so a caller never handles raw keys or JSON.
 */
public class PreferenceHelper {

    // SharedPreferences file and keys
    public static final String PREF_FILE = "PREF";
    /**
     * Constants used directly as keys are shared no matter what the suffix is. Constants passed
     * through the static key builders below get the suffix appended first.
     */
    private static final String DEFAULT_LANGUAGE_POS = "default_language_pos";
    private static final String EXTERNAL_PLAYER = "external_player";
    private static final String INVISIBLE_LIVE_CATEGORIES = "invisible_live_categories";
    private static final String INVISIBLE_SERIES_CATEGORIES = "invisible_series_categories";
    private static final String INVISIBLE_VOD_CATEGORIES = "invisible_vod_categories";
    private static final String IS_M3U = "is_m3u";
    private static final String LANGUAGE = "language";
    private static final String LANGUAGE_POS = "language_pos";
    /**
     * Stored only under getLastM3uDate(), so the value actually written ends with the suffix, for
     * example "LastM3uDate" followed by the suffix value.
     */
    private static final String LAST_M3U_DATE = "LastM3uDate";
    private static final String LAST_PLAYLIST_DATE = "last_playlist_date";
    private static final String LIVE_CATEGORY = "live_category";
    private static final String LOGIN_INFO = "login_info";
    private static final String M3U_URL = "m3u_url";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String OSD_TIME = "osd_time";
    private static final String PASSWORD = "password";
    private static final String PIN_CODE = "pin_code";
    private static final String POSITION_MODEL = "position_model";
    /**
     * Used as is by getAppInfoModel(), with no suffix, so there is only one stored app info model.
     */
    private static final String APP_INFO_MODEL = "APP_INFO_MODEL";
    /**
     * Holds the JSON list of EpisodeModel objects written by setSharedPreferenceCurrentEpisodes.
     * The key has no suffix, so there is one list whatever the suffix value is.
     */
    private static final String CURRENT_MOVIES = "current_movies";
    private static final String SERIES_CATEGORY = "series_category";
    private static final String SERVER_URL = "server_url";
    private static final String SORT = "sort";
    private static final String THEME_POS = "theme_position";
    private static final String THEME_URL = "theme_url";
    private static final String TIME_FORMAT = "time_format";
    private static final String USERNAME = "username";
    private static final String VOD_CATEGORY = "vod_category";
    private static final String VOD_ORDER = "VOD_ORDER";
    private static final String SERIES_ORDER = "SERIES_ORDER";
    private static final String CURRENT_PLAYLIST = "CURRENT_PLAYLIST";

    /**
     * Every getter and setter goes through this instance, so all keys live in the single "PREF"
     * file.
     */
    private final SharedPreferences settings;
    /**
     * Used both to serialize lists and models in the setters and to parse them back in the
     * getters. Both directions share this one instance.
     */
    Gson gson;

    /**
     * The context is used only here to open the preferences file. MODE_PRIVATE keeps the file
     * readable only by this app.
     */
    public PreferenceHelper(Context context) {

        // Android returns the same SharedPreferences object for the same file name, so several
        // PreferenceHelper instances see each other's writes, including writes made with apply()
        // that have not yet reached disk.
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        this.gson = new Gson();

    }

    // Keys suffixed with the value of MyApp.firstServer

    private static String getAppInfoModel() {
        // Unlike the builders below it, this one appends no suffix and returns the constant
        // unchanged.
        return APP_INFO_MODEL;
    }

    private static String getCurrentPlayList() {
        // String concatenation turns the suffix into text. If getValue() returns "2", the key is
        // "CURRENT_PLAYLIST2". If it returns null, the key ends in "null".
        return CURRENT_PLAYLIST + MyApp.firstServer.getValue();
    }

    private static String getExternalPlayer() {
        return EXTERNAL_PLAYER + MyApp.firstServer.getValue();
    }

    private static String getInvisibleLiveCategories() {
        return INVISIBLE_LIVE_CATEGORIES + MyApp.firstServer.getValue();
    }

    private static String getInvisibleSeriesCategories() {
        return INVISIBLE_SERIES_CATEGORIES + MyApp.firstServer.getValue();
    }

    private static String getInvisibleVodCategories() {
        return INVISIBLE_VOD_CATEGORIES + MyApp.firstServer.getValue();
    }

    public static String getLastM3uDate() {
        // Public, so other code can build the same per-suffix key, for example to remove the date
        // directly.
        return LAST_M3U_DATE + MyApp.firstServer.getValue();
    }

    public static String getLastPlaylistDate() {
        // Public for the same reason as getLastM3uDate(). The result is the key name, not the
        // stored date.
        return LAST_PLAYLIST_DATE + MyApp.firstServer.getValue();
    }

    private static String getLiveCategory() {
        return LIVE_CATEGORY + MyApp.firstServer.getValue();
    }

    private static String getLoginInfo() {
        return LOGIN_INFO + MyApp.firstServer.getValue();
    }

    private static String getPIN_CODE() {
        return PIN_CODE + MyApp.firstServer.getValue();
    }

    public static String getPositionModel() {
        // Public key builder, so callers can reach the stored position list directly. Its value is
        // read and written as JSON by the position model accessors.
        return POSITION_MODEL + MyApp.firstServer.getValue();
    }

    private static String getSORT() {
        return SORT + MyApp.firstServer.getValue();
    }

    private static String getSeriesCategory() {
        return SERIES_CATEGORY + MyApp.firstServer.getValue();
    }

    private static String getSeriesOrder() {
        return SERIES_ORDER + MyApp.firstServer.getValue();
    }

    private static String getVodCategory() {
        return VOD_CATEGORY + MyApp.firstServer.getValue();
    }

    private static String getVodOrder() {
        return VOD_ORDER + MyApp.firstServer.getValue();
    }

    /**
     * Parses the JSON list stored for the current suffix. A missing or empty value, or any parse
     * failure, gives a new empty list. Gson turns stored text "null", which toJson(null) produces,
     * into a null return.
     */
    public List<CategoryModel> getSharedLiveCategoryModels() {
        try {
            String liveCategories = settings.getString(getLiveCategory(), "");
            if (liveCategories != null && !liveCategories.isEmpty()) {
                // The anonymous TypeToken subclass keeps the generic type List<CategoryModel>, so
                // Gson builds CategoryModel elements rather than maps.
                return gson.fromJson(liveCategories, new TypeToken<List<CategoryModel>>() {
                }.getType());
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns null, not a default object, when nothing is stored, when the value is empty, or when
     * parsing fails. Callers must check for null.
     */
    public AppInfoModel getSharedPreferenceAppInfo() {
        try {
            String jsonResponse = settings.getString(getAppInfoModel(), "");
            if (jsonResponse != null && !jsonResponse.isEmpty())
                return gson.fromJson(jsonResponse, AppInfoModel.class);
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Reads the one suffix-free episode list. It falls back to an empty list in the same cases as
     * the category getters.
     */
    public List<EpisodeModel> getSharedPreferenceCurrentEpisodes() {
        try {
            String episodesString = settings.getString(CURRENT_MOVIES, "");
            if (episodesString != null && !episodesString.isEmpty()) {
                return gson.fromJson(episodesString, new TypeToken<List<EpisodeModel>>() {
                }.getType());
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Defaults to 0 when the suffixed key is absent. The catch also covers a non-int stored under
     * the key, since getInt throws ClassCastException in that case.
     */
    public int getSharedPreferenceCurrentPlaylist() {
        try {
            return settings.getInt(getCurrentPlayList(), 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getSharedPreferenceDefaultLanguagePos() {
        try {
            return settings.getInt(DEFAULT_LANGUAGE_POS, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns 0 when no external player choice has been saved for the current suffix.
     */
    public int getSharedPreferenceExternalPlayer() {
        try {
            return settings.getInt(getExternalPlayer(), 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A shared flag with no suffix. It defaults to false when it was never set or holds a
     * non-boolean.
     */
    public boolean getSharedPreferenceISM3U() {
        try {
            return settings.getBoolean(IS_M3U, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the stored category identifiers as strings, or an empty list. The hidden sets for
     * live, series and VOD are kept under three separate suffixed keys.
     */
    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        try {
            String listString = settings.getString(getInvisibleLiveCategories(), "");
            if (listString != null && !listString.isEmpty()) {
                return gson.fromJson(listString, new TypeToken<List<String>>() {
                }.getType());
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Same parsing and fallback as the live version, but it reads the series key.
     */
    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        try {
            String listString = settings.getString(getInvisibleSeriesCategories(), "");
            if (listString != null && !listString.isEmpty()) {
                return gson.fromJson(listString, new TypeToken<List<String>>() {
                }.getType());
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Same parsing and fallback as the live version, but it reads the VOD key.
     */
    public List<String> getSharedPreferenceInvisibleVodCategory() {
        try {
            String listString = settings.getString(getInvisibleVodCategories(), "");
            if (listString != null && !listString.isEmpty()) {
                return gson.fromJson(listString, new TypeToken<List<String>>() {
                }.getType());
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns null rather than "" when no language is stored, so callers can tell "unset" apart
     * from a saved value.
     */
    public String getSharedPreferenceLanguage() {
        try {
            String string = settings.getString(LANGUAGE, "");
            if (string != null && !string.isEmpty()) return string;
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * The fallback is itself a stored value. With no language_pos saved and default_language_pos
     * set to 3, the result is 3. With neither saved, the result is 0.
     */
    public int getSharedPreferenceLanguagePos() {
        try {
            return settings.getInt(LANGUAGE_POS, getSharedPreferenceDefaultLanguagePos());
        } catch (Exception e) {
            return getSharedPreferenceDefaultLanguagePos();
        }
    }

    /**
     * An empty string means no date was recorded for the current suffix. The stored text is
     * returned as is, without parsing.
     */
    public String getSharedPreferenceLastM3uDate() {
        try {
            String string = settings.getString(getLastM3uDate(), "");
            if (string != null && !string.isEmpty()) return string;
        } catch (Exception ignored) {
        }

        return "";
    }

    /**
     * Same handling as the M3U date, but under its own suffixed key.
     */
    public String getSharedPreferenceLastPlaylistDate() {
        try {
            String string = settings.getString(getLastPlaylistDate(), "");
            if (string != null && !string.isEmpty()) return string;
        } catch (Exception ignored) {
        }

        return "";
    }

    /**
     * Only JsonSyntaxException is caught here. A ClassCastException from getString, thrown when a
     * non-string is stored under the key, reaches the caller, unlike in the other getters.
     */
    public LoginModel getSharedPreferenceLoginModel() {
        try {

            String modelString = settings.getString(getLoginInfo(), "");
            // equalsIgnoreCase("") only matches the empty string, so this is an emptiness test
            // like isEmpty() in the other getters.
            if (modelString != null && !modelString.equalsIgnoreCase("")) {

                return gson.fromJson(modelString, LoginModel.class);
            } else {
                return null;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns whatever string is stored, including "". The null branch only returns "" and never
     * the stored value.
     */
    public String getSharedPreferenceM3U() {

        try {
            String m3uUrl = settings.getString(M3U_URL, "");
            if (m3uUrl != null) {
                return m3uUrl;
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * An empty stored value is treated as absent and gives null, just like a missing key.
     */
    public String getSharedPreferenceMacAddress() {
        try {
            String macAddress = settings.getString(MAC_ADDRESS, "");

            if (macAddress != null && !macAddress.isEmpty()) {
                return macAddress;
            }
        } catch (Exception e) {
        }

        return null;

    }

    /**
     * The default of 10 is used both when nothing is stored and when the stored value is not an
     * int.
     */
    public int getSharedPreferenceOSDTime() {
        try {
            return settings.getInt(OSD_TIME, 10);
        } catch (Exception e) {
            return 10;
        }
    }

    /**
     * Never returns null. A missing or wrong-type value gives "".
     */
    public String getSharedPreferencePassword() {
        try {
            String password = settings.getString(PASSWORD, "");
            if (password != null) {
                return password;
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * The suffixed PIN falls back to "0000" when it is missing, empty or unreadable. So until
     * setSharedPreferencePinCode stores a non-empty value, the check value is "0000".
     */
    public String getSharedPreferencePinCode() {
        try {

            String value = settings.getString(getPIN_CODE(), "");
            if (value != null && !value.equalsIgnoreCase("")) {
                return value;
            } else {
                return "0000";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0000";
        }

    }

    /**
     * Parses the suffixed JSON list of PositionModel objects. It falls back to an empty list when
     * the value is missing, empty or malformed.
     */
    public List<PositionModel> getSharedPreferencePositionModel() {
        try {
            String positionModelsString = settings.getString(getPositionModel(), "");
            if (positionModelsString != null && !positionModelsString.isEmpty()) {
                return gson.fromJson(positionModelsString, new TypeToken<List<PositionModel>>() {
                }.getType());
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the series sort choice saved for the current suffix, or 0.
     */
    public int getSharedPreferenceSeriesOrder() {
        try {
            return settings.getInt(getSeriesOrder(), 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A shared, suffix-free string that defaults to "" rather than null.
     */
    public String getSharedPreferenceServerUrl() {
        try {
            String server = settings.getString(SERVER_URL, "");
            if (server != null) {
                return server;
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Per-suffix integer that defaults to 0, kept apart from the VOD and series order values.
     */
    public int getSharedPreferenceSort() {
        try {
            return settings.getInt(getSORT(), 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Shared across suffixes and defaulting to position 0.
     */
    public int getSharedPreferenceThemePosition() {
        try {
            return settings.getInt(THEME_POS, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns "" when no theme URL is stored.
     */
    public String getSharedPreferenceThemeUrl() {
        try {
            String string = settings.getString(THEME_URL, "");
            if (string != null && !string.isEmpty()) return string;
        } catch (Exception ignored) {
        }

        return "";
    }

    /**
     * Any non-empty stored string is returned unchanged. Only a missing or empty value becomes
     * "12".
     */
    public String getSharedPreferenceTimeFormat() {
        try {
            String string = settings.getString(TIME_FORMAT, "");
            if (string != null && !string.isEmpty()) return string;
        } catch (Exception ignored) {
        }

        return "12";
    }

    /**
     * Shared, suffix-free, and defaults to "". This mirrors the password getter.
     */
    public String getSharedPreferenceUsername() {
        try {
            String username = settings.getString(USERNAME, "");
            if (username != null) {
                return username;
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Returns the VOD order for the current suffix, or 0.
     */
    public int getSharedPreferenceVodOrder() {
        try {
            return settings.getInt(getVodOrder(), 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads the series key even though the local variable is named for VOD. Fallbacks match
     * getSharedLiveCategoryModels.
     */
    public List<CategoryModel> getSharedSeriesCategoryModels() {
        try {
            String vodCategories = settings.getString(getSeriesCategory(), "");
            if (vodCategories != null && !vodCategories.isEmpty()) {
                return gson.fromJson(vodCategories, new TypeToken<List<CategoryModel>>() {
                }.getType());
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Reads the suffixed VOD category list with the same empty-list fallbacks.
     */
    public List<CategoryModel> getSharedVodCategoryModels() {
        try {
            String vodCategories = settings.getString(getVodCategory(), "");
            if (vodCategories != null && !vodCategories.isEmpty()) {
                return gson.fromJson(vodCategories, new TypeToken<List<CategoryModel>>() {
                }.getType());
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Serializes the whole list and overwrites the value for the current suffix. apply() updates
     * memory at once and writes to disk in the background.
     */
    public void setSharedLiveCategory(List<CategoryModel> liveCategoryModelList) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getLiveCategory(), gson.toJson(liveCategoryModelList));
        editor.apply();
    }

    /**
     * Stores under the suffix-free key, so it replaces the single app info model. A null model is
     * written as the JSON text "null".
     */
    public void setSharedPreferenceAppInfo(AppInfoModel model) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getAppInfoModel(), gson.toJson(model));
        editor.apply();
    }

    /**
     * Replaces the whole shared episode list in one write.
     */
    public void setSharedPreferenceCurrentEpisodes(List<EpisodeModel> episodes) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CURRENT_MOVIES, gson.toJson(episodes));
        editor.apply();
    }

    /**
     * Written under the current suffix, so it must use the same suffix value as the later read.
     */
    public void setSharedPreferenceCurrentPlaylist(int currentPlaylist) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getCurrentPlayList(), currentPlaylist);
        editor.apply();
    }

    /**
     * Changing this also changes what getSharedPreferenceLanguagePos returns, but only while no
     * language_pos has been saved.
     */
    public void setSharedPreferenceDefaultLanguagePos(int defaultLanguagePos) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(DEFAULT_LANGUAGE_POS, defaultLanguagePos);
        editor.apply();
    }

    public void setSharedPreferenceExternalPlayer(int position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getExternalPlayer(), position);
        editor.apply();
    }

    /**
     * Writes the shared M3U flag, which getSharedPreferenceISM3U reads back.
     */
    public void setSharedPreferenceISM3U(boolean isM3u) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_M3U, isM3u);
        editor.apply();
    }

    /**
     * The list is replaced, not merged. To hide one more category, read the list, add to it and
     * write it back.
     */
    public void setSharedPreferenceInvisibleLiveCategory(List<String> list) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getInvisibleLiveCategories(), gson.toJson(list));
        editor.apply();

    }

    public void setSharedPreferenceInvisibleSeriesCategory(List<String> categories) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getInvisibleSeriesCategories(), gson.toJson(categories));
        editor.apply();

    }

    public void setSharedPreferenceInvisibleVodCategory(List<String> list) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getInvisibleVodCategories(), gson.toJson(list));
        editor.apply();

    }

    /**
     * Storing "" makes getSharedPreferenceLanguage return null again.
     */
    public void setSharedPreferenceLanguage(String language) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LANGUAGE, language);
        editor.apply();
    }

    /**
     * Once set, this value takes priority over the default language position.
     */
    public void setSharedPreferenceLanguagePos(int languagePos) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LANGUAGE_POS, languagePos);
        editor.apply();
    }

    public void setSharedPreferenceLastM3uDate(String lastM3uDate) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getLastM3uDate(), lastM3uDate);
        editor.apply();
    }

    public void setSharedPreferenceLastPlaylistDate(String lastPlaylistDate) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getLastPlaylistDate(), lastPlaylistDate);
        editor.apply();
    }

    /**
     * Stores the login model as JSON under the current suffix, so different suffix values keep
     * separate logins.
     */
    public void setSharedPreferenceLoginInfo(LoginModel loginModel) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getLoginInfo(), gson.toJson(loginModel));
        editor.apply();
    }

    public void setSharedPreferenceM3U(String m3uUrl) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(M3U_URL, m3uUrl);
        editor.apply();
    }

    /**
     * Storing "" makes getSharedPreferenceMacAddress return null.
     */
    public void setSharedPreferenceMacAddress(String macAddress) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(MAC_ADDRESS, macAddress);
        editor.apply();

    }

    public void setSharedPreferenceOSDTime(int osdTime) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(OSD_TIME, osdTime);
        editor.apply();
    }

    public void setSharedPreferencePassword(String password) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PASSWORD, password);
        editor.apply();
    }

    /**
     * Storing "" brings back the "0000" fallback in getSharedPreferencePinCode.
     */
    public void setSharedPreferencePinCode(String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getPIN_CODE(), value);
        editor.apply();
    }

    /**
     * Overwrites the stored position list for the current suffix with the full list passed in.
     */
    public void setSharedPreferencePositionModel(List<PositionModel> list) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getPositionModel(), gson.toJson(list));
        editor.apply();
    }

    public void setSharedPreferenceSeriesOrder(int order) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getSeriesOrder(), order);
        editor.apply();
    }

    public void setSharedPreferenceServerUrl(String currentServer) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SERVER_URL, currentServer);
        editor.apply();
    }

    /**
     * Saves the sort choice for the current suffix only.
     */
    public void setSharedPreferenceSort(int position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getSORT(), position);
        editor.apply();
    }

    public void setSharedPreferenceThemePos(int position) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(THEME_POS, position);
        editor.apply();
    }

    public void setSharedPreferenceThemeUrl(String url) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(THEME_URL, url);
        editor.apply();
    }

    /**
     * Stores the string as given. The getter returns it unchanged unless it is empty.
     */
    public void setSharedPreferenceTimeFormat(String timeFormat) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TIME_FORMAT, timeFormat);
        editor.apply();
    }

    public void setSharedPreferenceUsername(String username) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERNAME, username);
        editor.apply();
    }

    public void setSharedPreferenceVodOrder(int order) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getVodOrder(), order);
        editor.apply();
    }

    /**
     * Writes the series category list under the current suffix, where
     * getSharedSeriesCategoryModels reads it.
     */
    public void setSharedSeriesCategory(List<CategoryModel> seriesCategoryModels) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getSeriesCategory(), gson.toJson(seriesCategoryModels));
        editor.apply();
    }

    /**
     * Writes the VOD category list under the current suffix, where getSharedVodCategoryModels
     * reads it.
     */
    public void setSharedVodCategory(List<CategoryModel> vodCategoryModelList) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getVodCategory(), gson.toJson(vodCategoryModelList));
        editor.apply();
    }
}
