/*
 * Shows the seasons of one series, picked by position from either all series or one category's
 * series, with its poster, name and a five-column grid of season cells. For M3U playlists the
 * seasons come straight from the in-memory MyApp data; otherwise a background load fetches the
 * series info JSON, parses seasons and their episodes, and builds the grid on the main thread. The
 * grid shows pages of 50 seasons, and the adapter's load-more callback slices further pages from
 * the same full list. Clicking a season with episodes opens EpisodeActivity, and the background
 * load is disposed on stop or destroy and restarted on restart if the grid was never built.
 */
package app.talnovex.player.activity.series;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.R;
import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.EpisodeInfoModel;
import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.models.SeasonModel;
import app.talnovex.player.models.SeriesModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeasonActivity extends BaseActivity {
    private List<SeasonModel> seasonModelList;
    private int sub_pos = 0;
    AppInfoModel appInfoModel;
    WordModels wordModels;
    PreferenceHelper preferenceHelper;
    private List<SeriesModel> seriesModels;
    private SeriesModel seriesModel;
    private CategoryModel categoryModel;
    private boolean is_all = false;
    private SeasonGridAdapter adapter;
    private RecyclerView season_grid;
    private SimpleDraweeView movie_image;
    private TextView txt_name;
    private String series_id = "";
    private Disposable seasonsLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season);
        preferenceHelper = new PreferenceHelper(this);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();
        movie_image = findViewById(R.id.movie_image);
        // Poster is a quarter of the screen width less 20dp, with height 1.35 times that; for
        // example a 1920px screen at density 2 gives 480 - 40 = 440px wide and 594px high.
        int posterWidth = MyApp.SCREEN_WIDTH / 4 - Utils.dp2px(this, 20);

        ViewGroup.LayoutParams params = movie_image.getLayoutParams();
        if (params != null) {
            params.width = posterWidth;
            params.height = (int) (posterWidth * 1.35);
        } else {
            params = new ViewGroup.LayoutParams(posterWidth, (int) (posterWidth * 1.35));
        }
        movie_image.setLayoutParams(params);

        season_grid = findViewById(R.id.season_grid);
        txt_name = findViewById(R.id.txt_name);

        Intent intent = getIntent();
        // sub_pos indexes into whichever list is_all selects, so the caller must pass a position
        // from the same list (all series or the given category).
        sub_pos = intent.getIntExtra("sub_pos", 0);
        is_all = intent.getBooleanExtra("is_all", false);
        if (is_all) {
            seriesModels = MyApp.getAllSeries();
        } else {
            categoryModel = (CategoryModel) intent.getSerializableExtra("category");
            seriesModels = MyApp.getSeriesByCategory(categoryModel);
        }
        seriesModel = seriesModels.get(sub_pos);
        series_id = seriesModel.getSeries_id();
        if (seriesModel == null) {
            finish();
            return;
        }

        movie_image.setImageURI(seriesModel.getStream_icon());
        SimpleDraweeView background_image = findViewById(R.id.image_background);
        background_image.setImageURI(preferenceHelper.getSharedPreferenceThemeUrl());

        if (preferenceHelper.getSharedPreferenceISM3U()) {
            txt_name.setText(seriesModel.getName());
            // The M3U path fills seasonModelList here; the other path fills it inside
            // startGetSeries, and onSeasonSelected indexes it by grid position in both cases.
            seasonModelList = MyApp.getSeasonBySeries(seriesModel);
            setAdapter(seasonModelList);
        } else {
            txt_name.setText(seriesModel.getNum() + ". " + seriesModel.getName());
            // The subscription is kept so that onStop and onDestroy can dispose it. A result that
            // arrives after disposal is then dropped, and onRestart starts the load again.
            seasonsLoad = Observable.fromCallable(this::startGetSeries)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setAdapter);
        }
    }

    /**
     * Callback for the grid: the third argument is 0 for a focus change, which is ignored, and 1
     * for a click. Grid positions match seasonModelList indexes because pages are appended in list
     * order. Returns null only because the Function3 type demands a Unit result.
     */
    private Unit onSeasonSelected(SeasonModel seasonModel, Integer pos, Integer focus) {
        if (focus == 1) {
            if (seasonModelList.get(pos).getEpisodeModels() != null && seasonModelList.get(pos).getEpisodeModels().size() > 0) {
                // Only the non-M3U path stores the season's episodes in preferences before
                // EpisodeActivity is opened.
                if (!preferenceHelper.getSharedPreferenceISM3U())
                    preferenceHelper.setSharedPreferenceCurrentEpisodes(seasonModelList.get(pos).getEpisodeModels());
                Intent intent = new Intent(this, EpisodeActivity.class);
                intent.putExtra("season_name", seasonModelList.get(pos).getName());
                intent.putExtra("series_name", seriesModel.getName());
                startActivity(intent);
            } else {
                // A season with a null or empty episode list shows the localized no-episode
                // message instead of opening anything.
                Toasty.error(getApplicationContext(), wordModels.getNo_episode(), Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }

    /**
     * Returns page number page of 50 seasons. With 120 seasons, page 0 is 0 to 50, page 2 is 100
     * to 120 and page 3 is empty. Non-empty results are subList views of the input, which the
     * adapter copies.
     */
    private List<SeasonModel> getSubList(List<SeasonModel> seasonModels, int page) {
        int SEASON_COUNT = 50;

        if (seasonModels.size() <= page * SEASON_COUNT)
            return new ArrayList<>();
        else if (seasonModels.size() <= (page + 1) * SEASON_COUNT)
            return seasonModels.subList(page * SEASON_COUNT, seasonModels.size());
        else
            return seasonModels.subList(page * SEASON_COUNT, (page + 1) * SEASON_COUNT);
    }

    // Static entry points used by the shared listeners SharedCallbacks and
    // ListResultConsumer.
    public static void handleLoadMore(SeasonActivity activity, List seasonModels, int page) {
        activity.loadMore(seasonModels, page);
    }

    /**
     * Rebuilds the whole grid from the given list, discarding any adapter and pages already shown.
     */
    public static void handleSeasonList(SeasonActivity activity, List seasonModels) {
        activity.setAdapter(seasonModels);
    }

    /**
     * Appends the next slice and resets the adapter's loading flag, so that scrolling to the new
     * end can ask for the following page.
     */
    private void loadMore(List<SeasonModel> seasonModels, int page) {
        List<SeasonModel> pageSeasons = getSubList(seasonModels, page);
        adapter.insertData(pageSeasons, true);
        adapter.setLoaded();
    }

    private void setAdapter(List<SeasonModel> seasonModels) {
        // The layout manager must be set before the adapter is built, because the adapter only
        // attaches its load-more scroll listener when it finds a GridLayoutManager on the view.
        season_grid.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new SeasonGridAdapter(getSubList(seasonModels, 0), this, season_grid, this::onSeasonSelected);
        // The listener keeps the full seasonModels list, so every later page is sliced from the
        // same source as page 0.
        adapter.setOnLoadMoreListener(page -> {
            loadMore(seasonModels, page);
        });
        season_grid.setAdapter(adapter);
    }

    /**
     * Runs on an io thread. It fetches series info with the saved credentials, maps the "seasons"
     * array through Gson, then attaches episodes to each season from "episodes", given either as
     * an object keyed by season number or as an array of arrays. The result holds one entry per
     * episodes key, in key order, so a season with no episodes entry is left out. A missing
     * "seasons" array or any other failure gives an empty list.
     */
    private List<SeasonModel> startGetSeries() {
        try {
            String userName = preferenceHelper.getSharedPreferenceUsername();
            String password = preferenceHelper.getSharedPreferencePassword();
            String response = MyApp.instance.getIptvclient().getSeriesInfo(userName, password, series_id);
            JSONObject jsonObject = new JSONObject(response);
            Gson gson = new Gson();
            try {
                JSONArray seasons = jsonObject.getJSONArray("seasons");
                // seasonModelList is replaced before parsing, and it is the same instance returned
                // to setAdapter, so its indexes stay in step with grid positions.
                seasonModelList = new ArrayList<>();
                List<SeasonModel> seasonModels = gson.fromJson(seasons.toString(), new TypeToken<List<SeasonModel>>() {
                }.getType());

                try {

                    JSONObject episode = jsonObject.getJSONObject("episodes");
                    List<SeasonModel> tempSeasonList = new ArrayList<>(seasonModels);
                    Iterator<String> iterator = episode.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // A key with no matching season_number still yields a new SeasonModel
                        // built from the key, so episodes are never dropped for lack of season
                        // metadata.
                        SeasonModel seasonModel = getSeasonByKey(tempSeasonList, key);
                        try {
                            JSONArray episodeArray = episode.getJSONArray(key);
                            List<EpisodeModel> episodeModels = new ArrayList<>();
                            for (int i = 0; i < episodeArray.length(); i++) {
                                try {
                                    JSONObject episodeObject = episodeArray.getJSONObject(i);
                                    EpisodeModel episodeModel = gson.fromJson(episodeObject.toString(), EpisodeModel.class);
                                    // An episode without an "info" object throws JSONException and
                                    // is skipped alone; the rest of the season still parses.
                                    episodeModel.setEpisodeInfoModel(gson.fromJson(episodeObject.getJSONObject("info").toString(), EpisodeInfoModel.class));
                                    episodeModels.add(episodeModel);
                                } catch (JSONException e) {

                                }
                            }
                            seasonModel.setEpisodeModels(episodeModels);
                            // Total counts only the episodes that parsed, not the length of the
                            // raw array.
                            seasonModel.setTotal(episodeModels.size());
                        } catch (JSONException e) {

                        }
                        // The season is added even when its episode array failed to parse, in
                        // which case no episode list was set on it.
                        seasonModelList.add(seasonModel);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();


                    // "episodes" given as an array of arrays, indexed by season number
                    try {
                        // In the array form, index i is used as the season number, so the first
                        // inner array matches season_number 0, the second matches 1, and so on.
                        JSONArray episode = jsonObject.getJSONArray("episodes");
                        List<SeasonModel> tempSeasonList = new ArrayList<>(seasonModels);
                        for (int i = 0; i < episode.length(); i++) {
                            SeasonModel seasonModel = getSeasonByKey(tempSeasonList, i + "");
                            try {
                                JSONArray episodeArray = episode.getJSONArray(i);
                                List<EpisodeModel> episodeModels = new ArrayList<>();
                                for (int j = 0; j < episodeArray.length(); j++) {
                                    try {
                                        JSONObject episodeObject = episodeArray.getJSONObject(j);
                                        EpisodeModel episodeModel = gson.fromJson(episodeObject.toString(), EpisodeModel.class);
                                        episodeModel.setEpisodeInfoModel(gson.fromJson(episodeObject.getJSONObject("info").toString(), EpisodeInfoModel.class));
                                        episodeModels.add(episodeModel);
                                    } catch (JSONException e1) {

                                    }
                                }
                                seasonModel.setEpisodeModels(episodeModels);
                                seasonModel.setTotal(episodeModels.size());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            seasonModelList.add(seasonModel);
                        }


                    } catch (JSONException e1) {

                    }
                }
                return seasonModelList;


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    /**
     * Returns the first season whose season_number, as a string, equals key; for key "2" that is
     * season_number 2. With no match it returns a new SeasonModel made from the key, never null.
     */
    private SeasonModel getSeasonByKey(List<SeasonModel> models, String key) {
        for (SeasonModel seasonModel : models) {
            if (key.equals(String.valueOf(seasonModel.getSeason_number()))) {
                return seasonModel;
            }
        }
        return new SeasonModel(key);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing drops a result still in flight, so setAdapter is not called on a destroyed
        // activity.
        if (seasonsLoad != null && !seasonsLoad.isDisposed()) {
            seasonsLoad.dispose();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, onRestart sees a non-null seasonsLoad and, if no adapter exists yet, starts
        // the load again.
        if (seasonsLoad != null && !seasonsLoad.isDisposed()) {
            seasonsLoad.dispose();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onStop disposed the load before the seasons came: the grid is still unbuilt.
        if (seasonsLoad != null && adapter == null) {
            seasonsLoad = Observable.fromCallable(this::startGetSeries)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setAdapter);
        }
    }
}
