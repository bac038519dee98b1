/*
 * Holds app-wide static state: date formats, the server time zone and clock offset, filtered
 * category lists, and helpers that build stream URLs. getTimeFormat must run before clockFormat or
 * the other display formats are used, because they stay null until then. setServerTimeZone
 * followed by setTimeFormatZone sets the zone of the parsing formats that setServerTimeOffset
 * relies on. The filter methods rebuild MyApp's category lists from preferences. The URL helpers
 * either return a model's stored URL or have the shared client build one.
 */
package app.talnovex.player.apps;

import android.annotation.SuppressLint;
import android.content.Context;

import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.EPGEvent;
import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.models.MovieModel;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Constants {

    public final static int LOAD_MORE = 50;

    /**
     * Zone ID applied by setTimeFormatZone; TimeZone.getTimeZone falls back to GMT for an ID it
     * does not recognize.
     */
    private static String serverTimeZone = "gmt";

    public static String fav_id = "3000";

    public static String recent_id = "1000";

    public static String Favorites = "Favorites";

    public static String Recently_Viewed = "Recently Viewed";

    /**
     * This and the other display formats declared without an initializer stay null until
     * getTimeFormat assigns 12- or 24-hour patterns.
     */
    public static SimpleDateFormat clockFormat;


    public static SimpleDateFormat home_time;
    /**
     * These three handle server times and use the device's default zone until setTimeFormatZone
     * gives them the server zone.
     */
    public static SimpleDateFormat epgFormat = new SimpleDateFormat("yyyyMMddHHmmss Z");
    public static SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat catchupFormat = new SimpleDateFormat("yyyy-MM-dd:HH-mm");
    public static SimpleDateFormat live_sdf;

    public static SimpleDateFormat live_dateFormat;

    public static SimpleDateFormat guide_timeFormat;

    public static SimpleDateFormat programTimeFormat;

    public static SimpleDateFormat programTimeFormatLong;

    /**
     * Milliseconds by which the device clock leads the server clock, written by
     * setServerTimeOffset; stays 0 until a stamp parses.
     */
    public static long SERVER_OFFSET = 0;

    /**
     * Formats the date as hours and minutes in the chosen 12- or 24-hour style, so getTimeFormat
     * must have run first.
     */
    public static String Offset(boolean isLive, Date startDate) {
        startDate.setTime(startDate.getTime());
        return clockFormat.format(startDate);
    }

    /**
     * Returns the index of the first event that started strictly before now and ends strictly
     * after now, or -1. Example: with events 10:00-11:00 and 11:00-12:00, exactly 11:00 gives -1
     * and 11:01 gives 1.
     */
    public static int findNowEvent(List<EPGEvent> epgEvents) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar eventCalendar = Calendar.getInstance();
        Calendar eventCalendarEnd = Calendar.getInstance();
        for (int i = 0; i < epgEvents.size(); i++) {
            EPGEvent event = epgEvents.get(i);
            eventCalendar.setTime(event.getStartTime());
            eventCalendarEnd.setTime(event.getEndTime());
            if (nowCalendar.compareTo(eventCalendar) > 0 && nowCalendar.compareTo(eventCalendarEnd) < 0) {
                return i;
            }
        }
        return -1;
    }

    public static String getServerTimeZone() {
        return serverTimeZone;
    }

    public static void setServerTimeZone(String serverTimeZone) {
        Constants.serverTimeZone = serverTimeZone;
    }

    /**
     * The zone is read at call time, so a later setServerTimeZone takes effect only when this runs
     * again.
     */
    public static void setTimeFormatZone() {

        catchupFormat.setTimeZone(TimeZone.getTimeZone(Constants.getServerTimeZone()));
        stampFormat.setTimeZone(TimeZone.getTimeZone(Constants.getServerTimeZone()));
        epgFormat.setTimeZone(TimeZone.getTimeZone(Constants.getServerTimeZone()));
    }

    /**
     * currentTime is in seconds and is scaled to milliseconds before the parsed server stamp is
     * subtracted. Example: currentTime 1000 and a stamp parsing to 998000 ms give an offset of
     * 2000. A stamp that fails to parse leaves the previous offset.
     */
    public static void setServerTimeOffset(long currentTime, String serverTime) {
        try {

            SERVER_OFFSET = currentTime * 1000 - stampFormat.parse(serverTime).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the protocol and authority (host plus any port) as the server URL, then reads
     * credentials from path segments. A path /live/u/p/1.ts splits into "", "live", "u", "p",
     * "1.ts", so the user is at index 2 and the password at index 3. A path /u/p/1.ts uses indexes
     * 1 and 2. A malformed URL or too few segments is caught and logged, though the server URL may
     * already be saved by then.
     */
    public static void setPlayListUrl(String playListUrl, Context context) {
        try {
            PreferenceHelper preferenceHelper = new PreferenceHelper(context);
            URL url = new URL(playListUrl);
            MyApp.instance.getIptvclient().setUrl(url.getProtocol() + "://" + url.getAuthority());
            preferenceHelper.setSharedPreferenceServerUrl(url.getProtocol() + "://" + url.getAuthority());
            String[] params = url.getFile().split("/");
            if (playListUrl.contains("live")) {
                preferenceHelper.setSharedPreferenceUsername(params[2]);
                preferenceHelper.setSharedPreferencePassword(params[3]);
            } else {
                preferenceHelper.setSharedPreferenceUsername(params[1]);
                preferenceHelper.setSharedPreferencePassword(params[2]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static void getTimeFormat(Context context) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        // Only the value "12", in any letter case, selects hh patterns; any other value gives
        // 24-hour HH patterns.
        if (preferenceHelper.getSharedPreferenceTimeFormat().equalsIgnoreCase("12")) {
            home_time = new SimpleDateFormat("hh:mm");
            live_sdf = new SimpleDateFormat("MM-dd hh:mm");
            programTimeFormatLong = new SimpleDateFormat("dd MMM, EEEE  hh:mm");
            programTimeFormat = new SimpleDateFormat("hh:mm");
            clockFormat = new SimpleDateFormat("hh:mm");
            live_dateFormat = new SimpleDateFormat("hh.mm  EEE MM/dd");
            guide_timeFormat = new SimpleDateFormat("d MMM hh:mm");
        } else {
            home_time = new SimpleDateFormat("HH:mm");
            live_sdf = new SimpleDateFormat("MM-dd HH:mm");
            programTimeFormatLong = new SimpleDateFormat("dd MMM, EEEE  HH:mm");
            programTimeFormat = new SimpleDateFormat("HH:mm");
            clockFormat = new SimpleDateFormat("HH:mm");
            live_dateFormat = new SimpleDateFormat("HH.mm  EEE MM/dd");
            guide_timeFormat = new SimpleDateFormat("d MMM HH:mm");
        }
    }

    /**
     * A MAC login uses the URL stored on the channel; otherwise the client builds one from the
     * credentials and stream id with the ts extension.
     */
    public static String getLiveChannelUrl(EPGChannel epgChannel, String userName, String password, boolean isMac) {
        if (isMac) {
            return epgChannel.getUrl();
        } else {
            return MyApp.instance.getIptvclient().buildLiveStreamURL(userName, password, epgChannel.getStream_id(), "ts");
        }

    }


    /**
     * Rebuilds MyApp.live_categories_filter as the saved live categories minus those whose id
     * matches an entry of list, ignoring case; a null or empty list keeps them all. Example: with
     * saved A, B, C and list A, C, A removes index 0, leaving B, C; B stays; C removes index
     * 2-1=1, leaving B.
     */
    public static void getLiveFilter(List<String> list) {


        PreferenceHelper preferenceHelper = new PreferenceHelper(MyApp.getInstance());
        MyApp.live_categories_filter = new ArrayList<>();
        MyApp.live_categories_filter.addAll(preferenceHelper.getSharedLiveCategoryModels());

        if (list == null || list.size() == 0) return;
        // each removal shifts the later entries of the filter list down by one
        int removed = 0;
        // The saved models are read again on each pass, so their order must match the copy made
        // above for the shifted index to hit the same category.
        for (int j = 0; j < preferenceHelper.getSharedLiveCategoryModels().size(); j++) {
            CategoryModel categoryModel = preferenceHelper.getSharedLiveCategoryModels().get(j);
            for (String num : list) {
                if (num.equalsIgnoreCase(categoryModel.getId())) {
                    MyApp.live_categories_filter.remove(j - removed);
                    removed++;
                    break;
                }
            }
        }
    }

    /**
     * Same removal as getLiveFilter, applied to the saved VOD categories and stored in
     * MyApp.vod_categories_filter.
     */
    public static void getVodFilter(List<String> list) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(MyApp.getInstance());
        MyApp.vod_categories_filter = new ArrayList<>();
        MyApp.vod_categories_filter.addAll(preferenceHelper.getSharedVodCategoryModels());

        if (list == null || list.size() == 0) return;
        // each removal shifts the later entries of the filter list down by one
        int removed = 0;
        for (int j = 0; j < preferenceHelper.getSharedVodCategoryModels().size(); j++) {
            CategoryModel categoryModel = preferenceHelper.getSharedVodCategoryModels().get(j);
            for (String num : list) {
                if (num.equalsIgnoreCase(categoryModel.getId())) {
                    MyApp.vod_categories_filter.remove(j - removed);
                    removed++;
                    break;
                }
            }
        }
    }

    /**
     * Same removal as getLiveFilter, applied to the saved series categories and stored in
     * MyApp.series_categories_filter.
     */
    public static void getSeriesFilter(List<String> list) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(MyApp.getInstance());
        MyApp.series_categories_filter = new ArrayList<>();
        MyApp.series_categories_filter.addAll(preferenceHelper.getSharedSeriesCategoryModels());
        if (list == null || list.size() == 0) return;
        // each removal shifts the later entries of the filter list down by one
        int removed = 0;
        for (int j = 0; j < preferenceHelper.getSharedSeriesCategoryModels().size(); j++) {
            CategoryModel categoryModel = preferenceHelper.getSharedSeriesCategoryModels().get(j);
            for (String num : list) {
                if (num.equalsIgnoreCase(categoryModel.getId())) {
                    MyApp.series_categories_filter.remove(j - removed);
                    removed++;
                    break;
                }
            }
        }
    }

    /**
     * A MAC login uses the movie's stored URL; otherwise the client builds one from the
     * credentials, the stream id and the movie's own extension.
     */
    public static String getMovieUrl(MovieModel videoModel, String username, String password, boolean isMac) {
        if (isMac) {
            return videoModel.getUrl();
        } else {
            return MyApp.instance.getIptvclient().buildMovieStreamURL(username, password, videoModel.getStream_id(), videoModel.getExtension());
        }
    }

    /**
     * Works like getMovieUrl, but builds the URL with the episode's container extension.
     */
    public static String getSeriesUrl(EpisodeModel episodeModel, String username, String password, boolean isMac) {
        if (isMac) {
            return episodeModel.getUrl();
        } else {
            return MyApp.instance.getIptvclient().buildSeriesStreamURL(username, password, episodeModel.getStream_id(), episodeModel.getContainer_extension());
        }
    }

    public static int unCount_number = 1;

    public static String xxx_vod_category_id = "-1";

    public static String xxx_category_id = "-1";
}
