/*
 * Runs the home screen of a media player. It has a side list that switches between a top menu and
 * per-type category lists, a row view (HomeListAdapter) whose clicks open movies, series or
 * channels, and a paged poster grid for one movie or series category. Clicks and remote keys flow
 * through onSideMenuItemClick, onClick and dispatchKeyEvent. These read MyApp's catalogue and
 * filtered category lists and launch the live, info or player activities. Settings choices are
 * written to PreferenceHelper, and the single-choice dialogs share current_position as their
 * scratch selection. A portal reload runs getRespond on a worker thread, then the playlist dialog,
 * and doNextTask ends it by recreating the activity.
 */
package app.talnovex.player.activity.home;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.R;
import app.talnovex.player.activity.live.LiveActivity;
import app.talnovex.player.activity.movie.MovieInfoActivity;
import app.talnovex.player.activity.movie.VideoPlayVlcActivity;
import app.talnovex.player.activity.movie.VodGridAdapter;
import app.talnovex.player.activity.series.SeriesGridAdapter;
import app.talnovex.player.activity.series.SeriesInfoActivity;
import app.talnovex.player.apps.CategoryType;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.apps.FirstServer;
import app.talnovex.player.apps.LoadingApp;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.dialog.AccountDlg;
import app.talnovex.player.dialog.ConnectionDlg;
import app.talnovex.player.dialog.HideCategoryDlg;
import app.talnovex.player.dialog.ParentControlDlg;
import app.talnovex.player.dialog.PinDlg;
import app.talnovex.player.dialog.ReloadDlg;
import app.talnovex.player.dialog.SearchDlg;
import app.talnovex.player.dialog.SearchSeriesDlg;
import app.talnovex.player.dialog.SearchVodDlg;
import app.talnovex.player.dialog.SettingDlg;
import app.talnovex.player.dialog.TimeFormatDlg;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.MovieModel;
import app.talnovex.player.models.SeriesModel;
import app.talnovex.player.models.SettingModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.players.Settings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends LoadingApp implements View.OnClickListener {

    private TextView tvExpiration;
    private View rip_drop;
    private RecyclerView movie_grid;
    private VodGridAdapter adapter;
    private ProgressBar progressBar;
    private ListView home_list;
    private Button btn_back, btn_search;
    private TextView txt_category;
    private Spinner spinner;
    private ArrayAdapter<String> spinnerAdapter;
    private String[] spinnerString;
    private MenuListAdapter menuListAdapter;
    private CategoryListAdapter categoryListAdapter;
    private HomeListAdapter homeListAdapter;
    private RecyclerView home_recyclerview;
    /**
     * Portal reply. It is loaded from preferences in onCreate, replaced by getRespond and filled
     * further by getAppSetting, and read for themes and languages.
     */
    private AppInfoModel appInfoModel;
    /**
     * Localised strings, picked in onCreate by the saved language position. Every label and every
     * settings-title match depends on it, so it must be set before initViews runs.
     */
    private WordModels wordModels;
    /**
     * Category last opened from the side list. The sort spinner, the category searches, the info
     * launches and the grid title all read it.
     */
    private CategoryModel categoryModel;
    /**
     * Parallel arrays built by showMultiSelection. Index i in checkedItems, category_names and
     * category_ids describes the same category, and checked means the category stays visible.
     */
    boolean[] checkedItems;
    String category_names[];
    String category_ids[];
    /**
     * Category ids to hide for the type being edited. It is rebuilt from checkedItems when the
     * hide dialog is confirmed.
     */
    List<String> selectedIds = new ArrayList<>();
    PreferenceHelper preferenceHelper;
    private boolean IS_NULL_RECENT = false;
    /**
     * Which layout is showing: 0 for home rows, 1 for the movie grid, 2 for the series grid. Only
     * showHomeLayout sets it; search and the sort spinner branch on it.
     */
    private int home_item_pos = 0;
    /**
     * True when the last movie or series search covered the whole catalogue rather than one
     * category. It is forwarded as the is_all extra next to the found index.
     */
    private boolean is_all = false;
    private List<MovieModel> movieModelList = new ArrayList<>();
    private MovieModel current_movie;
    /**
     * Selected index of the sort spinner. It is saved as the VOD or the series order depending on
     * home_item_pos.
     */
    private int vod_oder_pos = 0;
    /**
     * Index of the chosen category in the filtered category list. It is sent to LiveActivity and
     * moved by the shortcut keys in dispatchKeyEvent.
     */
    int category_pos;
    /**
     * sub_pos is the last focused or opened grid tile, so onActivityResult can redraw just that
     * tile. menu_pos keeps the last row type reported by HomeListAdapter.
     */
    private int sub_pos, menu_pos = 0;
    Realm realm;
    /**
     * Set only when the reload-portal dialog is confirmed. doNextTask checks and clears it to
     * decide whether to fetch app settings before recreating.
     */
    boolean is_reload = false;
    /**
     * onSettingPicked compares against these titles. If two titles were equal, both rows would go
     * to the first matching branch there.
     */
    List<SettingModel> settingData;
    /**
     * Set by HomeListAdapter through setLeftReached and setTopReached. A left D-pad press moves
     * focus to the side list only while isLeftReached is true.
     */
    private boolean isLeftReached = false;
    private boolean isTopReached = false;
    private SeriesGridAdapter seriesGridAdapter;
    private List<SeriesModel> seriesModelList = new ArrayList<>();
    /**
     * Scratch selection shared by all single-choice dialogs. Each dialog seeds it from its saved
     * value when opened, the row callbacks overwrite it, and the OK handler reads it, so one
     * dialog's choice is lost if another opens first.
     */
    int current_position = 0;

    /**
     * Reloads the background image from the saved theme URL. applyTheme calls it, so a theme
     * change shows without recreating the activity.
     */
    private void ChangeTheme() {
        SimpleDraweeView imageView = findViewById(R.id.image_background);
        imageView.setImageURI(preferenceHelper.getSharedPreferenceThemeUrl());
    }

    /**
     * Confirms a portal reload. OK dismisses the settings dialog and this one, raises is_reload,
     * shows progress and runs getRespond on a new thread because that call does network I/O.
     * Cancel only closes this dialog.
     */
    private void showReloadDlg(Dialog settingDialog) {


        ReloadDlg dlg = new ReloadDlg(HomeActivity.this, new ReloadDlg.DialogReloadListener() {
            @Override
            public void OnOkClick(Dialog dialog) {
                // onSettingPicked has already dismissed settingDialog. The try keeps a failing
                // second dismiss from stopping the reload.
                try {
                    settingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                // Must be set before the reload starts, so that doNextTask sees it when loading
                // completes.
                is_reload = true;
                new Thread(() -> getRespond()).start();
                progressBar.setVisibility(View.VISIBLE);


            }

            @Override
            public void OnCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dlg.show();


    }

    /**
     * Fetches themes and adverts for the saved MAC address, copies them into appInfoModel, then
     * saves and recreates on the UI thread. Any failure is only logged. Whatever was parsed before
     * the failure stays in appInfoModel (for example, themes updated but adverts not), and
     * applyAppSetting still runs.
     */
    private void getAppSetting() {
        try {
            String response = MyApp.instance.getIptvclient().getAppSetting(preferenceHelper.getSharedPreferenceMacAddress(), "16.1.1");
            JSONObject jsonObject = new JSONObject(response);
            JSONArray theme_data = jsonObject.getJSONArray("themes");
            // Each theme needs both a name and a url. A missing key throws a JSONException, which
            // skips the remaining themes and all adverts.
            List<AppInfoModel.ThemeList> themeLists = new ArrayList<>(theme_data.length());
            for (int i = 0; i < theme_data.length(); i++) {
                JSONObject jobj = theme_data.getJSONObject(i);
                AppInfoModel.ThemeList themeLis = new AppInfoModel.ThemeList();
                themeLis.setName(jobj.getString("name"));
                themeLis.setUrl(jobj.getString("url"));
                themeLists.add(themeLis);
            }
            appInfoModel.setThemeLists(themeLists);

            JSONArray settings_adverts = jsonObject.getJSONArray("adverts");
            List<AppInfoModel.SliderEntity> sliderEntities = new ArrayList<>(settings_adverts.length());
            for (int i = 0; i < settings_adverts.length(); i++) {
                JSONObject jobj = settings_adverts.getJSONObject(i);
                AppInfoModel.SliderEntity sliderEntity = new AppInfoModel.SliderEntity();
                // The JSON keys title, description and url map onto header, body and imageurl.
                sliderEntity.setHeader(jobj.getString("title"));
                sliderEntity.setBody(jobj.getString("description"));
                sliderEntity.setImageurl(jobj.getString("url"));
                sliderEntities.add(sliderEntity);
            }
            appInfoModel.setSlider(sliderEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted whether or not parsing succeeded, so this path always ends in recreate().
        runOnUiThread(() -> applyAppSetting());
    }

    /**
     * Returns the index in MyApp.getFavChannels() of the first channel whose name matches,
     * ignoring case. It returns 0 when nothing matches, the same value as a match on the first
     * entry.
     */
    private int getFavItemPos(EPGChannel current_live) {
        for (int i = 0; i < MyApp.getFavChannels().size(); i++) {
            if (current_live.getName().equalsIgnoreCase(MyApp.getFavChannels().get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Case-insensitive name search over a movie list. For names [Alpha, beta], a movie named
     * "BETA" gives 1, and "Gamma" gives 0 because nothing matches.
     */
    private int getMoviePos(List<MovieModel> modelList, MovieModel movie) {
        for (int i = 0; i < modelList.size(); i++) {
            if (movie.getName().equalsIgnoreCase(modelList.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Runs on a worker thread started by showReloadDlg. It requests the portal reply, maps it with
     * Gson into appInfoModel, saves it, and clamps the saved theme index before storing that
     * theme's URL. UI work is posted with runOnUiThread: the playlist dialog on success, then
     * hiding progress even if parsing failed. A failed request posts a network-error toast and
     * finishes the activity.
     */
    final void getRespond() {
        try {
            String response = MyApp.instance.getIptvclient().macPortal(preferenceHelper.getSharedPreferenceMacAddress(), "16.1.1");
            try {
                JSONObject jsonObject = new JSONObject(response);
                appInfoModel = new Gson().fromJson(jsonObject.toString(), AppInfoModel.class);
                preferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                // Clamp example: with three themes and a saved position of 5, 5 > 2, so theme 0 is
                // used. An empty theme list leaves the stored URL unchanged.
                int theme_pos = preferenceHelper.getSharedPreferenceThemePosition();
                if (theme_pos > preferenceHelper.getSharedPreferenceAppInfo().getThemeLists().size() - 1) {
                    theme_pos = 0;
                }
                if (preferenceHelper.getSharedPreferenceAppInfo().getThemeLists().size() > 0) {
                    preferenceHelper.setSharedPreferenceThemeUrl(appInfoModel.getThemeLists().get(theme_pos).getUrl());
                }
                // Continues the reload: the user picks a playlist, and confirmPlaylist starts the
                // login or the M3U load.
                runOnUiThread(this::showPlaylistDlg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> hideProgress());
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> showNetworkError());
            finish();
        }
    }

    /**
     * Case-insensitive name lookup over a series list, returning 0 on no match. Its result becomes
     * the sub_pos extra for SeriesInfoActivity.
     */
    private int getSeriesPos(List<SeriesModel> modelList, SeriesModel series_item) {
        for (int i = 0; i < modelList.size(); i++) {
            if (series_item.getName().equalsIgnoreCase(modelList.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    // Returns the given page of the list, 50 items per page.
    private List<SeriesModel> getSeriesSubList(List<SeriesModel> models, int page) {
        // Worked example with 120 items: page 0 is items 0–49, page 2 is items 100–119, and page 3
        // starts at 150 ≥ 120, so it returns an empty list. Non-empty results are subList views
        // backed by models.
        if (models.size() <= page * 50) {
            return new ArrayList<>();
        }

        if (models.size() <= ((page + 1) * 50)) {
            return models.subList(page * 50, models.size());
        } else {
            return models.subList(page * 50, (page + 1) * 50);
        }

    }

    /**
     * Lists one "Playlist N" entry per portal result URL, numbered from 1. A saved index past the
     * end is reset to 0; for example, a saved 4 with two playlists selects the first. Tapping a
     * row only updates current_position, OK hands off to confirmPlaylist, and Cancel changes
     * nothing.
     */
    private void showPlaylistDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getSelect_playlist());
        String m3u_lists[] = new String[preferenceHelper.getSharedPreferenceAppInfo().getResult().size()];
        for (int i = 0; i < preferenceHelper.getSharedPreferenceAppInfo().getResult().size(); i++) {
            m3u_lists[i] = "Playlist " + (i + 1);
        }

        current_position = preferenceHelper.getSharedPreferenceCurrentPlaylist();
        if (current_position > m3u_lists.length - 1) {
            current_position = 0;
        }
        builder.setSingleChoiceItems(m3u_lists, current_position, (dialog, which) -> setPlaylistChoice(dialog, which));
        builder.setPositiveButton(wordModels.getOk(), (dialog, which) -> confirmPlaylist(dialog, which));
        builder.setNegativeButton(wordModels.getCancel(), null);
        final AlertDialog dialog = builder.create();
        // Dismissing puts back the non-focusable and immersive flags, so the navigation bar stays
        // hidden as focus returns to the activity.
        dialog.setOnDismissListener(dialogInterface ->
        {
            dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });

        // The dialog window is shown while non-focusable, so showing it does not bring the system
        // bars back. Clearing the flag after show() lets the dialog take D-pad and key input.
        // Every AlertDialog in this class repeats this sequence.
        dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        dialog.show();

        dialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
    }

    // Returns the given page of the list, 50 items per page.
    private List<MovieModel> getSubList(List<MovieModel> models, int page) {
        // Movie version of the 50-per-page split. setAdapter shows page 0, and loadMoreMovies
        // appends the later pages.
        if (models.size() <= page * 50) {
            return new ArrayList<>();
        }

        if (models.size() <= ((page + 1) * 50)) {
            return models.subList(page * 50, models.size());
        } else {
            return models.subList(page * 50, (page + 1) * 50);
        }

    }

    /**
     * Same case-insensitive name lookup as getSeriesPos, used for the position of a series search
     * result.
     */
    private int getSubPos(List<SeriesModel> modelList, SeriesModel series) {
        for (int i = 0; i < modelList.size(); i++) {
            if (series.getName().equalsIgnoreCase(modelList.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Binds views and listeners, hides search until a section is chosen, tunes the grid, wires the
     * sort spinner and writes the expiry line. It needs wordModels and preferenceHelper to be set
     * already.
     */
    @SuppressLint("SetTextI18n")
    private void initViews() {
        tvExpiration = findViewById(R.id.tvExpiration);
        progressBar = findViewById(R.id.progress_bar);
        home_list = findViewById(R.id.home_list);

        btn_back = findViewById(R.id.btn_back);
        btn_search = findViewById(R.id.btn_search);
        btn_back.setText(wordModels.getBack());
        btn_search.setText(wordModels.getSearch());
        btn_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_search.setVisibility(View.GONE);
        home_recyclerview = findViewById(R.id.main_recyclerview);
        txt_category = findViewById(R.id.txt_category);
        movie_grid = findViewById(R.id.movie_grid);
        movie_grid.setHasFixedSize(true);
        movie_grid.setItemViewCacheSize(12);
        movie_grid.setDrawingCacheEnabled(true);
        movie_grid.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        spinner = findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A spinner pick is saved as the order for the visible grid type, and the
                // category's list is fed back to the current adapter with insertData(..., false).
                // On the home layout (0) nothing is saved or reloaded.
                vod_oder_pos = position;
                if (home_item_pos == 1) {
                    preferenceHelper.setSharedPreferenceVodOrder(vod_oder_pos);
                    movieModelList = MyApp.getMovieByCategory(categoryModel);

                    adapter.insertData(movieModelList, false);
                } else if (home_item_pos == 2) {
                    preferenceHelper.setSharedPreferenceSeriesOrder(vod_oder_pos);
                    seriesGridAdapter.insertData(MyApp.getSeriesByCategory(categoryModel), false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rip_drop = findViewById(R.id.rip_drop);
        // The visible drop area opens the spinner's popup through performClick.
        rip_drop.setOnClickListener(this::onSpinnerAnchorClick);


        // exp_date is in seconds, hence the ×1000. Days left truncate: an expiry 2.5 days ahead
        // gives 216,000,000 ms / 86,400,000 = 2. A past expiry gives a negative count, which
        // Math.max lifts to 0.
        @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date date = new Date(preferenceHelper.getSharedPreferenceLoginModel().getExp_date()
                    * 1000L);
            // Date(70, 0, 1) is local midnight on 1 January 1970, since its year counts from 1900.
            // An expiry not after that instant is thrown out on purpose and, like any other
            // failure here, ends in the catch, which shows "---".
            if (!date.after(new Date(70, 0, 1))) {
                throw new Exception("error");
            }
            long today = new Date().getTime();
            long diff = date.getTime() - today;
            long days = Math.max(diff / (24 * 60 * 60 * 1000), 0);
            tvExpiration.setText(wordModels.getYour_playlist_expires() + " "
                    + format.format(date)
                    + " " + "(" + days + " " + wordModels.getDays_left() + ")");
        } catch (Exception e) {
            e.printStackTrace();
            tvExpiration.setText(wordModels.getYour_playlist_expires() + " " + "---");
        }
    }

    /**
     * Stores appInfoModel, then recreates the activity so onCreate rebuilds the menus, strings and
     * theme from the saved copy.
     */
    private void applyAppSetting() {
        preferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
        progressBar.setVisibility(View.GONE);

        this.recreate();
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        Toasty.error(HomeActivity.this, "Network Error!", Toast.LENGTH_SHORT).show();

    }

    /**
     * Only records the highlighted row. confirmPlaylist acts on it.
     */
    private void setPlaylistChoice(DialogInterface dialog, int id) {
        current_position = id;
    }

    /**
     * Worker-thread body for M3U playlists. It takes the URL at current_position and passes it to
     * reloadM3UData with the current strings.
     */
    private void reloadM3uFromPlaylist() {
        String url = preferenceHelper.getSharedPreferenceAppInfo().getResult()
                .get(current_position);
        reloadM3UData(url, wordModels);
    }

    /**
     * URLs containing "username" are marked non-M3U and go to goToLogin on this thread. Other URLs
     * are marked M3U and loaded on a new thread. Either way the index is saved and progress is
     * shown.
     */
    private void confirmPlaylist(DialogInterface dialog_inter, int id) {
        MyApp.firstServer = FirstServer.find(current_position);
        if (preferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position)
                .contains("username")) {
            preferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(preferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position), wordModels);
        } else {
            preferenceHelper.setSharedPreferenceISM3U(true);
            new Thread(this::reloadM3uFromPlaylist).start();
        }

        preferenceHelper.setSharedPreferenceCurrentPlaylist(current_position);
        progressBar.setVisibility(View.VISIBLE);
    }

    // Static entry point used by the shared click listener ScreenClickListener.
    public static void handleSpinnerAnchorClick(HomeActivity activity, View view) {
        activity.onSpinnerAnchorClick(view);
    }

    private void onSpinnerAnchorClick(View view) {
        spinner.performClick();
    }

    /**
     * Handles item clicks on the side list. While the back button is hidden, the list shows the
     * menu: entries 0–2 install the filtered live, movie or series categories, and entry 3 opens
     * settings. Once the back button is visible, the list holds categories, and
     * categoryListAdapter's status gives their type. Back-button visibility therefore marks which
     * adapter is installed, and onBackPress restores both together.
     */
    private void onSideMenuItemClick(List<SideMenu> sideMenu_list, AdapterView<?> parent, View view, int position, long id) {
        if (findViewById(R.id.btn_back).getVisibility() != View.VISIBLE) {
            SideMenu menu_item = sideMenu_list.get(position);
            switch (menu_item.getPosition()) {
                default:
                    break;
                case 0:
                    // An empty catalogue shows a toast and returns before the adapter swap, so the
                    // menu stays in place.
                    if (MyApp.getAllChannels().size() == 0) {
                        Toasty.error(HomeActivity.this, wordModels.getNo_channels(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    List<String> hiddenIds = preferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                    // The filter is rebuilt from the saved hidden ids before
                    // MyApp.live_categories_filter is handed to the adapter with status 0.
                    Constants.getLiveFilter(hiddenIds);
                    categoryListAdapter.setStatus(menu_item.getPosition(), MyApp.live_categories_filter);
                    findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (MyApp.getAllMovies().size() == 0) {
                        Toasty.error(HomeActivity.this, wordModels.getNo_movies(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    hiddenIds = preferenceHelper.getSharedPreferenceInvisibleVodCategory();
                    Constants.getVodFilter(hiddenIds);
                    categoryListAdapter.setStatus(menu_item.getPosition(), MyApp.vod_categories_filter);
                    findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (MyApp.getAllSeries().size() == 0) {
                        Toasty.error(HomeActivity.this, wordModels.getNo_series(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    hiddenIds = preferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                    Constants.getSeriesFilter(hiddenIds);
                    categoryListAdapter.setStatus(menu_item.getPosition(), MyApp.series_categories_filter);
                    findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    showSettingDlg();
                    return;
            }

            // Installing the category adapter and showing the back button together is what routes
            // the next click to the category branch below.
            home_list.setAdapter(categoryListAdapter);
            home_list.performClick();
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);

        } else {
            // The tapped row is a CategoryModel. The status set by the menu branch gives its type:
            // 0 is live, 1 is movies, 2 is series.
            categoryModel = (CategoryModel) parent.getItemAtPosition(position);
            switch (categoryListAdapter.getStatus()) {
                default:
                    break;
                case 0:
                    // category_pos is set before the PIN prompt so OnYesClick can send it. A
                    // category with no channels stops here with a toast.
                    category_pos = position;
                    if (MyApp.getChannelByCategory(categoryModel).size() == 0) {
                        Toasty.error(HomeActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                    // Live categories whose lower-cased name contains "adult" or "xxx" need the
                    // saved PIN, compared ignoring case. Open categories, and gated ones after a
                    // correct PIN, launch LiveActivity at channel 0 with is_full false.
                    if (categoryModel.getName().toLowerCase().contains("adult") || categoryModel.getName().toLowerCase().contains("xxx")) {
                        PinDlg dlg = new PinDlg(HomeActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                            @Override
                            public void OnCancelClick(Dialog dialog, String pin_code) {
                                dialog.dismiss();
                            }

                            @Override
                            public void OnYesClick(Dialog dialog, String pin_code) {
                                if (pin_code.equalsIgnoreCase(preferenceHelper.getSharedPreferencePinCode())) {
                                    dialog.dismiss();
                                    Intent mIntent = new Intent(HomeActivity.this, LiveActivity.class);
                                    mIntent.putExtra("category_pos", category_pos);
                                    mIntent.putExtra("channel_pos", 0);
                                    mIntent.putExtra("is_full", false);
                                    // Request 300 lets onActivityResult refresh the home rows when
                                    // LiveActivity returns is_reset.
                                    startActivityForResult(mIntent, 300);
                                } else {
                                    Toasty.error(HomeActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        dlg.show();
                    } else {
                        Intent mIntent = new Intent(this, LiveActivity.class);
                        mIntent.putExtra("category_pos", category_pos);
                        mIntent.putExtra("channel_pos", 0);
                        mIntent.putExtra("is_full", false);
                        startActivityForResult(mIntent, 300);
                    }
                    break;
                case 1:
                    if (MyApp.getMovieByCategory(categoryModel).size() == 0) {
                        Toasty.error(HomeActivity.this, wordModels.getNo_movies(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                    // Movie categories are PIN-gated by id rather than by name. category_pos and
                    // movieModelList change only after a correct PIN, and then showHomeLayout(1)
                    // builds the grid.
                    if (categoryModel.getId().equals(Constants.xxx_vod_category_id)) {
                        PinDlg dlg = new PinDlg(HomeActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                            @Override
                            public void OnCancelClick(Dialog dialog, String pin_code) {
                                dialog.dismiss();
                            }

                            @Override
                            public void OnYesClick(Dialog dialog, String pin_code) {
                                if (pin_code.equalsIgnoreCase(preferenceHelper.getSharedPreferencePinCode())) {
                                    dialog.dismiss();
                                    category_pos = position;
                                    movieModelList = MyApp.getMovieByCategory(categoryModel);
                                    showHomeLayout(1);
                                } else {
                                    Toasty.error(HomeActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        dlg.show();
                    } else {
                        category_pos = position;
                        movieModelList = MyApp.getMovieByCategory(categoryModel);
                        showHomeLayout(1);
                    }

                    break;
                case 2:
                    // Series have no PIN check. An empty category shows a toast and keeps the
                    // current layout.
                    if (MyApp.getSeriesByCategory(categoryModel).size() == 0) {
                        Toasty.error(getBaseContext(), wordModels.getNo_series(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    category_pos = position;
                    findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                    seriesModelList = MyApp.getSeriesByCategory(categoryModel);
                    showHomeLayout(2);
                    break;
            }
        }
    }

    /**
     * Called inside realm.executeTransaction. It flags the movie as recent and gives it the
     * current recent count as its position: with 4 recent movies it gets 4, one past the existing
     * ones.
     */
    private static void markMovieRecent(MovieModel movie, Realm realm_instance) {
        movie.setIs_recent(true);
        movie.setRecent_pos(MyApp.getRecentMovies().size());
    }

    /**
     * Channel counterpart of markMovieRecent, also run inside a Realm transaction.
     */
    private static void markChannelRecent(EPGChannel channel, Realm realm_instance) {

        channel.setRecent_pos(MyApp.getRecentChannels().size());
        channel.setIs_recent(true);

    }

    /**
     * Kotlin function callbacks for HomeListAdapter; null is returned where Unit is expected.
     */
    private Unit setLeftReached(Boolean reached) {
        isLeftReached = reached;
        return null;
    }

    private Unit setTopReached(Boolean reached) {
        isTopReached = reached;
        return null;
    }

    /**
     * Appends the requested page of the list captured when the adapter was built, then calls
     * setLoaded on the adapter.
     */
    private void loadMoreMovies(List<MovieModel> model_list, int page) {
        adapter.insertData(getSubList(model_list, page), true);
        adapter.setLoaded();
    }

    private void loadMoreSeries(List<SeriesModel> model_list, int page) {
        seriesGridAdapter.insertData(getSeriesSubList(model_list, page), true);
        seriesGridAdapter.setLoaded();
    }

    private void setLanguageChoice(DialogInterface dialog, int id) {
        current_position = id;
    }

    /**
     * Saves the chosen language code and index, then recreates the activity, because wordModels
     * and every label are read only in onCreate.
     */
    private void applyLanguageChoice(DialogInterface dialog_inter, int id) {
        preferenceHelper.setSharedPreferenceLanguage(appInfoModel.getLanguageModels().
                get(current_position).getCode());
        preferenceHelper.setSharedPreferenceLanguagePos(current_position);
        this.recreate();
    }

    /**
     * Same recent bookkeeping as markChannelRecent, for a channel picked from search.
     */
    private static void markChannelRecentAfterSearch(EPGChannel current_live, Realm realm_instance) {

        current_live.setRecent_pos(MyApp.getRecentChannels().size());
        current_live.setIs_recent(true);
    }

    /**
     * Marks the picked channel as recent and builds the live filter if it is still empty. It then
     * opens LiveActivity full screen at the last filtered category with channel 0; for example, 12
     * filtered categories give category_pos 11.
     */
    private void onChannelSearchPicked(Dialog dialog, EPGChannel item) {
        dialog.dismiss();
        realm.executeTransaction(r -> markChannelRecentAfterSearch(item, r));
        if (MyApp.live_categories_filter.size() == 0) {
            List<String> hide_id = preferenceHelper.getSharedPreferenceInvisibleLiveCategory();
            Constants.getLiveFilter(hide_id);
        }
        Intent intent = new Intent(HomeActivity.this, LiveActivity.class);
        intent.putExtra("category_pos", MyApp.live_categories_filter.size() - 1);
        intent.putExtra("channel_pos", 0);
        intent.putExtra("is_full", true);
        startActivityForResult(intent, 300);

    }

    private void setCodecChoice(DialogInterface dialog, int id) {
        current_position = id;
    }

    private void setExternalPlayerChoice(DialogInterface dialog, int id) {
        current_position = id;
    }

    /**
     * id is the button, not the row; the row comes from current_position. The stored value follows
     * showExternalPlayers' order: 0 is the disable entry, 1 and 2 the two players.
     */
    private void applyExternalPlayer(DialogInterface dialog_inter, int id) {
        preferenceHelper.setSharedPreferenceExternalPlayer(current_position);
    }

    /**
     * movie_pos is the index within model_list, which is the whole catalogue or one category, as
     * recorded in is_all by showMovieSearchDlg. MovieInfoActivity gets both, plus categoryModel.
     */
    private void onMovieSearchPicked(List<MovieModel> model_list, Dialog dialog, MovieModel item) {
        dialog.dismiss();
        Intent intent = new Intent(HomeActivity.this, MovieInfoActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("category", categoryModel);
        intent.putExtras(b);
        intent.putExtra("movie_pos", getMoviePos(model_list, item));
        intent.putExtra("is_all", is_all);
        startActivityForResult(intent, 100);
    }

    private void onSeriesSearchPicked(List<SeriesModel> model_list, Dialog dialog, SeriesModel item) {
        dialog.dismiss();
        Intent intent = new Intent(HomeActivity.this, SeriesInfoActivity.class);
        intent.putExtra("sub_pos", getSubPos(model_list, item));
        intent.putExtra("is_all", is_all);
        Bundle b = new Bundle();
        b.putSerializable("category", categoryModel);
        intent.putExtras(b);
        startActivityForResult(intent, 200);
    }

    /**
     * Dispatches on the tapped title, compared with the localised labels; media encoding uses an
     * app string resource instead. The settings dialog is dismissed before any branch runs.
     */
    private void onSettingPicked(Dialog dialog, int position) {
        dialog.dismiss();
        String setting_title_name = settingData.get(position).title;

        if (setting_title_name.equals(wordModels.getParent_control())) {
            ParentControlDlg dlg = new ParentControlDlg(HomeActivity.this, new ParentControlDlg.DialogPinChangeListener() {
                @Override
                public void OnOkClick(Dialog dialog, int type) {
                    if (type == 1) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void OnCancelClick(Dialog dialog, int type) {
                    dialog.dismiss();
                }
            });
            dlg.show();

        } else if (setting_title_name.equals(wordModels.getReload_portal())) {
            // The settings dialog is already dismissed here. showReloadDlg dismisses it again inside a
            // try.
            showReloadDlg(dialog);
        } else if (setting_title_name.equals(wordModels.getExternal_player())) {
            showExternalPlayers();
        } else if (setting_title_name.equals(wordModels.getHide_live_category())) {
            showMultiSelection(CategoryType.live);
        } else if (setting_title_name.equals(wordModels.getHide_vod_category())) {
            showMultiSelection(CategoryType.vod);
        } else if (setting_title_name.equals(wordModels.getHide_series_category())) {
            showMultiSelection(CategoryType.series);
        } else if (setting_title_name.equals(wordModels.getChange_language())) {
            showChangeLanguageDlg();
        } else if (setting_title_name.equals(wordModels.getChange_playlist())) {
            showChangePlaylistDlg();
        } else if (setting_title_name.equals(wordModels.getLive_sort())) {
            showSortingDlg();
        } else if (setting_title_name.equals(wordModels.getChange_theme())) {
            // The theme list comes from appInfoModel. An empty list shows a toast instead of an
            // empty chooser.
            if (appInfoModel.getThemeLists().size() > 0) {
                showThemeDlg();
            } else {
                Toast.makeText(HomeActivity.this, getString(R.string.no_theme), Toast.LENGTH_SHORT).show();
            }
        } else if (setting_title_name.equals(wordModels.getUser_account())) {
            AccountDlg dlg = new AccountDlg(this, accountDialog -> {

            });
            dlg.show();
        } else if (setting_title_name.equals(wordModels.getTime_format())) {
            showTimeFormatDlg();
        } else if (setting_title_name.equals(getString(R.string.media_encoding))) {
            showCodecDlg();
        }
    }

    private void setSortChoice(DialogInterface dialog, int id) {
        current_position = id;
    }

    /**
     * Stores the sort index in the row order of showSortingDlg: 0 default, 1 A–Z, 2 Z–A.
     */
    private void applySort(DialogInterface dialog_inter, int id) {
        preferenceHelper.setSharedPreferenceSort(current_position);
    }

    private void setThemeChoice(DialogInterface dialog, int id) {
        current_position = id;
    }

    /**
     * Saves the URL and the index together, so showThemeDlg reopens on the same row, then redraws
     * the background at once.
     */
    private void applyTheme(DialogInterface dialog_inter, int id) {
        preferenceHelper.setSharedPreferenceThemeUrl(appInfoModel.getThemeLists().get(current_position).getUrl());
        preferenceHelper.setSharedPreferenceThemePos(current_position);
        ChangeTheme();
    }

    /**
     * Returns the side list to the top menu and hides the back and search buttons. From a grid it
     * also switches to the home layout and calls onResume so the home rows are rebuilt. In every
     * case focus goes back to the side list.
     */
    private void onBackPress() {
        home_list.setAdapter(menuListAdapter);
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        findViewById(R.id.btn_search).setVisibility(View.GONE);
        if (home_item_pos != 0) {
            showHomeLayout(0);
            onResume();
        }

        home_list.requestFocus();

    }

    /**
     * Builds a 5-column grid holding only the first 50 movies; the load-more listener appends
     * later pages. An adapter event of type 0 records the focused position. Type 1 also opens
     * MovieInfoActivity at that index within the category (is_all false), with request 100.
     */
    private void setAdapter(List<MovieModel> movieModels) {
        movie_grid.setLayoutManager(new GridLayoutManager(HomeActivity.this, 5));
        adapter = new VodGridAdapter(getSubList(movieModels, 0), HomeActivity.this, movie_grid, (model, position, type) -> {
            switch (type) {
                case 0:
                    sub_pos = position;
                    break;
                case 1:
                    sub_pos = position;
                    Intent intent = new Intent(HomeActivity.this, MovieInfoActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("category", categoryModel);
                    intent.putExtras(b);
                    intent.putExtra("movie_pos", sub_pos);
                    intent.putExtra("is_all", false);
                    startActivityForResult(intent, 100);
                    break;
            }
            return null;
        });

        adapter.setOnLoadMoreListener(page -> loadMoreMovies(movieModels, page));
        movie_grid.setAdapter(adapter);
    }

    /**
     * Series version of setAdapter. It uses the same 5 columns and 50-item pages, opens
     * SeriesInfoActivity with request 200 and records sub_pos for onActivityResult.
     */
    private void setSeriesAdapter(List<SeriesModel> seriesModels) {
        movie_grid.setLayoutManager(new GridLayoutManager(HomeActivity.this, 5));
        seriesGridAdapter = new SeriesGridAdapter(getSeriesSubList(seriesModels, 0), HomeActivity.this, movie_grid, (model, position, type) -> {
            switch (type) {
                case 0:
                    sub_pos = position;
                    break;
                case 1:
                    sub_pos = position;
                    Intent intent = new Intent(HomeActivity.this, SeriesInfoActivity.class);
                    intent.putExtra("sub_pos", sub_pos);
                    intent.putExtra("is_all", false);
                    Bundle b = new Bundle();
                    b.putSerializable("category", categoryModel);
                    intent.putExtras(b);
                    startActivityForResult(intent, 200);
                    break;
            }
            return null;
        });

        seriesGridAdapter.setOnLoadMoreListener(page -> loadMoreSeries(seriesModels, page));
        movie_grid.setAdapter(seriesGridAdapter);
    }

    /**
     * Language rows follow appInfoModel's order, so the saved position indexes both this list and
     * getLanguageModels in applyLanguageChoice.
     */
    private void showChangeLanguageDlg() {
        current_position = preferenceHelper.getSharedPreferenceLanguagePos();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getChange_language());
        String[] language_array = new String[appInfoModel.getLanguageModels().size()];
        for (int i = 0; i < appInfoModel.getLanguageModels().size(); i++) {
            language_array[i] = appInfoModel.getLanguageModels().get(i).getName();
        }
        builder.setSingleChoiceItems(language_array, preferenceHelper.getSharedPreferenceLanguagePos()
                , (dialog, which) -> setLanguageChoice(dialog, which));
        builder.setPositiveButton(wordModels.getOk(), (dialog, which) -> applyLanguageChoice(dialog, which));
        builder.setNegativeButton(wordModels.getCancel(), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface ->
        {
            dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });

        dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        dialog.show();

        dialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
    }

    private void showChangePlaylistDlg() {
        showPlaylistDlg();
    }

    /**
     * Searches every channel, whatever category is open.
     */
    private void showChannelSearchDlg() {
        SearchDlg dlg = new SearchDlg(HomeActivity.this, MyApp.getAllChannels(), HomeActivity.this::onChannelSearchPicked);
        dlg.show();
    }

    /**
     * Decoder choices come from Settings.decoders, and the choice is saved through
     * Settings.setDecodingPref rather than PreferenceHelper.
     */
    private void showCodecDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getPlayer_option());
        Settings pref = new Settings(this);

        current_position = pref.getDecodingPrefPos();
        builder.setSingleChoiceItems(Settings.decoders, current_position, (dialog, which) -> setCodecChoice(dialog, which));
        builder.setPositiveButton(wordModels.getOk(), (dialog, which) -> pref.setDecodingPref(current_position));
        builder.setNegativeButton(wordModels.getCancel(), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface ->
        {
            dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });

        dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        dialog.show();

        dialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
    }

    private void showExternalPlayers() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getPlayer_option());
        // This row order fixes the stored value: 0 disables, and 1 and 2 pick the two listed
        // players.
        String[] players_array = new String[]{wordModels.getDisable(), wordModels.getMx_player(), wordModels.getVlc_player()};
        current_position = preferenceHelper.getSharedPreferenceExternalPlayer();
        builder.setSingleChoiceItems(players_array, current_position, (dialog, which) -> setExternalPlayerChoice(dialog, which));
        builder.setPositiveButton(wordModels.getOk(), (dialog_inter, id) -> applyExternalPlayer(dialog_inter, id));
        builder.setNegativeButton(wordModels.getCancel(), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface ->
        {
            dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });

        dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        dialog.show();

        dialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
    }

    /**
     * Switches layouts and records home_item_pos. For 1 and 2 it rebuilds the five sort options,
     * restores the saved movie or series order into the spinner, builds the grid from
     * movieModelList or seriesModelList, and titles it from categoryModel, so the caller must set
     * those first.
     */
    private void showHomeLayout(int position) {
        home_item_pos = position;
        switch (home_item_pos) {
            case 0:
                findViewById(R.id.ly_home).setVisibility(View.VISIBLE);
                findViewById(R.id.ly_movie).setVisibility(View.GONE);
                break;
            case 1:
                findViewById(R.id.ly_home).setVisibility(View.GONE);
                findViewById(R.id.ly_movie).setVisibility(View.VISIBLE);
                spinnerString = new String[]{wordModels.getOrder_by_added(), wordModels.getOrder_by_number(),
                        wordModels.getOrder_by_rating(), wordModels.getSort_a_z(), wordModels.getSort_z_a()};
                spinnerAdapter = new ArrayAdapter<>(HomeActivity.this, R.layout.item_season_spinner, R.id.spinner_list_txt, spinnerString);
                spinner.setAdapter(spinnerAdapter);
                vod_oder_pos = preferenceHelper.getSharedPreferenceVodOrder();
                // Changing the spinner's selection can invoke onItemSelected, which saves the
                // order and feeds the category list to the grid adapter.
                spinner.setSelection(vod_oder_pos);
                setAdapter(movieModelList);
                txt_category.setText(CategoryListAdapter.shownName(categoryModel.getName()));

                break;
            case 2:
                findViewById(R.id.ly_home).setVisibility(View.GONE);
                findViewById(R.id.ly_movie).setVisibility(View.VISIBLE);
                spinnerString = new String[]{wordModels.getOrder_by_added(), wordModels.getOrder_by_number(),
                        wordModels.getOrder_by_rating(), wordModels.getSort_a_z(), wordModels.getSort_z_a()};
                spinnerAdapter = new ArrayAdapter<>(HomeActivity.this, R.layout.item_season_spinner, R.id.spinner_list_txt, spinnerString);
                spinner.setAdapter(spinnerAdapter);
                vod_oder_pos = preferenceHelper.getSharedPreferenceSeriesOrder();
                spinner.setSelection(vod_oder_pos);
                setSeriesAdapter(seriesModelList);
                txt_category.setText(CategoryListAdapter.shownName(categoryModel.getName()));
                break;

        }
    }

    /**
     * Searches the whole catalogue from the home layout and only the open category from a grid.
     * is_all records which list the result index belongs to.
     */
    private void showMovieSearchDlg() {
        List<MovieModel> model_list;
        if (home_item_pos == 0) {
            is_all = true;
            model_list = MyApp.getAllMovies();
        } else {
            is_all = false;
            model_list = MyApp.getMovieByCategory(categoryModel);
        }
        SearchVodDlg dlg = new SearchVodDlg(HomeActivity.this, model_list, (dialog, item) -> onMovieSearchPicked(model_list, dialog, item));
        dlg.show();
    }

    /**
     * Fills the hide-category dialog for one content type. Only entries 1 through size−2 of the
     * stored category list appear, so the first and last are skipped: with 7 stored categories, 5
     * rows are shown, taken from indexes 1–5. A row starts checked when its id is not hidden.
     * Fewer than two stored categories would give a negative array size.
     */
    private void showMultiSelection(final CategoryType categoryType) {
        switch (categoryType) {
            case vod:
                selectedIds = preferenceHelper.getSharedPreferenceInvisibleVodCategory();
                category_names = new String[preferenceHelper.getSharedVodCategoryModels().size() - 2];
                category_ids = new String[preferenceHelper.getSharedVodCategoryModels().size() - 2];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < preferenceHelper.getSharedVodCategoryModels().size() - 2; i++) {
                    CategoryModel categoryModel = preferenceHelper.getSharedVodCategoryModels().get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;
            case series:
                selectedIds = preferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                category_names = new String[preferenceHelper.getSharedSeriesCategoryModels().size() - 2];
                category_ids = new String[preferenceHelper.getSharedSeriesCategoryModels().size() - 2];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < preferenceHelper.getSharedSeriesCategoryModels().size() - 2; i++) {
                    CategoryModel categoryModel = preferenceHelper.getSharedSeriesCategoryModels().get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;
            case live:
                selectedIds = preferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                category_names = new String[preferenceHelper.getSharedLiveCategoryModels().size() - 2];
                category_ids = new String[preferenceHelper.getSharedLiveCategoryModels().size() - 2];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < preferenceHelper.getSharedLiveCategoryModels().size() - 2; i++) {
                    CategoryModel categoryModel = preferenceHelper.getSharedLiveCategoryModels().get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }

                break;
        }


        new HideCategoryDlg(this, category_names, checkedItems, new HideCategoryDlg.DialogHideCategoryListener() {
            @Override
            public void OnItemClick(Dialog dialog, int position, boolean is_checked) {
                if (!is_checked) {
                    if (!selectedIds.contains(category_ids[position])) {
                        selectedIds.add(category_ids[position]);
                    }
                } else if (selectedIds.contains(category_ids[position])) {
                    selectedIds.removeAll(Arrays.asList(category_ids[position]));
                }
            }

            @Override
            public void OnOkClick(Dialog dialog) {
                // The hidden set is rebuilt from checkedItems alone, replacing the incremental
                // edits above. Then the matching category filter is refreshed from the saved list.
                selectedIds = new ArrayList<>();
                for (int i = 0; i < checkedItems.length; i++) {
                    if (!checkedItems[i]) {
                        selectedIds.add(category_ids[i]);
                    }
                }
                switch (categoryType) {
                    case vod:
                        preferenceHelper.setSharedPreferenceInvisibleVodCategory(selectedIds);
                        Constants.getVodFilter(preferenceHelper.getSharedPreferenceInvisibleVodCategory());
                        break;
                    case series:
                        preferenceHelper.setSharedPreferenceInvisibleSeriesCategory(selectedIds);
                        Constants.getSeriesFilter(preferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
                        break;
                    case live:
                        preferenceHelper.setSharedPreferenceInvisibleLiveCategory(selectedIds);
                        Constants.getLiveFilter(preferenceHelper.getSharedPreferenceInvisibleLiveCategory());
                        break;
                }
            }

            @Override
            public void OnSelectAllClick(Dialog dialog) {
                // Marks every row checked and empties the hidden list. Nothing is saved until OK.
                for (int i = 0; i < checkedItems.length; i++) {
                    checkedItems[i] = true;
                    selectedIds.clear();
                }
            }


            @Override
            public void OnCancelClick(Dialog dialog) {

            }
        }).show();
    }

    private void showSeriesSearchDlg() {

        List<SeriesModel> model_list;
        if (home_item_pos == 0) {
            is_all = true;
            model_list = MyApp.getAllSeries();
        } else {
            is_all = false;
            model_list = MyApp.getSeriesByCategory(categoryModel);
        }
        SearchSeriesDlg dlg = new SearchSeriesDlg(HomeActivity.this, model_list, (dialog, item) -> onSeriesSearchPicked(model_list, dialog, item));
        dlg.show();
    }

    /**
     * The dialog shows settingData in order, and onSettingPicked maps the tapped position back
     * into that same list.
     */
    private void showSettingDlg() {
        SettingDlg dlg = new SettingDlg(HomeActivity.this, wordModels.getSettings(), settingData, HomeActivity.this::onSettingPicked);
        dlg.show();
    }

    private void showSortingDlg() {
        current_position = preferenceHelper.getSharedPreferenceSort();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getSelect_live_sort());
        String[] sort_items = new String[]{wordModels.getString_default(), wordModels.getSort_a_z(), wordModels.getSort_z_a()};
        builder.setSingleChoiceItems(sort_items, current_position, (dialog, which) -> setSortChoice(dialog, which));
        builder.setPositiveButton(wordModels.getOk(), (dialog_inter, id) -> applySort(dialog_inter, id));
        builder.setNegativeButton(wordModels.getCancel(), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface ->
        {
            dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });

        dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        dialog.show();

        dialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
    }

    /**
     * Seeds the selection from the saved theme and resets it to 0 when out of range; for example,
     * a saved 3 with two themes selects the first.
     */
    private void showThemeDlg() {
        current_position = preferenceHelper.getSharedPreferenceThemePosition();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getSelect_theme());
        String[] theme_array = new String[appInfoModel.getThemeLists().size()];
        if (current_position > appInfoModel.getThemeLists().size() - 1) {
            current_position = 0;
        }
        for (int i = 0; i < appInfoModel.getThemeLists().size(); i++) {
            theme_array[i] = appInfoModel.getThemeLists().get(i).getName();
        }

        builder.setSingleChoiceItems(theme_array, current_position, (dialog, which) -> setThemeChoice(dialog, which));
        builder.setPositiveButton(wordModels.getOk(), (dialog_inter, id) -> applyTheme(dialog_inter, id));
        builder.setNegativeButton(wordModels.getCancel(), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface ->
        {
            dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });

        dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        dialog.show();

        dialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
    }

    /**
     * Both buttons make the same Constants.getTimeFormat call and then close; 0 is passed as the
     * dialog's initial value.
     */
    private void showTimeFormatDlg() {
        TimeFormatDlg dlg = new TimeFormatDlg(HomeActivity.this, 0, new TimeFormatDlg.DialogTimeFormatListener() {
            @Override
            public void On12HourClick(Dialog dialog) {
                Constants.getTimeFormat(HomeActivity.this);
                dialog.dismiss();

            }

            @Override
            public void On24HourClick(Dialog dialog) {
                Constants.getTimeFormat(HomeActivity.this);
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Handles only key-down events. Left moves focus to the side list once the home rows report
     * their left edge. Menu, fast-forward, F4 and the blue key cycle the shown categories from
     * live to movies, movies to series, and series back to live. Back leaves the category list or
     * asks to exit. Other keys, and every key-up event, go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keycode = event.getKeyCode();
            switch (keycode) {
                default:
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (isLeftReached) {
                        home_list.requestFocus();
                    }
                    break;
                // Shortcut keys cycle the category list: movies -> series -> live
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_F4:
                case KeyEvent.KEYCODE_PROG_BLUE:
                    // Acts only while categories are listed, that is, while the back button is
                    // visible, so performItemClick lands in the category branch of
                    // onSideMenuItemClick.
                    if (home_list.getAdapter() instanceof CategoryListAdapter) {
                        switch (categoryListAdapter.getStatus()) {
                            default:
                                break;
                            case 0:
                                if (MyApp.getAllMovies().size() == 0) {
                                    Toasty.error(HomeActivity.this, wordModels.getNo_movies(), Toast.LENGTH_LONG).show();
                                    return true;
                                }
                                category_pos = 0;
                                List<String> hiddenIds = preferenceHelper.getSharedPreferenceInvisibleVodCategory();
                                Constants.getVodFilter(hiddenIds);
                                categoryListAdapter.setStatus(1, MyApp.vod_categories_filter);
                                // Skips leading categories with no content. For example, if
                                // filtered categories 0 and 1 hold no movies, the grid opens
                                // category 2.
                                while (MyApp.getMovieByCategory(MyApp.vod_categories_filter.get(category_pos)).size() == 0) {
                                    category_pos++;
                                }
                                // performItemClick takes a row view, so one is created with
                                // getView for the target position.
                                home_list.performItemClick(home_list.getAdapter().getView(category_pos, null, null),
                                        category_pos, home_list.getAdapter().getItemId(category_pos));
                                break;
                            case 1:
                                if (MyApp.getAllSeries().size() == 0) {
                                    Toasty.error(HomeActivity.this, wordModels.getNo_series(), Toast.LENGTH_LONG).show();
                                    return true;
                                }
                                category_pos = 0;
                                hiddenIds = preferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                                Constants.getSeriesFilter(hiddenIds);
                                while (MyApp.getSeriesByCategory(MyApp.series_categories_filter.get(category_pos)).size() == 0) {
                                    category_pos++;
                                }
                                categoryListAdapter.setStatus(2, MyApp.series_categories_filter);
                                home_list.performItemClick(home_list.getAdapter().getView(category_pos, null, null),
                                        category_pos, home_list.getAdapter().getItemId(category_pos));

                                break;
                            case 2:
                                if (MyApp.getAllChannels().size() == 0) {
                                    Toasty.error(HomeActivity.this, wordModels.getNo_channels(), Toast.LENGTH_LONG).show();
                                    return true;
                                }
                                hiddenIds = preferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                                Constants.getLiveFilter(hiddenIds);
                                categoryListAdapter.setStatus(0, MyApp.live_categories_filter);
                                findViewById(R.id.btn_search).setVisibility(View.GONE);
                                home_list.requestFocus();
                                // Switching to live only lists the live categories and returns to
                                // the home layout; no channel list is opened.
                                showHomeLayout(0);
                                break;
                        }

                        home_list.requestFocus();
                        // The highlighted row is set to category_pos, so for movies and series it
                        // matches the category just opened.
                        home_list.setSelection(category_pos);
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    FullScreenCall();
                    // Returning true below consumes back in both cases: with categories shown it
                    // returns to the menu, otherwise it asks before exiting.
                    if (home_list.getAdapter() instanceof CategoryListAdapter) {
                        onBackPress();

                    } else {
                        String title, yes, no;
                        title = wordModels.getExit_app();
                        yes = wordModels.getOk();
                        no = wordModels.getNo();

                        ConnectionDlg exitDlg = new ConnectionDlg(HomeActivity.this, new ConnectionDlg.DialogConnectionListener() {
                            @Override
                            public void OnNoClick(Dialog d) {
                                d.dismiss();

                            }

                            @Override
                            public void OnYesClick(Dialog d) {
                                d.dismiss();
                                System.exit(0);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                if (am != null) {
                                    List<ActivityManager.AppTask> tasks = am.getAppTasks();
                                    if (tasks != null && tasks.size() > 0) {
                                        tasks.get(0).setExcludeFromRecents(true);
                                    }
                                }
                                finishAndRemoveTask();

                            }

                        }, title, yes, no);
                        exitDlg.show();
                    }
                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Loading callback from LoadingApp. After a portal reload, is_reload is cleared and
     * getAppSetting fetches themes and adverts, which recreates the activity when done. Any other
     * completed load hides progress and recreates at once. When is_done is false nothing happens.
     */
    @Override
    public void doNextTask(boolean is_done) {
        if (is_done) {
            if (is_reload) {
                is_reload = false;
                // Runs on whichever thread called doNextTask; only its final step is posted with
                // runOnUiThread.
                getAppSetting();
            } else {
                progressBar.setVisibility(View.GONE);
                this.recreate();
            }

        }
    }

    /**
     * Request codes: 100 (movie info) and 200 (series info) redraw the grid tile at sub_pos. 300
     * (LiveActivity) refreshes all home rows when the result carries is_reset true. Exceptions are
     * swallowed, for example when the matching grid adapter was never built.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 100) {
                adapter.notifyItemChanged(sub_pos);
            } else if (requestCode == 200) {
                seriesGridAdapter.notifyItemChanged(sub_pos);
            } else if (requestCode == 300) {
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b.getBoolean("is_reset")) {
                        homeListAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPress();
                break;
            case R.id.btn_search:
                // Search follows categoryListAdapter's status. For movies and series, the
                // emptiness check uses the whole catalogue on the home layout and the open
                // category in a grid, matching the list the search dialog will use.
                switch (categoryListAdapter.getStatus()) {
                    case 0:
                        if (MyApp.getAllChannels().size() == 0) {
                            Toasty.error(HomeActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                        } else {
                            showChannelSearchDlg();
                        }
                        break;
                    case 1:
                        if (home_item_pos == 0) {
                            if (MyApp.getAllMovies().size() == 0) {
                                Toasty.error(HomeActivity.this, wordModels.getNo_movies(), Toast.LENGTH_SHORT).show();
                            } else {
                                showMovieSearchDlg();
                            }
                        } else {
                            if (MyApp.getMovieByCategory(categoryModel).size() == 0) {
                                Toasty.error(HomeActivity.this, wordModels.getNo_movies(), Toast.LENGTH_SHORT).show();
                            } else {
                                showMovieSearchDlg();
                            }
                        }

                        break;
                    case 2:
                        if (home_item_pos == 0) {
                            if (MyApp.getAllSeries().size() == 0) {
                                Toasty.error(HomeActivity.this, wordModels.getNo_series(), Toast.LENGTH_SHORT).show();
                            } else {
                                showSeriesSearchDlg();
                            }
                        } else {
                            if (MyApp.getSeriesByCategory(categoryModel).size() == 0) {
                                Toasty.error(HomeActivity.this, wordModels.getNo_series(), Toast.LENGTH_SHORT).show();
                            } else {
                                showSeriesSearchDlg();
                            }
                        }

                        break;
                }
                break;
        }
    }

    /**
     * Sets up Realm, preferences, the saved app info and the language strings before initViews,
     * because the views read wordModels. It then builds the four-entry side menu, whose positions
     * 0–3 match onSideMenuItemClick, along with the settings titles, the adapters and the home-row
     * callback. It ends on the home layout with the theme applied and focus on the side list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_home);
        realm = Realm.getDefaultInstance();
        preferenceHelper = new PreferenceHelper(this);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        // Assumes the saved language position lies within the portal's language list.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();

        initViews();
        List<SideMenu> sideMenu_list = new ArrayList<>();
        sideMenu_list.add(new SideMenu(wordModels.getLive_tv(), 0, R.drawable.livetv_live, R.drawable.menu_live_selector));
        sideMenu_list.add(new SideMenu(wordModels.getMovies(), 1, R.drawable.livetv_movie, R.drawable.menu_movie_selector));
        sideMenu_list.add(new SideMenu(wordModels.getTvShows(), 2, R.drawable.livetv_tvshows, R.drawable.menu_series_selector));
        sideMenu_list.add(new SideMenu(wordModels.getSettings(), 3, R.drawable.settings_icon, R.drawable.menu_settings_selector));

        settingData = new ArrayList<>();
        settingData.add(new SettingModel(wordModels.getParent_control(), R.drawable.icon_key));
        settingData.add(new SettingModel(wordModels.getReload_portal(), R.drawable.icon_refresh));
        settingData.add(new SettingModel(wordModels.getLive_sort(), R.drawable.icon_sort));
        settingData.add(new SettingModel(wordModels.getChange_theme(), R.drawable.change_theme));
        settingData.add(new SettingModel(wordModels.getUser_account(), R.drawable.account));
        settingData.add(new SettingModel(wordModels.getExternal_player(), R.drawable.icon_media));
        settingData.add(new SettingModel(wordModels.getHide_live_category(), R.drawable.icon_hiding));
        settingData.add(new SettingModel(wordModels.getHide_vod_category(), R.drawable.icon_hiding));
        settingData.add(new SettingModel(wordModels.getHide_series_category(), R.drawable.icon_hiding));
        settingData.add(new SettingModel(wordModels.getChange_language(), R.drawable.change_languange));
        settingData.add(new SettingModel(wordModels.getTime_format(), R.drawable.clock));
        settingData.add(new SettingModel(getString(R.string.media_encoding), R.drawable.ic_subtitles));
        settingData.add(new SettingModel(wordModels.getChange_playlist(), R.drawable.icon_logout));
        // Starts empty; onSideMenuItemClick fills it through setStatus with a filtered list.
        categoryListAdapter = new CategoryListAdapter(HomeActivity.this, new ArrayList<>());
        menuListAdapter = new MenuListAdapter(HomeActivity.this, sideMenu_list);
        home_list.setAdapter(menuListAdapter);

        home_list.setOnItemClickListener((parent, view, position, id) -> onSideMenuItemClick(sideMenu_list, parent, view, position, id));

        // The row callback receives a live channel, movie or series depending on rowType and
        // returns null as Kotlin Unit.
        homeListAdapter = new HomeListAdapter(HomeActivity.this, IS_NULL_RECENT, (rowType, position, live, movie, series) -> {
            menu_pos = rowType;
            // rowType selects the row kind. 3 opens a movie or a series, whichever is non-null. 0 plays
            // a movie and 2 opens a live channel, and both mark the item recent first.
            switch (rowType) {
                case 3:
                    if (movie != null) {
                        Intent playIntent = new Intent(HomeActivity.this, VideoPlayVlcActivity.class);
                        // movie_pos indexes the whole catalogue (is_all true). A movie whose name
                        // is not found there gives 0.
                        playIntent.putExtra("movie_pos", getMoviePos(MyApp.getAllMovies(), movie));
                        playIntent.putExtra("description", "");
                        playIntent.putExtra("is_all", true);
                        startActivity(playIntent);

                    } else if (series != null) {
                        Intent seriesIntent = new Intent(HomeActivity.this, SeriesInfoActivity.class);
                        seriesIntent.putExtra("sub_pos", getSeriesPos(MyApp.getAllSeries(), series));
                        seriesIntent.putExtra("is_all", true);

                        startActivity(seriesIntent);
                    }
                    break;
                // Always opens SeriesInfoActivity, with the series' index in the whole catalogue.
                case 1:
                    Intent intent = new Intent(HomeActivity.this, SeriesInfoActivity.class);
                    intent.putExtra("sub_pos", getSeriesPos(MyApp.getAllSeries(), series));
                    intent.putExtra("is_all", true);
                    startActivity(intent);
                    break;
                case 0:
                    try {
                        // Marking the movie recent runs in a Realm transaction, and any failure is
                        // ignored, so playback still starts.
                        realm.executeTransaction(r -> markMovieRecent(movie, r));
                    } catch (Exception ignored) {

                    }
                    Intent playIntent = new Intent(HomeActivity.this, VideoPlayVlcActivity.class);
                    playIntent.putExtra("movie_pos", getMoviePos(MyApp.getAllMovies(), movie));
                    playIntent.putExtra("description", "");
                    playIntent.putExtra("is_all", true);
                    startActivity(playIntent);
                    break;
                case 2:
                    realm.executeTransaction(r -> markChannelRecent(live, r));
                    Intent mIntent = new Intent(HomeActivity.this, LiveActivity.class);
                    mIntent.putExtra("category_pos", 0);
                    // channel_pos is the match in the favourite-channel list, sent together with
                    // category_pos 0.
                    mIntent.putExtra("channel_pos", getFavItemPos(live));
                    mIntent.putExtra("is_full", true);
                    startActivityForResult(mIntent, 300);


                    break;
            }

            return null;
        }, this::setLeftReached, this::setTopReached);

        home_recyclerview.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
        home_recyclerview.setAdapter(homeListAdapter);
        showHomeLayout(0);
        ChangeTheme();
        home_list.requestFocus();
    }

    /**
     * Rebuilds the home rows each time the activity resumes, and also when onBackPress calls this
     * directly after leaving a grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (homeListAdapter != null) {
            homeListAdapter.rebuildRows();
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
