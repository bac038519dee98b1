/*
 * Shows the episodes of one season in a five-column grid and starts playback of the chosen
 * episode. onCreate reads the season and series names from the intent, takes the episodes either
 * from MyApp (when the ISM3U preference is set) or from preferences, and hands them to setAdapter.
 * setAdapter opens a Realm instance, feeds the grid page by page through getSubList and loadMore,
 * and routes clicks to the internal player, an external player, or an install dialog when that
 * player is missing. onDestroy closes the Realm instance that setAdapter opened, so it relies on
 * setAdapter having run in onCreate.
 */
package app.talnovex.player.activity.series;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.talnovex.player.R;
import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.activity.movie.VideoPlayVlcActivity;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.EpisodeModel;
import app.talnovex.player.models.SeriesModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.utils.Utils;

import com.bumptech.glide.Glide;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class EpisodeActivity extends BaseActivity {
    PreferenceHelper preferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels;
    private TextView txt_name;
    private RecyclerView episode_grid;
    private EpisodeGridAdapter adapter;
    private List<EpisodeModel> episodeModelList;
    private String season_name, series_name;
    private Realm realm;

    /**
     * Starts the given package and activity on the stream URL with the HLS playlist MIME type. An
     * ActivityNotFoundException is caught and ignored, so the screen simply stays as it is.
     */
    private void externalMXplayer(String mx_packageName, String mx_activityName, String src) {
        try {
            Uri uri = Uri.parse(src);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(mx_packageName);
            intent.setClassName(mx_packageName, mx_activityName);
            intent.setDataAndType(uri, "application/x-mpegURL");
            startActivity(intent);
            return;
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Hands the URL to the video activity of the org.videolan.vlc package, named by an explicit
     * component, along with the episode title and start extras. No exception is caught here, so
     * the caller checks Utils.getVlcPackageInfo before calling this.
     */
    private void externalvlcplayer(String src,String title) {
        Intent intent;
        Uri uri = Uri.parse(src);
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("org.videolan.vlc");
        intent.setDataAndTypeAndNormalize(uri, "video/*");
        intent.putExtra("title", title);
        intent.putExtra("from_start", true);
        intent.putExtra("position", (long) 90000);
        intent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode);
        preferenceHelper = new PreferenceHelper(this);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        // The words used for dialog texts come from the language entry at the stored language
        // index of the app info.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();
        txt_name = findViewById(R.id.txt_name);
        episode_grid = findViewById(R.id.episode_grid);
        episodeModelList = new ArrayList<>();
        season_name = getIntent().getStringExtra("season_name");
        series_name = getIntent().getStringExtra("series_name");
        // In M3U mode the episodes are looked up by series and season name. Otherwise the
        // current-episodes list stored in preferences is used.
        if (preferenceHelper.getSharedPreferenceISM3U()) {
            episodeModelList = MyApp.getEpisodesBySeason(series_name, season_name);
        } else {
            episodeModelList = preferenceHelper.getSharedPreferenceCurrentEpisodes();
        }
        txt_name.setText(season_name);
        ImageView imageView = findViewById(R.id.image_background);
        // If Glide throws while starting the theme load, the gradient drawable is loaded instead.
        // Load failures after that point are covered by error().
        try {
            Glide.with(this).load(preferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.gradient_bg).error(R.drawable.gradient_bg).into(imageView);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.gradient_bg).into(imageView);
        }
        setAdapter(episodeModelList);
    }

    /**
     * Runs inside the transaction started by the click handler, which Realm needs for the change
     * to the managed object to be written.
     */
    private static void markRecent(SeriesModel series, Realm realm) {
        series.setIs_recent(true);
    }

    private void setAdapter(List<EpisodeModel> values) {
        // The click lambda uses this instance on every click; onDestroy closes it.
        realm = Realm.getDefaultInstance();
        // The layout manager must be set before the adapter is built, because the adapter's
        // constructor only attaches its load-more scroll listener when it finds a
        // GridLayoutManager. The five columns match the width split in onBindViewHolder.
        episode_grid.setLayoutManager(new GridLayoutManager(this, 5));
        // Only the first page goes in at first. pos from the adapter indexes episodeModelList
        // directly, which holds because later pages are appended in order. Action 0 (focus) falls
        // through and does nothing here.
        adapter = new EpisodeGridAdapter(getSubList(values, 0), this, episode_grid, (data, pos, itemAction) -> {
            // itemAction 1 means the item was clicked
            if (itemAction == 1) {
                // The series row with a matching name is flagged recent in a write transaction
                // before playback starts.
                SeriesModel series = realm.where(SeriesModel.class).equalTo("name", series_name).findFirst();
                realm.executeTransaction(r -> markRecent(series, r));
                EpisodeModel episodeModel = episodeModelList.get(pos);
                // The URL is only used by the external players. The internal player is given the
                // position and names instead.
                String url = Constants.getSeriesUrl(episodeModel, preferenceHelper.getSharedPreferenceUsername(), preferenceHelper.getSharedPreferencePassword(), preferenceHelper.getSharedPreferenceISM3U());
                int externalPlayer = preferenceHelper.getSharedPreferenceExternalPlayer();
                // 0 opens the app's own player. 1 and 2 need an installed external player and
                // otherwise show the install dialog. Any other value does nothing.
                switch (externalPlayer) {
                    case 0:
                        Intent intent = new Intent(EpisodeActivity.this, VideoPlayVlcActivity.class);
                        intent.putExtra("is_episode", true);
                        intent.putExtra("episode_pos", pos);
                        intent.putExtra("season_name", season_name);
                        intent.putExtra("series_name", series_name);
                        startActivity(intent);
                        break;
                    case 1:
                        Utils.MXPackageInfo mxPackageInfo = Utils.getMXPackageInfo(EpisodeActivity.this);
                        if (mxPackageInfo != null) {
                            externalMXplayer(mxPackageInfo.packageName, mxPackageInfo.activityName, url);
                        } else
                            showExternalPlayerDialog(externalPlayer);
                        break;
                    case 2:
                        if (Utils.getVlcPackageInfo(EpisodeActivity.this) != null) {
                            externalvlcplayer(url,episodeModel.getTitle());
                        } else
                            showExternalPlayerDialog(externalPlayer);
                        break;
                }
            }
            return null;
        });
        // Each page request from the adapter is answered from the same full list, so page n
        // appends items 50n up to at most 50n+49.
        adapter.setOnLoadMoreListener(pageNo -> loadMore(values, pageNo));
        episode_grid.setAdapter(adapter);
    }

    private void showExternalPlayerDialog(int type) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(EpisodeActivity.this);
        dlgAlert.setTitle(wordModels.getInstall_external_player());
        dlgAlert.setMessage(wordModels.getWant_external_player())
                .setCancelable(false)
                .setPositiveButton(wordModels.getOk(), (dialog, which) -> openPlayerStore(type, dialog, which))
                .setNegativeButton(wordModels.getCancel(), (dialog, which) -> dialog.cancel());
        AlertDialog alert = dlgAlert.create();
        // The same non-focusable and immersive flags are applied again when the dialog is
        // dismissed.
        alert.setOnDismissListener(dialog -> {
            alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alert.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });
        // The window is kept non-focusable while show() runs, with immersive and hidden-navigation
        // flags on its decor view, so showing the dialog does not bring the system bars back. The
        // flag is cleared after show() so the buttons can take focus.
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        alert.show();
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    // Static entry points used by the shared listeners SharedCallbacks and PlayerStoreDialogListener.
    public static void handleLoadMore(EpisodeActivity activity, List values, int pageNo) {
        activity.loadMore(values, pageNo);
    }

    public static void onStoreButtonClick(EpisodeActivity activity, int type, DialogInterface dialog, int which) {
        activity.openPlayerStore(type, dialog, which);
    }

    /**
     * setLoaded clears the adapter's loading flag; while that flag stays set, the scroll listener
     * asks for no further page. A page past the end is empty and adds nothing.
     */
    private void loadMore(List<EpisodeModel> values, int pageNo) {
        adapter.insertData(getSubList(values, pageNo), true);
        adapter.setLoaded();
    }

    /**
     * The positive button of the external-player dialog: opens the store page of the player, 1
     * for MX Player, 2 for VLC.
     */
    private void openPlayerStore(int type, DialogInterface dialog, int which) {

        Intent intent = null;

        switch (type) {
            case 1:
                intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                break;
            case 2:
                intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
                break;
        }
        startActivity(intent);
    }

    //returns page pageNo of elementList
    //ITEM_PER_PAGE is the number of data that has to be loaded every time
    private List<EpisodeModel> getSubList(List<EpisodeModel> elementList, int pageNo) {

        // Example with ITEM_PER_PAGE 50 and 120 episodes: page 0 gives 0–49, page 1 gives 50–99,
        // page 2 gives 100–119 through the middle branch, and page 3 takes this first branch and
        // returns an empty list. The subList results are views of elementList, and the adapter
        // copies them before storing.
        if (elementList.size() <= EpisodeGridAdapter.ITEM_PER_PAGE * (pageNo)) {
            return new ArrayList<>();
        } else if (elementList.size() <= EpisodeGridAdapter.ITEM_PER_PAGE * (pageNo + 1)) {
            return elementList.subList(EpisodeGridAdapter.ITEM_PER_PAGE * pageNo, elementList.size());
        } else {
            return elementList.subList(EpisodeGridAdapter.ITEM_PER_PAGE * pageNo, EpisodeGridAdapter.ITEM_PER_PAGE * (pageNo + 1));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // realm is only set by setAdapter, which onCreate always calls.
        realm.close();
    }
}
