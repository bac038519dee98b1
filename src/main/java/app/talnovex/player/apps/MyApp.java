/*
 * Acts as the application object. On start it records the screen size and UTC offset, creates the
 * IPTV API client, initialises Fresco and opens one default Realm instance, which it keeps in a
 * static field. Static query helpers then read channels, movies, series and episodes from that
 * Realm. Each helper picks its filter field by the M3U preference and its sort by an order
 * preference, both read fresh through PreferenceHelper on every call. Series episodes are grouped
 * into seasons through a static map that is rebuilt on each grouping. The instance also holds
 * in-memory M3U item lists and builds the ExoPlayer data source factories and the download cache
 * used for playback.
 */
package app.talnovex.player.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.models.MovieModel;
import app.talnovex.player.models.SeasonModel;
import app.talnovex.player.models.SeriesModel;
import app.talnovex.player.parser.M3UItem;
import app.talnovex.player.utils.Utils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import iptvclient.ApiClient;
import iptvclient.Iptvclient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import okhttp3.OkHttpClient;

public class MyApp extends MultiDexApplication {

    /**
     * Subfolder, under the download directory, that holds the SimpleCache files built by
     * getDownloadCache.
     */
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

    /**
     * Created once in onCreate and handed out unchanged by getIptvclient.
     */
    private ApiClient iptvclient;

    /**
     * These defaults hold only until onCreate calls getScreenSize, which stores the larger side as
     * width, so after startup width is never below height.
     */
    public static int SCREEN_WIDTH = 1920;
    public static int SCREEN_HEIGHT = 1080;
    /**
     * Set only by loadVersion and stays null until that method has run.
     */
    public static String version_name;
    /**
     * Offset of the default time zone from UTC in whole minutes, kept as a string, for example
     * "330" or "-300"; filled in onCreate.
     */
    public static String time_zone;

    /**
     * Replaced with a new helper on every category query, while the favourite and recent queries
     * use their own local helpers.
     */
    private static PreferenceHelper preferenceHelper;
    /**
     * Maps a season name to its episodes. It is rebuilt at the start of every
     * getSeasonFromEpisodes call, so its contents describe only the most recent grouping.
     */
    private static HashMap<String, List<EpisodeModel>> episodeModelHashMap;
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
    public static List<CategoryModel> series_categories_filter = new ArrayList<>();
    /**
     * Default Realm opened in onCreate. Every static query helper reads through it, so they can
     * run only after onCreate, and only on the thread that opened it, as Realm instances are bound
     * to their thread.
     */
    private static Realm realm;
    /**
     * Set to the running application in onCreate; getAppResources dereferences it without a null
     * check.
     */
    public static MyApp instance;
    public static FirstServer firstServer = FirstServer.first;

    /**
     * In-memory M3U parse results, one list per media kind; the setters swap in the caller's list
     * as it is.
     */
    private List<M3UItem> m3UChannelsItems = new ArrayList<>();
    private List<M3UItem> m3UVideosItems = new ArrayList<>();
    private List<M3UItem> m3USeriesItems = new ArrayList<>();

    private File downloadDirectory;
    private Cache downloadCache;

    protected String userAgent;

    /**
     * Media kind codes, with -1 meaning no kind.
     */
    public static final int NO_MEDIA_TYPE = -1;
    public static final int CHANNEL_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    public static final int SERIES_TYPE = 2;

    private static final String DOWNLOAD_ACTION_FILE = "actions";
    private static final String DOWNLOAD_TRACKER_ACTION_FILE = "tracked_actions";
    private static final int MAX_SIMULTANEOUS_DOWNLOADS = 2;
    public static File getExternalDir(Context context) {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }
    public static File getDefaultAssetsPath(Context context) {
        // The external root is used when it is mounted or cannot be removed; otherwise the app's
        // internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable()) {
            return getExternalDir(context);
        } else {
            return context.getFilesDir();
        }
    }

    /**
     * Before Gingerbread the storage is treated as removable, which leaves getDefaultAssetsPath
     * relying on the mounted check alone.
     */
    public static boolean isExternalStorageRemovable() {

            if (Utils.isGingerbreadOrLater()) {
                return Environment.isExternalStorageRemovable();
            }
        return true;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that helpers reached through getInstance during the rest of startup
        // get this object rather than a new one.
        instance = this;
        getScreenSize();
        getTimeZone();
        iptvclient = Iptvclient.newApiClient();
        // Fresco needs initialising before any of its image views are inflated.
        Fresco.initialize(this);

        // Initialize Realm (just once per application)
        Realm.init(this);
        // A changed schema deletes the stored database instead of migrating it, so all cached
        // content is lost and has to be reloaded. Writes are also allowed on the UI thread.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("Otoo.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();

        Realm.setDefaultConfiguration(realmConfiguration);
        // The instance opened here on the main thread is the one shared by every static query
        // below.
        realm = Realm.getDefaultInstance();

        // Shared by both HTTP data source factories further down.
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
    }

    public boolean useExtensionRenderers() {
        return false;
    }

    /**
     * Needs an exact match on both the series and the season name. The live results are copied
     * into a plain ArrayList before returning.
     */
    public static List<EpisodeModel> getEpisodesBySeason(String series_name, String season_name) {

        RealmResults<EpisodeModel> results =
                realm.where(EpisodeModel.class).equalTo("series_name", series_name).equalTo("season_name", season_name).findAll();
        return new ArrayList<>(results);

    }

    /**
     * Routes the favourite and recent pseudo-categories to their own queries. Any other category
     * is filtered by category_name for M3U sources or by category_id otherwise, then sorted by the
     * stored series order: 0 newest last_modified first, 1 by num, 2 highest rating first, 3 name
     * A to Z, 4 name Z to A. Any other order value yields an empty list.
     */
    public static List<SeriesModel> getSeriesByCategory(CategoryModel categoryModel) {

        // The order is read before the favourite check but is used only in the plain-category
        // branch.
        preferenceHelper = new PreferenceHelper(getInstance());
        int order = preferenceHelper.getSharedPreferenceSeriesOrder();


        if (categoryModel.getId().equals(Constants.fav_id)) {
            return getFavSeries();
        } else if (categoryModel.getId().equals(Constants.recent_id)) {
            return getRecentSeries();
        } else {
            String cat_name = null;
            String cat_id = null;
            String name_key = "";
            if (preferenceHelper.getSharedPreferenceISM3U()) {
                cat_name = categoryModel.getName();
                // An M3U category name may carry a prefix joined by this marker; only the piece
                // after the first marker is matched, so "Live!@#%Drama" becomes "Drama".
                if (cat_name.contains("!@#%")) {
                    String split[] = cat_name.split("!@#%");
                    cat_name = split[1];
                }
                name_key = "category_name";
            } else {
                cat_id = categoryModel.getId();
                name_key = "category_id";
            }
            // Only one of cat_id and cat_name is non-null, so each query's ternary passes
            // whichever value matches the field in name_key.
            RealmResults<SeriesModel> results;
            switch (order) {
                default:
                    results = null;
                    break;
                case 0:
                    results =
                            realm.where(SeriesModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("last_modified", Sort.DESCENDING).findAll();
                    break;
                case 1:
                    results =
                            realm.where(SeriesModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("num").findAll();
                    break;
                case 2:
                    results =
                            realm.where(SeriesModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("rating", Sort.DESCENDING).findAll();
                    break;
                case 3:
                    results =
                            realm.where(SeriesModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("name").findAll();
                    break;
                case 4:
                    results =
                            realm.where(SeriesModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("name", Sort.DESCENDING).findAll();
                    break;
            }

            if (results == null) {
                return new ArrayList<>();
            }
            return new ArrayList<>(results);
        }
    }

    /**
     * Loads every episode stored under the series name, whatever its season, and hands them to the
     * season grouping.
     */
    public static List<SeasonModel> getSeasonBySeries(SeriesModel seriesModel) {
        RealmResults<EpisodeModel> results =
                realm.where(EpisodeModel.class).equalTo("series_name", seriesModel.getName()).findAll();
        List<EpisodeModel> episodeModels = new ArrayList<>(results);
        return getSeasonFromEpisodes(episodeModels);

    }

    /**
     * Buckets episodes by season name, then emits the seasons in TreeSet order. That order is
     * lexicographic, so "Season 10" comes before "Season 2". Each season takes its category name
     * from its first episode, and the episodes inside a season keep the order of the input list.
     */
    private static List<SeasonModel> getSeasonFromEpisodes(List<EpisodeModel> episodeModels) {
        episodeModelHashMap = new HashMap<>();
        for (EpisodeModel episodeModel : episodeModels) {
            MyApp.addEpisodeToSeason(episodeModel);
        }
        //Sort By Season
        Set<String> keys = episodeModelHashMap.keySet();
        // The HashMap keys have no order, so copying them into a TreeSet is what gives the seasons
        // a stable sorted order.
        TreeSet<String> sortedKeys = new TreeSet<>(keys);

        List<SeasonModel> seasonModels = new ArrayList<>();
        for (String seasonName : sortedKeys) {
            List<EpisodeModel> seasonEpisodes = episodeModelHashMap.get(seasonName);
            // Every bucket receives at least one episode when it is created, so this guard only
            // keeps empty or missing lists out.
            if (seasonEpisodes != null && seasonEpisodes.size() > 0) {
                SeasonModel season = new SeasonModel();
                season.setName(seasonName);
                season.setCategory_name(seasonEpisodes.get(0).getCategory_name());
                season.setEpisodeModels(seasonEpisodes);
                seasonModels.add(season);
            }
        }
        return seasonModels;
    }

    /**
     * Appends the episode to its season's bucket and creates the bucket the first time a season
     * name is seen. Putting an existing list back maps the key to the same object, so nothing is
     * lost.
     */
    private static void addEpisodeToSeason(EpisodeModel episodeModel) {
        String season_name = episodeModel.getSeason_name();
        List<EpisodeModel> episodes = episodeModelHashMap.get(season_name);
        if (episodes == null) {
            episodes = new ArrayList<>();
        }
        episodes.add(episodeModel);
        episodeModelHashMap.put(season_name, episodes);
    }

    /**
     * Favourite series use their own mapping of the series order: 0 by num, 1 by last_modified
     * oldest first, 2 by rating lowest first, 3 name A to Z, 4 name Z to A.
     */
    public static List<SeriesModel> getFavSeries() {

        PreferenceHelper helper = new PreferenceHelper(getInstance());
        int order = helper.getSharedPreferenceSeriesOrder();
        RealmResults<SeriesModel> results;
        switch (order) {
            default:
                results = null;
                break;
            case 1:
                results =
                        realm.where(SeriesModel.class).equalTo("is_favorite", true).sort("last_modified").findAll();
                break;
            case 0:
                results =
                        realm.where(SeriesModel.class).equalTo("is_favorite", true).sort("num").findAll();
                break;
            case 2:
                results =
                        realm.where(SeriesModel.class).equalTo("is_favorite", true).sort("rating").findAll();
                break;
            case 3:
                results =
                        realm.where(SeriesModel.class).equalTo("is_favorite", true).sort("name").findAll();
                break;
            case 4:
                results =
                        realm.where(SeriesModel.class).equalTo("is_favorite", true).sort("name", Sort.DESCENDING).findAll();
                break;
        }

        return new ArrayList<>(results);
    }

    /**
     * Same order mapping as getFavSeries, applied to series flagged is_recent. An unrecognised
     * order gives an empty list.
     */
    public static List<SeriesModel> getRecentSeries() {
        PreferenceHelper helper = new PreferenceHelper(getInstance());
        int order = helper.getSharedPreferenceSeriesOrder();
        RealmResults<SeriesModel> results;
        switch (order) {
            default:
                results = null;
                break;
            case 1:
                results =
                        realm.where(SeriesModel.class).equalTo("is_recent", true).sort("last_modified").findAll();
                break;
            case 0:
                results =
                        realm.where(SeriesModel.class).equalTo("is_recent", true).sort("num").findAll();
                break;
            case 2:
                results =
                        realm.where(SeriesModel.class).equalTo("is_recent", true).sort("rating").findAll();
                break;
            case 3:
                results =
                        realm.where(SeriesModel.class).equalTo("is_recent", true).sort("name").findAll();
                break;
            case 4:
                results =
                        realm.where(SeriesModel.class).equalTo("is_recent", true).sort("name", Sort.DESCENDING).findAll();
                break;
        }

        if (results != null) {
            return new ArrayList<>(results);
        }
        return new ArrayList<>();
    }

    /**
     * Same routing as getSeriesByCategory, but it reads the VOD order preference. For order 0 the
     * category results are sorted by added, newest first.
     */
    public static List<MovieModel> getMovieByCategory(CategoryModel categoryModel) {

        preferenceHelper = new PreferenceHelper(getInstance());
        int order = preferenceHelper.getSharedPreferenceVodOrder();


        if (categoryModel.getId().equals(Constants.fav_id)) {
            return getFavMovies();
        } else if (categoryModel.getId().equals(Constants.recent_id)) {
            return getRecentMovies();
        } else {
            RealmResults<MovieModel> results = null;
            String cat_name = null;
            String cat_id = null;
            String name_key = "";
            if (preferenceHelper.getSharedPreferenceISM3U()) {
                cat_name = categoryModel.getName();
                if (cat_name.contains("!@#%")) {
                    String split[] = cat_name.split("!@#%");
                    cat_name = split[1];
                }
                name_key = "category_name";
                // In this branch cat_id is still null, so every query below matches on cat_name.
                switch (order) {
                    case 0:
                        results =
                                realm.where(MovieModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("added", Sort.DESCENDING).findAll();
                        break;
                    case 1:
                        results =
                                realm.where(MovieModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("num").findAll();
                        break;
                    case 2:
                        results =
                                realm.where(MovieModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("rating", Sort.DESCENDING).findAll();
                        break;
                    case 3:
                        results =
                                realm.where(MovieModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("name").findAll();
                        break;
                    case 4:
                        results =
                                realm.where(MovieModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("name", Sort.DESCENDING).findAll();
                        break;
                }


            } else {
                cat_id = categoryModel.getId();
                name_key = "category_id";
                // Here cat_id is set, so the ternary in each query matches on the category id.
                switch (order) {
                    case 0:
                        results =
                                realm.where(MovieModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("added", Sort.DESCENDING).findAll();
                        break;
                    case 1:
                        results =
                                realm.where(MovieModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("num").findAll();
                        break;
                    case 2:
                        results =
                                realm.where(MovieModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("rating", Sort.DESCENDING).findAll();
                        break;
                    case 3:
                        results =
                                realm.where(MovieModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("name").findAll();
                        break;
                    case 4:
                        results =
                                realm.where(MovieModel.class).equalTo(name_key, cat_id != null ? cat_id : cat_name).sort("name", Sort.DESCENDING).findAll();
                        break;
                }


            }


            return new ArrayList<>(results);
        }
    }

    /**
     * Favourite movies map the VOD order differently from category listings: 0 by num, 1 by added
     * oldest first, 2 by rating lowest first, 3 name A to Z, 4 name Z to A.
     */
    public static List<MovieModel> getFavMovies() {
        PreferenceHelper helper = new PreferenceHelper(getInstance());
        int order = helper.getSharedPreferenceVodOrder();
        RealmResults<MovieModel> results;

        switch (order) {
            case 0:
                results =
                        realm.where(MovieModel.class).equalTo("is_favorite", true).sort("num").findAll();
                break;
            case 1:
                results =
                        realm.where(MovieModel.class).equalTo("is_favorite", true).sort("added").findAll();
                break;
            case 2:
                results =
                        realm.where(MovieModel.class).equalTo("is_favorite", true).sort("rating").findAll();
                break;
            case 3:
                results =
                        realm.where(MovieModel.class).equalTo("is_favorite", true).sort("name").findAll();
                break;
            case 4:
                results =
                        realm.where(MovieModel.class).equalTo("is_favorite", true).sort("name", Sort.DESCENDING).findAll();
                break;
            default:
                results = null;
                break;
        }


        return new ArrayList<>(results);
    }

    /**
     * Same mapping as getFavMovies, applied to movies flagged is_recent. An unrecognised order
     * returns an empty list instead of querying.
     */
    public static List<MovieModel> getRecentMovies() {
        PreferenceHelper helper = new PreferenceHelper(getInstance());
        int order = helper.getSharedPreferenceVodOrder();
        RealmResults<MovieModel> results;

        switch (order) {
            case 0:
                results =
                        realm.where(MovieModel.class).equalTo("is_recent", true).sort("num").findAll();
                break;
            case 1:
                results =
                        realm.where(MovieModel.class).equalTo("is_recent", true).sort("added").findAll();
                break;
            case 2:
                results =
                        realm.where(MovieModel.class).equalTo("is_recent", true).sort("rating").findAll();
                break;
            case 3:
                results =
                        realm.where(MovieModel.class).equalTo("is_recent", true).sort("name").findAll();
                break;
            case 4:
                results =
                        realm.where(MovieModel.class).equalTo("is_recent", true).sort("name", Sort.DESCENDING).findAll();
                break;
            default:
                results = null;
                break;
        }

        if (results != null) {
            return new ArrayList<>(results);
        }
        return new ArrayList<>();
    }

    /**
     * Channels ignore the order preferences. The recent id is compared without regard to case,
     * while the favourite id must match exactly. The non-M3U path also requires stream_type
     * "live", so other stream types stored under the same category id are left out.
     */
    public static List<EPGChannel> getChannelByCategory(CategoryModel categoryModel) {

        preferenceHelper = new PreferenceHelper(getInstance());

        if (categoryModel.getId().equals(Constants.fav_id)) {
            return getFavChannels();
        } else if (categoryModel.getId().equalsIgnoreCase(Constants.recent_id)) {
            return getRecentChannels();
        } else {
            RealmResults<EPGChannel> results;
            if (preferenceHelper.getSharedPreferenceISM3U()) {
                String cat_name = categoryModel.getName();
                // The same marker split used for movies and series: "News!@#%Local" is matched as
                // "Local".
                if (cat_name.contains("!@#%")) {
                    String split[] = cat_name.split("!@#%");
                    cat_name = split[1];
                }
                results =
                        realm.where(EPGChannel.class).equalTo("category_name", cat_name).findAll();
            } else {
                String cat_id = categoryModel.getId();
                results =
                        realm.where(EPGChannel.class).equalTo("category_id", cat_id).equalTo("stream_type", "live").findAll();
            }


            return new ArrayList<>(results);
        }
    }

    /**
     * Unsorted, so channels come back in Realm's stored order.
     */
    public static List<EPGChannel> getFavChannels() {

        RealmResults<EPGChannel> results =
                realm.where(EPGChannel.class).equalTo("is_favorite", true).findAll();
        return new ArrayList<>(results);
    }

    /**
     * Sorted by recent_pos with the highest value first; positions 3, 7 and 5 come back as 7, 5,
     * 3.
     */
    public static List<EPGChannel> getRecentChannels() {

        RealmResults<EPGChannel> results =
                realm.where(EPGChannel.class).equalTo("is_recent", true).findAll().sort("recent_pos", Sort.DESCENDING);
        return new ArrayList<>(results);
    }

    /**
     * Returns the held list itself, so a caller's changes to it are seen by every later caller.
     */
    public List<M3UItem> getM3UChannelsItems() {
        return m3UChannelsItems;
    }

    public void setM3UChannelsItems(List<M3UItem> m3UChannelsItems) {
        this.m3UChannelsItems = m3UChannelsItems;
    }

    public List<M3UItem> getM3UVideosItems() {
        return m3UVideosItems;
    }

    public void setM3UVideosItems(List<M3UItem> m3UVideosItems) {
        this.m3UVideosItems = m3UVideosItems;
    }

    public List<M3UItem> getM3USeriesItems() {
        return m3USeriesItems;
    }

    public void setM3USeriesItems(List<M3UItem> m3USeriesItems) {
        this.m3USeriesItems = m3USeriesItems;
    }

    /**
     * Stored through PreferenceHelper rather than in a field; getM3uDate reads the same preference
     * back.
     */
    public void setM3uDate(String last_updated) {
        PreferenceHelper helper = new PreferenceHelper(this);
        helper.setSharedPreferenceLastM3uDate(last_updated);
    }

    public String getM3uDate() {
        PreferenceHelper helper = new PreferenceHelper(this);
        return helper.getSharedPreferenceLastM3uDate();
    }

    public ApiClient getIptvclient() {
        return iptvclient;
    }

    /**
     * After onCreate this returns the running application. Before that it creates a MyApp through
     * its constructor and keeps it as the instance.
     */
    public static MyApp getInstance() {
        if (instance == null) {
            instance = new MyApp();
        }

        return instance;
    }

    /**
     * Reads instance directly, so it relies on onCreate or getInstance having set it.
     */
    public static Resources getAppResources() {

        return instance.getResources();
    }

    /**
     * Whole movie table, unsorted, copied into a plain ArrayList.
     */
    public static List<MovieModel> getAllMovies() {

        RealmResults<MovieModel> results =
                realm.where(MovieModel.class).findAll();
        return new ArrayList<>(results);
    }

    /**
     * Every stored channel regardless of stream type or category, unsorted.
     */
    public static List<EPGChannel> getAllChannels() {

        RealmResults<EPGChannel> results =
                realm.where(EPGChannel.class).findAll();
        return new ArrayList<>(results);
    }

    /**
     * Every stored series, unsorted; no season grouping is applied.
     */
    public static List<SeriesModel> getAllSeries() {

        RealmResults<SeriesModel> seriesResults =
                realm.where(SeriesModel.class).findAll();
        return new ArrayList<>(seriesResults);
    }

    /**
     * Returns a read-only {@link CacheDataSourceFactory} over the given {@link Cache}.
     */
    private static CacheDataSourceFactory buildReadOnlyCacheDataSource(
            DefaultDataSourceFactory upstreamFactory, Cache cache) {
        // Cache reads go through a FileDataSource. The null sink factory means data fetched from
        // the upstream factory is never written into the cache.
        return new CacheDataSourceFactory(
                cache,
                upstreamFactory,
                new FileDataSourceFactory(),
                /* cacheWriteDataSinkFactory= */ null,
                2,
                null);
    }


    /**
     * Creates a single SimpleCache under the downloads subfolder on first use. The method is
     * synchronized so that two first calls cannot each build a cache over the same folder.
     * NoOpCacheEvictor never removes entries, so cached content stays until it is deleted
     * explicitly.
     */
    private synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    /**
     * Each call builds a new OkHttpClient with default settings; it sends the shared user agent
     * and reports transfers to the given listener.
     */
    public DataSource.Factory buildDataSourceFactory(TransferListener listener) {
        return new OkHttpDataSourceFactory(new OkHttpClient(), userAgent, listener);
    }

    /**
     * Same user agent and listener, but requests go through ExoPlayer's default HTTP factory
     * instead of OkHttp.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(TransferListener listener) {
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }

    /**
     * Prefers the app-specific external files directory and falls back to internal files when
     * getExternalFilesDir returns null, for example when external storage is unavailable. The
     * choice is made once and then kept.
     */
    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            downloadDirectory = getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = getFilesDir();
            }
        }
        return downloadDirectory;
    }

    /**
     * Looks up this package's own PackageInfo and stores its versionName in the static field.
     */
    public void loadVersion() {

        PackageInfo pInfo = null;

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version_name = pInfo.versionName;
    }

    /**
     * Replaces the calling thread's StrictMode policy with one that permits everything, so disk
     * and network work on that thread is no longer flagged.
     */
    public void versionCheck() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Stores the default display's pixel size with the larger side as the width; a portrait
     * reading of 1080 by 1920 is saved as width 1920 and height 1080.
     */
    private void getScreenSize() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        SCREEN_WIDTH = displayMetrics.widthPixels;
        SCREEN_HEIGHT = displayMetrics.heightPixels;
        if (SCREEN_WIDTH < SCREEN_HEIGHT) {
            int height = SCREEN_WIDTH;
            int width = SCREEN_HEIGHT;
            SCREEN_WIDTH = width;
            SCREEN_HEIGHT = height;
        }

    }

    private void getTimeZone() {

        // getOffset includes daylight saving at the current moment. Dividing its milliseconds by
        // 60000 gives minutes, so 19800000 ms becomes "330", and integer division truncates toward
        // zero for negative offsets.
        time_zone = String.valueOf((TimeZone.getDefault().getOffset(new Date().getTime()) / (60 * 1000)));

    }


}
