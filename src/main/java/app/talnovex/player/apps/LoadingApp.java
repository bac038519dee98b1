/*
 * Loads a provider's catalogue into the local Realm database and shared preferences, then reports
 * the outcome through doNextTask. goToLogin reads credentials from a playlist URL, logs in, and
 * walks a chain of category requests (VOD, live, series) and stream requests (live, VOD, series).
 * reloadM3UData downloads an M3U playlist, sorts its items into channels, movies and series, then
 * walks a second chain. That chain fetches channels, movies and episodes and rebuilds sorted
 * category lists. Each step starts the next, so the order is fixed. Both chains share is_edit, the
 * credentials and a day-stamped last-playlist date, which together decide whether cached Realm
 * rows are reused or replaced.
 */
package app.talnovex.player.apps;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.activity.net.FetchChannelsTask;
import app.talnovex.player.activity.net.FetchEpisodeTask;
import app.talnovex.player.activity.net.FetchM3uItemsTask;
import app.talnovex.player.activity.net.FetchVideosTask;
import app.talnovex.player.activity.net.NetworkTask;
import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.models.LoginResponse;
import app.talnovex.player.models.MovieModel;
import app.talnovex.player.models.SeriesModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.parser.M3UItem;
import app.talnovex.player.remote.RetroClass;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmResults;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

abstract public class LoadingApp extends BaseActivity {
    /**
     * Credentials parsed by goToLogin; every API call in the login chain sends them.
     */
    String user;
    String password;

    /**
     * Maps a grouping key to the category's display name. Each of the three grouping passes
     * rebuilds it from empty, so it holds only the current pass's categories.
     */
    private HashMap<String, String> categoryHashMap;
    /**
     * Series name to its episodes in input order, filled during one grouping pass.
     */
    private HashMap<String, List<EpisodeModel>> episodeModelHashMap;
    /**
     * The last task of each kind is kept so that starting a new fetch can abort one that has not
     * completed.
     */
    private NetworkTask<Void, Void, List<M3UItem>> fetchM3uItemsTask;
    private NetworkTask<Void, Void, List<EPGChannel>> fetchChannelsTask;
    private NetworkTask<Void, Void, List<EpisodeModel>> fetchEpisodesTask;
    private NetworkTask<Void, Void, List<MovieModel>> fetchVideosTask;

    PreferenceHelper preferenceHelper;
    /**
     * Day-level format whose output is compared with the stored last-playlist date. Cached rows
     * are therefore refetched at most once per calendar day, unless is_edit is set or the table is
     * empty.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Opened in onCreate and read by every load step, so the steps need onCreate to have run
     * first.
     */
    Realm realm;
    /**
     * Set when the playlist URL differs from the stored one; it forces every step to refetch and
     * replace stored rows. Nothing in this class sets it back to false, so once set it stays on
     * for this activity object.
     */
    boolean is_edit = false;
    WordModels wordModels;

    /**
     * Read once when the activity object is built; prepareData hands the sorted M3U item lists to
     * it.
     */
    private MyApp app = MyApp.getInstance();
    /**
     * Static, so the flag is shared by every LoadingApp instance and accessed through the
     * synchronized class-level accessors. Only reloadM3UData checks it, and the M3U listeners
     * clear it.
     */
    static boolean busy;

    public synchronized static boolean isBusy() {
        return busy;
    }

    public synchronized static void setBusy(boolean busy) {
        LoadingApp.busy = busy;
    }

    /**
     * Entry point for the login path. The user name must be the value of the first query parameter
     * and the password the second, in that order: for username=a&password=b&type=m3u, user is a
     * and password is b. A URL with no query, or a parameter without an equals sign, throws inside
     * the try and shows the add-correct alert instead of logging in.
     */
    public void goToLogin(String url, WordModels wordModels) {
        preferenceHelper = new PreferenceHelper(this);
        try {
            this.wordModels = wordModels;
            URL aURL = new URL(url);
            // Only protocol and authority are kept, so path and query are dropped while a port
            // such as 8080 stays in the base used for every API call.
            MyApp.instance.getIptvclient().setUrl(aURL.getProtocol() + "://" + aURL.getAuthority());
            preferenceHelper.setSharedPreferenceServerUrl(aURL.getProtocol() + "://" + aURL.getAuthority());
            String[] params = aURL.getQuery().split("&");
            // Values are taken as written, with no URL decoding, and an equals sign inside a value
            // cuts it short: password=a=b yields a.
            user = params[0].split("=")[1];
            password = params[1].split("=")[1];
            // The comparison ignores case, so a URL differing only in letter case counts as the
            // same playlist and keeps the cached data.
            if (!preferenceHelper.getSharedPreferenceM3U().equalsIgnoreCase(url)) {
                is_edit = true;
                // A new playlist wipes every object in the Realm, not one model, before is_edit
                // forces all steps to refetch.
                realm.executeTransaction(realm -> realm.deleteAll());
                preferenceHelper.setSharedPreferenceM3U(url);

            }
            authentication();
        } catch (Exception e) {
            e.printStackTrace();
            // Posted through runOnUiThread so the toast is shown on the UI thread whichever thread
            // called goToLogin.
            runOnUiThread(() -> showAddCorrectAlert(wordModels));
        }
    }

    // Static entry point used by the shared runnable AlertOrResizeTask.
    public static void runShowAddCorrectAlert(LoadingApp activity, WordModels wordModels) {
        // Calls the private alert directly and does not switch threads, unlike the catch in
        // goToLogin.
        activity.showAddCorrectAlert(wordModels);
    }

    private void showAddCorrectAlert(WordModels wordModels) {
        Toasty.error(this, wordModels.getAdd_correct_alert(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs in with the parsed credentials; an active account starts the chain at getVodCategory,
     * and every other outcome ends in doNextTask(false).
     */
    private void authentication() {
        try {
            Call<LoginResponse> call = RetroClass.getAPIService(preferenceHelper.getSharedPreferenceServerUrl()).authentication(user, password);
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(@NotNull Call<LoginResponse> call, @NotNull Response<LoginResponse> response) {
                    // Credentials are saved before the status check, so they are stored even when
                    // the body is empty or the account is inactive.
                    preferenceHelper.setSharedPreferenceUsername(user);
                    preferenceHelper.setSharedPreferencePassword(password);
                    if (response.body() != null && response.body().getUser_info() != null) {
                        try {
                            if (response.body().getUser_info().getStatus().equalsIgnoreCase("Active")) {
                                preferenceHelper.setSharedPreferenceLoginInfo(response.body().getUser_info());
                                Constants.setServerTimeZone(response.body().getServerModel().getTimezone());
                                Constants.setTimeFormatZone();
                                Constants.setServerTimeOffset(response.body().getServerModel().getTimestamp_now(), response.body().getServerModel().getTime_now());
                                getVodCategory();
                            } else {
                                // Throwing routes an inactive status into the same catch as any
                                // other failure in this block, such as a missing status or server
                                // model. All of them show the account-expired message and report
                                // false.
                                throw new Exception("error");
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), wordModels.getAccount_expired(), Toast.LENGTH_LONG).show();
                            doNextTask(false);
                        }
                    } else {
                        doNextTask(false);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<LoginResponse> call, @NotNull Throwable t) {
                    doNextTask(false);
                }
            });
        } catch (Exception e) {
            doNextTask(false);
        }
    }

    /**
     * Hook called at the end of every load path. The argument is false on a failed login, a failed fetch or an
     * empty M3U. Subclasses override this; the base only logs.
     */
    public void doNextTask(boolean result) {
        // On the login path this receives true whenever the account is active, even when category
        // or stream downloads fail; false comes only from the login step there.
        Log.e("result", result + "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened here, before any load method can use it.
        realm = Realm.getDefaultInstance();
    }

    private void fetchM3UItems(String m3uUrl) {
        // Only one M3U download runs per activity: an unfinished earlier one is aborted first.
        if (fetchM3uItemsTask != null && !fetchM3uItemsTask.isComplete()) {
            fetchM3uItemsTask.abort();
        }

        fetchM3uItemsTask = new FetchM3uItemsTask(m3uUrl, null);
        fetchM3uItemsTask.setOnCompleteListener(value -> {
            List<M3UItem> m3UItemsList = (List<M3UItem>) value;
            // An empty playlist is treated as wrong credentials: a toast and doNextTask(false),
            // with nothing stored.
            if (m3UItemsList.size() == 0) {
                runOnUiThread(() -> {
                    String user_incorrect;
                    try {
                        // A failed lookup on wordModels falls back to an empty message, so the
                        // toast and doNextTask still run.
                        user_incorrect = wordModels.getUser_incorrect();
                    } catch (Exception e) {
                        user_incorrect = "";
                        e.printStackTrace();
                    }
                    Toasty.error(getApplicationContext(), user_incorrect, Toast.LENGTH_SHORT, true).show();
                    doNextTask(false);
                });
            } else {
                prepareData(m3UItemsList);
                getChannelModels();
            }
            // Cleared once this listener's own work returns, on both branches, which lets the next
            // reloadM3UData call through.
            setBusy(false);
        });
        // A generic error and a missing network both end the same way as an empty playlist.
        fetchM3uItemsTask.setOnGenericExceptionListener(value -> {
            runOnUiThread(() -> {
                String user_incorrect;
                try {
                    user_incorrect = wordModels.getUser_incorrect();
                } catch (Exception e) {
                    user_incorrect = "";
                    e.printStackTrace();
                }
                Toasty.error(getApplicationContext(), user_incorrect, Toast.LENGTH_SHORT, true).show();
                doNextTask(false);
            });
            setBusy(false);
        });
        fetchM3uItemsTask.setOnNetworkUnavailableListener(value -> {
            runOnUiThread(() -> {
                String user_incorrect;
                try {
                    user_incorrect = wordModels.getUser_incorrect();
                } catch (Exception e) {
                    user_incorrect = "";
                    e.printStackTrace();
                }
                Toasty.error(getApplicationContext(), user_incorrect, Toast.LENGTH_SHORT, true).show();
                doNextTask(false);
            });
            setBusy(false);
        });
        fetchM3uItemsTask.execute();
    }

    /**
     * Entry point for the M3U path. While the busy flag is held, the call is dropped without
     * calling doNextTask, so the caller gets no result for it.
     */
    public void reloadM3UData(String m3ULink, WordModels wordModels) {
        preferenceHelper = new PreferenceHelper(this);
        this.wordModels = wordModels;
        if (!isBusy()) {
            setBusy(true);
            // Unlike goToLogin, a changed URL here only sets is_edit; the Realm is not wiped, and
            // later steps replace each table they refetch.
            if (!preferenceHelper.getSharedPreferenceM3U().equalsIgnoreCase(m3ULink)) {
                is_edit = true;
                preferenceHelper.setSharedPreferenceM3U(m3ULink);
            }
            fetchM3UItems(m3ULink);
        }
    }

    /**
     * Splits the playlist into three lists by getMediaType and replaces the app's stored lists
     * with them; items without a stream URL are dropped.
     */
    private void prepareData(List<M3UItem> m3UItemList) {
        List<M3UItem> tempChannelList = new ArrayList<>();
        List<M3UItem> tempVideoList = new ArrayList<>();
        List<M3UItem> tempSeriesList = new ArrayList<>();

        int mediaType;
        for (M3UItem item : m3UItemList) {
            mediaType = getMediaType(item);
            if (mediaType != MyApp.NO_MEDIA_TYPE) {
                if (mediaType == MyApp.CHANNEL_TYPE) {
                    tempChannelList.add(item);
                } else if (mediaType == MyApp.VIDEO_TYPE) {
                    tempVideoList.add(item);
                } else {
                    // getMediaType returns only four constants, so the series type is the only one
                    // that reaches this branch.
                    tempSeriesList.add(item);
                }
            }
        }

        app.setM3UChannelsItems(tempChannelList);
        app.setM3UVideosItems(tempVideoList);
        app.setM3USeriesItems(tempSeriesList);
    }

    // -1: no stream URL, 0: live channel, 1: movie, 2: series
    private int getMediaType(M3UItem m3UItem) {
        String streamURL = m3UItem.getStreamURL();
        if (streamURL != null && streamURL.length() > 0) {
            // Video patterns are tested first, so a URL holding both movie/ and series/ counts as
            // a movie. A path like /series/u/p/7.mkv is a series, and any other URL, such as
            // /live/u/p/7.ts, is a live channel.
            if (streamURL.contains("movie/") || streamURL.contains("=movie") || streamURL.contains("==movie") || streamURL.contains("vod/") || streamURL.contains("video/")) {
                return MyApp.VIDEO_TYPE;
            } else if (streamURL.contains("series/")) {
                return MyApp.SERIES_TYPE;
            } else return MyApp.CHANNEL_TYPE;
        } else return MyApp.NO_MEDIA_TYPE;
    }

    /**
     * Starts the M3U chain: channels, movies, then episodes, each followed by its grouping pass,
     * ending in getSeriesCategoryModels.
     */
    private void getChannelModels() {
        RealmResults results = realm.where(EPGChannel.class).findAll();
        // Refetches when the playlist changed, nothing is cached, or the stored date is not today;
        // otherwise the cached rows are grouped without a download.
        if (is_edit || results.size() == 0 || !(simpleDateFormat.format(new Date()).equals(preferenceHelper.getSharedPreferenceLastPlaylistDate()))) {
            if (fetchChannelsTask != null && !fetchChannelsTask.isComplete()) {
                fetchChannelsTask.abort();
            }
            fetchChannelsTask = new FetchChannelsTask();
            fetchChannelsTask.setOnCompleteListener(value -> {
                List<EPGChannel> epgChannels = (List<EPGChannel>) value;
                // results was queried before the download. Rows are replaced only when the
                // playlist changed or the count differs: with 120 stored, 125 received replaces
                // them, while 120 received keeps the old rows.
                if (is_edit || results.size() != epgChannels.size()) {
                    realm.executeTransaction(transactionRealm -> realm.where(EPGChannel.class).findAll().deleteAllFromRealm());
                    realm.executeTransaction(transactionRealm -> realm.insertOrUpdate(epgChannels));
                }
                // Grouping uses the downloaded list whether or not it was written.
                getLiveCategoryModels(epgChannels);
            });
            fetchChannelsTask.setOnGenericExceptionListener(value -> {
                // A failure stops the chain here: busy is cleared, doNextTask(false) is called,
                // and the later steps do not run.
                runOnUiThread(() -> Toasty.error(getApplicationContext(), wordModels.getNetwork_error(), Toast.LENGTH_SHORT, true).show());
                setBusy(false);
                doNextTask(false);
            });
            fetchChannelsTask.execute();

        } else getLiveCategoryModels(new ArrayList<>(results));
    }

    private void getEpisodeModels() {
        RealmResults results = realm.where(EpisodeModel.class).findAll();
        if (is_edit || results.size() == 0 || !(simpleDateFormat.format(new Date()).equals(preferenceHelper.getSharedPreferenceLastPlaylistDate()))) {
            if (fetchEpisodesTask != null && !fetchEpisodesTask.isComplete()) {
                fetchEpisodesTask.abort();
            }

            fetchEpisodesTask = new FetchEpisodeTask();
            fetchEpisodesTask.setOnCompleteListener(value -> {
                List<EpisodeModel> episodeModels = (List<EpisodeModel>) value;
                if (is_edit || results.size() != episodeModels.size()) {
                    // Episodes and series are cleared together because series rows are derived
                    // from episodes. is_edit is then set so that getSeriesFromEpisodes writes the
                    // rebuilt series back.
                    realm.executeTransaction(realm -> {
                        realm.where(EpisodeModel.class).findAll().deleteAllFromRealm();
                        realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
                    });
                    realm.executeTransaction(transactionRealm -> realm.insertOrUpdate(episodeModels));
                    is_edit = true;
                }
                getSeriesFromEpisodes(episodeModels);
            });
            fetchEpisodesTask.setOnGenericExceptionListener(value -> {
                runOnUiThread(() -> Toasty.error(getApplicationContext(), wordModels.getNetwork_error(), Toast.LENGTH_SHORT, true).show());
                setBusy(false);
                doNextTask(false);
            });
            fetchEpisodesTask.execute();

        } else getSeriesFromEpisodes(new ArrayList<>(results));
    }

    /**
     * Same refresh and replace rules as getChannelModels, for movies; its grouping pass continues
     * to getEpisodeModels.
     */
    private void getMovieModels() {
        RealmResults results = realm.where(MovieModel.class).findAll();
        if (is_edit || results.size() == 0 || !(simpleDateFormat.format(new Date()).equals(preferenceHelper.getSharedPreferenceLastPlaylistDate()))) {
            if (fetchVideosTask != null && !fetchVideosTask.isComplete()) {
                fetchVideosTask.abort();
            }
            fetchVideosTask = new FetchVideosTask();
            fetchVideosTask.setOnCompleteListener(value -> {
                List<MovieModel> movieModels = (List<MovieModel>) value;
                if (is_edit || results.size() != movieModels.size()) {
                    realm.executeTransaction(transactionRealm -> realm.where(MovieModel.class).findAll().deleteAllFromRealm());
                    realm.executeTransaction(transactionRealm -> realm.insertOrUpdate(movieModels));
                }
                getMovieCategoryModels(movieModels);
            });
            fetchVideosTask.setOnGenericExceptionListener(value -> {
                runOnUiThread(() -> Toasty.error(getApplicationContext(), wordModels.getNetwork_error(), Toast.LENGTH_SHORT, true).show());
                setBusy(false);
                doNextTask(false);
            });
            fetchVideosTask.execute();

        } else getMovieCategoryModels(new ArrayList<>(results));
    }

    /**
     * First step after an active login: VOD, live and series categories, then live, VOD and series
     * streams.
     */
    private void getVodCategory() {
        try {
            Call<List<CategoryModel>> call = RetroClass.getAPIService(preferenceHelper.getSharedPreferenceServerUrl()).get_vod_categories(user, password);
            call.enqueue(new Callback<List<CategoryModel>>() {
                @Override
                public void onResponse(@NotNull Call<List<CategoryModel>> call, @NotNull Response<List<CategoryModel>> response) {
                    List<CategoryModel> tempList = response.body();
                    // A null body still yields a list of just Favorites and Recently Viewed, so
                    // the stored categories are replaced even when the server sends nothing.
                    if (tempList == null) tempList = new ArrayList<>();
                    // Favorites first and Recently Viewed last, around the server's categories,
                    // as on the M3U path.
                    tempList.add(0, new CategoryModel(Constants.fav_id, Constants.Favorites));
                    tempList.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
                    preferenceHelper.setSharedVodCategory(tempList);
                    // Any category whose lower-cased name contains adult or xxx sets the VOD adult
                    // id; when several match, the last in list order wins.
                    for (CategoryModel model : tempList) {
                        String s = model.getName().toLowerCase();
                        if (s.contains("adult") || s.contains("xxx")) {
                            Constants.xxx_vod_category_id = model.getId();
                        }
                    }
                }

                @Override
                public void onFailure(@NotNull Call<List<CategoryModel>> call, @NotNull Throwable t) {
                }
            });
        } catch (Exception e) {
        }
        // Called right after enqueueing rather than from the callback. The three category requests
        // therefore run alongside the stream chain, and their results are stored whenever they
        // arrive. A failed category request is ignored and leaves the stored list unchanged.
        getLiveCategory();
    }

    private void getLiveCategory() {
        try {
            Call<List<CategoryModel>> call;
            call = RetroClass.getAPIService(preferenceHelper.getSharedPreferenceServerUrl()).get_live_categories(user, password);
            call.enqueue(new Callback<List<CategoryModel>>() {
                @Override
                public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {

                    List<CategoryModel> tempList = response.body();
                    if (tempList == null) {
                        tempList = new ArrayList<>();
                    }
                    tempList.add(0, new CategoryModel(Constants.fav_id, Constants.Favorites));
                    tempList.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
                    for (CategoryModel model : tempList) {
                        String s = model.getName().toLowerCase();
                        if (s.contains("adult") || s.contains("xxx")) {
                            // Same scan as for VOD, kept in a separate id for live categories.
                            Constants.xxx_category_id = model.getId();
                        }
                    }
                    preferenceHelper.setSharedLiveCategory(tempList);

                }

                @Override
                public void onFailure(Call<List<CategoryModel>> call, Throwable t) {

                }
            });
        } catch (Exception e) {
        }
        getSeriesCategory();
    }

    /**
     * Series categories get the Favorites and Recently Viewed entries but no adult scan.
     */
    private void getSeriesCategory() {
        try {
            Call<List<CategoryModel>> call;
            call = RetroClass.getAPIService(preferenceHelper.getSharedPreferenceServerUrl()).get_series_categories(user, password);
            call.enqueue(new Callback<List<CategoryModel>>() {
                @Override
                public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
                    List<CategoryModel> tempList = response.body();
                    if (tempList == null) {
                        tempList = new ArrayList<>();
                    }
                    tempList.add(0, new CategoryModel(Constants.fav_id, Constants.Favorites));
                    tempList.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
                    preferenceHelper.setSharedSeriesCategory(tempList);
                }

                @Override
                public void onFailure(Call<List<CategoryModel>> call, Throwable t) {

                }
            });
        } catch (Exception e) {
        }
        getLiveStreams();
    }

    /**
     * Stream steps are chained through callbacks. Each moves on after a response, a failure or an
     * exception, so a failed download skips only its own table. The replace rule matches
     * getChannelModels: changed playlist or different row count.
     */
    private void getLiveStreams() {
        RealmResults<EPGChannel> results = realm.where(EPGChannel.class).findAll();
        if (is_edit || results.size() == 0 || !(simpleDateFormat.format(new Date()).equals(preferenceHelper.getSharedPreferenceLastPlaylistDate()))) {
            Log.e("channel_insert", "New Insert");
            try {
                Call<List<EPGChannel>> call;
                call = RetroClass.getAPIService(preferenceHelper.getSharedPreferenceServerUrl()).get_live_streams(user, password);
                call.enqueue(new Callback<List<EPGChannel>>() {
                    @Override
                    public void onResponse(Call<List<EPGChannel>> call, Response<List<EPGChannel>> response) {
                        if (response.body() != null) {
                            if (is_edit || results.size() != response.body().size()) {
                                realm.executeTransaction(realm -> realm.where(EPGChannel.class).findAll().deleteAllFromRealm());
                                realm.executeTransaction(realm -> realm.insertOrUpdate(response.body()));
                            }
                        }
                        getVodStreams();
                    }

                    @Override
                    public void onFailure(Call<List<EPGChannel>> call, Throwable t) {
                        getVodStreams();
                    }
                });

            } catch (Exception e) {
                getVodStreams();
            }
        } else getVodStreams();
    }

    /**
     * Same rules as getLiveStreams, for movies; it is final, so subclasses cannot change this
     * step.
     */
    final void getVodStreams() {
        RealmResults results = realm.where(MovieModel.class).findAll();
        if (is_edit || results.size() == 0 || !(simpleDateFormat.format(new Date()).equals(preferenceHelper.getSharedPreferenceLastPlaylistDate()))) {
            try {
                Call<List<MovieModel>> call;
                call = RetroClass.getAPIService(preferenceHelper.getSharedPreferenceServerUrl()).get_vod_streams(user, password);
                call.enqueue(new Callback<List<MovieModel>>() {
                    @Override
                    public void onResponse(Call<List<MovieModel>> call, Response<List<MovieModel>> response) {
                        if (response.body() != null) {
                            if (is_edit || results.size() != response.body().size()) {
                                realm.executeTransaction(realm -> realm.where(MovieModel.class).findAll().deleteAllFromRealm());
                                realm.executeTransaction(realm -> realm.insertOrUpdate(response.body()));
                            }
                        }
                        getSeriesStreams();
                    }

                    @Override
                    public void onFailure(Call<List<MovieModel>> call, Throwable t) {
                        getSeriesStreams();
                    }
                });

            } catch (Exception e) {
                getSeriesStreams();
            }
        } else getSeriesStreams();
    }

    final void getSeriesStreams() {
        RealmResults results = realm.where(SeriesModel.class).findAll();
        // The else branch reports success without stamping the date, because reaching it means the
        // stored date already equals today.
        if (is_edit || results.size() == 0 || !(simpleDateFormat.format(new Date()).equals(preferenceHelper.getSharedPreferenceLastPlaylistDate()))) {
            try {
                Call<List<SeriesModel>> call;
                call = RetroClass.getAPIService(preferenceHelper.getSharedPreferenceServerUrl()).get_series(user, password);
                call.enqueue(new Callback<List<SeriesModel>>() {
                    @Override
                    public void onResponse(Call<List<SeriesModel>> call, Response<List<SeriesModel>> response) {
                        if (response.body() != null) {
                            if (is_edit || results.size() != response.body().size()) {
                                realm.executeTransaction(realm -> realm.where(SeriesModel.class).findAll().deleteAllFromRealm());
                                realm.executeTransaction(realm -> realm.insertOrUpdate(response.body()));
                            }
                        }
                        // The date is stamped even when the body is null or the request fails. A
                        // failed series download is therefore not retried the same day, unless
                        // is_edit is set or the series table is empty.
                        preferenceHelper.setSharedPreferenceLastPlaylistDate(simpleDateFormat.format(new Date()));
                        doNextTask(true);
                    }

                    @Override
                    public void onFailure(Call<List<SeriesModel>> call, Throwable t) {
                        preferenceHelper.setSharedPreferenceLastPlaylistDate(simpleDateFormat.format(new Date()));
                        doNextTask(true);
                    }
                });
            } catch (Exception e) {
                preferenceHelper.setSharedPreferenceLastPlaylistDate(simpleDateFormat.format(new Date()));
                doNextTask(true);
            }
        } else doNextTask(true);
    }

    //region Group EPGChannel Data By CATEGORY_NAME
    private void getLiveCategoryModels(List<EPGChannel> models) {
        // Builds the live category list: Favorites, one entry per distinct name in key order, then
        // Recently Viewed; then moves on to getMovieModels.
        categoryHashMap = new HashMap<>();
        for (EPGChannel channel : models) {
            addChannelToCategory(channel);
        }
        // Keys start with the creation time in milliseconds, so sorting orders categories by when
        // they were first seen, and by name within one millisecond. Each entry's name is the full
        // key, prefix included, and its id is its position: for 1000!@#%News and 1000!@#%Sports,
        // News gets id 0 and Sports id 1.
        Set<String> set = new TreeSet<>(categoryHashMap.keySet());
        List<CategoryModel> tempCategoryList = new ArrayList<>();
        tempCategoryList.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
        int i = 0;
        for (String s : set) {
            tempCategoryList.add(new CategoryModel(String.valueOf(i), s));
            i++;
        }
        tempCategoryList.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
        preferenceHelper.setSharedLiveCategory(tempCategoryList);
        getMovieModels();
    }

    private void addChannelToCategory(EPGChannel model) {
        // A name already seen, ignoring case, reuses its key, so Sports and sports share one entry
        // holding the latest spelling. For a new name the lookup returns null, which finds nothing
        // in this map, so a key is built from the current time and the name.
        String key = getKeyFromCategoryName(model.getCategory_name());
        if (categoryHashMap.get(key) == null) {
            //noinspection ConstantConditions
            key = new Date().getTime() + "!@#%" + model.getCategory_name();
        }
        categoryHashMap.put(key, model.getCategory_name());
    }
    //endregion

    //region Group MovieModel Data By CATEGORY_NAME
    private void getMovieCategoryModels(List<MovieModel> models) {
        // Same grouping as the live pass, over movies; the result replaces the stored VOD
        // categories before getEpisodeModels runs.
        categoryHashMap = new HashMap<>();
        for (MovieModel model : models) {
            addMovieToCategory(model);
        }
        Set<String> set = new TreeSet<>(categoryHashMap.keySet());
        List<CategoryModel> tempCategoryList = new ArrayList<>();
        tempCategoryList.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
        int i = 0;
        for (String s : set) {
            tempCategoryList.add(new CategoryModel(String.valueOf(i), s));
            i++;
        }
        tempCategoryList.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
        preferenceHelper.setSharedVodCategory(tempCategoryList);
        getEpisodeModels();
    }

    private void addMovieToCategory(MovieModel model) {
        // Same key reuse rule as addChannelToCategory.
        String key = getKeyFromCategoryName(model.getCategory_name());
        if (categoryHashMap.get(key) == null) {
            //noinspection ConstantConditions
            key = new Date().getTime() + "!@#%" + model.getCategory_name();
        }
        //noinspection ConstantConditions
        categoryHashMap.put(key, model.getCategory_name());
    }
    //endregion

    //region Group EpisodeModel Data By SERIES_NAME
    private void getSeriesFromEpisodes(List<EpisodeModel> models) {
        // Groups episodes by series name and makes one SeriesModel per series, taking category and
        // icon from that series' first episode in input order.
        episodeModelHashMap = new HashMap<>();
        for (EpisodeModel episodeModel : models) {
            addEpisodeToSeries(episodeModel);
        }
        // Series are ordered by case-sensitive natural string order, so uppercase initials sort
        // before lowercase ones.
        Set<String> set = new TreeSet<>(episodeModelHashMap.keySet());
        List<SeriesModel> seriesModels = new ArrayList<>();
        for (String s : set) {
            List<EpisodeModel> episodeModels = episodeModelHashMap.get(s);
            if (episodeModels != null && episodeModels.size() > 0) {
                SeriesModel seriesModel = new SeriesModel();
                seriesModel.setName(s);
                seriesModel.setCategory_name(episodeModels.get(0).getCategory_name());
                seriesModel.setStream_icon(episodeModels.get(0).getStream_icon());
                seriesModels.add(seriesModel);
            }
        }
        // Series rows are written only when the playlist changed or getEpisodeModels cleared them;
        // otherwise the built list is used only for grouping.
        if (is_edit) {
            realm.executeTransaction(transactionRealm -> realm.insertOrUpdate(seriesModels));
        }
        getSeriesCategoryModels(seriesModels);
    }

    private void addEpisodeToSeries(EpisodeModel model) {
        String key = model.getSeries_name();
        // Episodes keep input order inside each series; the put stores a newly created list and
        // re-stores an existing one unchanged.
        List<EpisodeModel> seriesEpisodes = episodeModelHashMap.get(key);
        if (seriesEpisodes == null) {
            seriesEpisodes = new ArrayList<>();
        }
        //noinspection ConstantConditions
        seriesEpisodes.add(model);
        episodeModelHashMap.put(key, seriesEpisodes);
    }
    //endregion

    //region Group SeriesModel Data By CATEGORY_NAME
    private void getSeriesCategoryModels(List<SeriesModel> models) {
        // Final M3U step: stores the series categories, stamps today's date and reports success.
        // The date is written only here on this path, so a chain that stops on an error leaves the
        // old date and refetches on the next call.
        categoryHashMap = new HashMap<>();
        for (SeriesModel seriesModel : models) {
            addSeriesToCategory(seriesModel);
        }
        Set<String> set = new TreeSet<>(categoryHashMap.keySet());
        List<CategoryModel> tempCategoryList = new ArrayList<>();
        tempCategoryList.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
        int i = 0;
        for (String s : set) {
            tempCategoryList.add(new CategoryModel(String.valueOf(i), s));
            i++;
        }
        tempCategoryList.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
        preferenceHelper.setSharedSeriesCategory(tempCategoryList);
        preferenceHelper.setSharedPreferenceLastPlaylistDate(simpleDateFormat.format(new Date()));
        doNextTask(true);
    }

    private void addSeriesToCategory(SeriesModel model) {
        // Same key reuse rule as addChannelToCategory.
        String key = getKeyFromCategoryName(model.getCategory_name());
        if (categoryHashMap.get(key) == null) {
            //noinspection ConstantConditions
            key = new Date().getTime() + "!@#%" + model.getCategory_name();
        }
        //noinspection ConstantConditions
        categoryHashMap.put(key, model.getCategory_name());
    }
    //endregion

    //region Category_Key Utilities
    private String getKeyFromCategoryName(String name) {
        // Scans every current key in sorted order and returns the first whose name matches,
        // ignoring case; null means the name is new. Each call copies the key set, so grouping n
        // items into k categories costs about n times k comparisons.
        Set<String> keys = new TreeSet<>(categoryHashMap.keySet());
        for (String key : keys) {
            if (getCategoryNameFromKey(key).equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    // keys have the form "<timestamp>!@#%<category name>"
    private String getCategoryNameFromKey(String key) {
        // The -1 limit keeps a trailing empty part, so 1000!@#% yields an empty name instead of
        // failing. Only the text between the first and any second separator is returned.
        return key.split("!@#%", -1)[1];
    }
    //endregion
}
