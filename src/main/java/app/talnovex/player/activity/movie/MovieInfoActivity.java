/*
 * Shows the detail screen for one movie, picked by position from either the whole movie list or
 * one category's list, and lets the user toggle it as a favourite, play it or open its trailer.
 * onCreate binds the views and the localised labels from the stored word set, picks the movie, and
 * then starts getMovieInfo. The async answer is kept in movieInfoResponse, which the play and
 * trailer handlers read, and it stays null until a response body arrives. Favourite and recent
 * flags are written on the movie object through the Realm instance opened in onCreate and closed
 * in onDestroy. Playback goes to the in-app player or to an installed external app, and a dialog
 * leads to the app's store page when it is missing.
 */
package app.talnovex.player.activity.movie;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.talnovex.player.R;
import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.MovieInfoResponse;
import app.talnovex.player.models.MovieModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.remote.RetroClass;
import app.talnovex.player.utils.Utils;

import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, so the three buttons share one onClick that switches on
 * the view id.
 */
public class MovieInfoActivity extends BaseActivity implements View.OnClickListener{

    private Button btn_fav, btn_play, btn_trailer;
    private ImageView movie_image;
    private TextView txt_name, txt_description, txt_release, txt_age, txt_director,
            txt_length, txt_cast, release, age, director, length, cast, txt_rating;
    private RatingBar ratingBar;
    /**
     * Index into movieModels taken from the movie_pos extra; it is forwarded unchanged to the
     * in-app player together with is_all and the category.
     */
    private int selected_pos = 0;
    /**
     * True selects the full movie list; false selects the list of the category passed in the
     * category extra, and categoryModel stays null when this is true.
     */
    private boolean is_all = false;
    private String stream_id;

    private MovieModel vod_model;
    private List<MovieModel> movieModels;
    private CategoryModel categoryModel;

    /**
     * Null until getMovieInfo gets a response with a body, so the play and trailer handlers check
     * it and its info part before reading from it.
     */
    private MovieInfoResponse movieInfoResponse;

    Realm realm;

    PreferenceHelper preferenceHelper;
    WordModels wordModels;
    AppInfoModel appInfoModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_info);
        // Every favourite and recent change on vod_model runs in a write transaction on this
        // instance, which must stay open until onDestroy.
        realm = Realm.getDefaultInstance();

        preferenceHelper = new PreferenceHelper(this);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        // Picks the label set for the language index saved in preferences, so that index must be
        // valid for the stored language list; all captions and button texts below come from this
        // set.
        wordModels = appInfoModel.getLanguageModels().get(preferenceHelper.getSharedPreferenceLanguagePos()).getWordModel();

        movie_image = findViewById(R.id.movie_image);
        txt_name = findViewById(R.id.txt_name);
        txt_description = findViewById(R.id.txt_description);
        // Lets a long description scroll inside its own TextView instead of pushing the rest of
        // the layout.
        txt_description.setMovementMethod(new ScrollingMovementMethod());
        txt_release = findViewById(R.id.txt_release);
        txt_age = findViewById(R.id.txt_age);
        txt_director = findViewById(R.id.txt_director);
        txt_length = findViewById(R.id.txt_length);
        txt_cast= findViewById(R.id.txt_cast);
        txt_rating = findViewById(R.id.txt_rating);
        release = findViewById(R.id.release);
        director = findViewById(R.id.director);
        age = findViewById(R.id.age);
        length = findViewById(R.id.length);
        cast = findViewById(R.id.cast);

        release.setText(wordModels.getRelease_date());
        director.setText(wordModels.getDirector());
        age.setText(wordModels.getAge());
        length.setText(wordModels.getLength());
        cast.setText(wordModels.getCast());

        ratingBar = findViewById(R.id.rating_bar);
        btn_fav = findViewById(R.id.btn_fav);
        btn_play = findViewById(R.id.btn_play);
        btn_trailer = findViewById(R.id.btn_trailer);

        btn_fav.setOnClickListener(this);
        btn_trailer.setOnClickListener(this);
        btn_play.setOnClickListener(this);

        btn_fav.setText(wordModels.getFavorite());
        btn_play.setText(wordModels.getPlay());
        btn_trailer.setText(wordModels.getTrailer());

        ViewGroup.LayoutParams imageParams = movie_image.getLayoutParams();
        // The poster takes a quarter of the screen width minus 20dp, and its height is 1.35 times
        // that width. For example, a width of 1920 with 20dp equal to 40px gives 480 - 40 = 440
        // wide and (int) 594.0 = 594 high.
        imageParams.width = MyApp.SCREEN_WIDTH / 4 - Utils.dp2px(this, 20);
        imageParams.height = (int) (imageParams.width * 1.35);
        movie_image.setLayoutParams(imageParams);

        // movie_pos must be a valid index into whichever list is chosen below, or the get call
        // throws.
        selected_pos = getIntent().getIntExtra("movie_pos", 0);
        is_all = getIntent().getBooleanExtra("is_all", false);

        if (is_all) {
            movieModels = MyApp.getAllMovies();
        } else {
            categoryModel = (CategoryModel) getIntent().getSerializableExtra("category");
            movieModels = MyApp.getMovieByCategory(categoryModel);
        }

        vod_model = movieModels.get(selected_pos);
        stream_id = vod_model.getStream_id();
        try {
            // If building the Glide request throws, the catch loads the default drawable instead;
            // a failed download is covered by error() rather than by the catch.
            Glide.with(this)
                    .load(vod_model.getStream_icon())
                    .placeholder(R.drawable.default_bg)
                    .error(R.drawable.default_bg)
                    .into(movie_image);
        } catch (Exception ex) {
            Glide.with(this)
                    .load(R.drawable.default_bg)
                    .placeholder(R.drawable.default_bg)
                    .error(R.drawable.default_bg)
                    .into(movie_image);
        }

        // Replaces the generic favourite label set earlier with the add or remove text, based on
        // the stored flag.
        setAddFavText();

        ImageView imageView = findViewById(R.id.image_background);
        try {
            // The theme image URL comes from preferences; the gradient drawable shows while it
            // loads, when it fails, or when building the request throws.
            Glide.with(this)
                    .load(preferenceHelper.getSharedPreferenceThemeUrl())
                    .placeholder(R.drawable.gradient_bg)
                    .error(R.drawable.gradient_bg)
                    .into(imageView);
        } catch (Exception ex) {
            Glide.with(this)
                    .load(R.drawable.gradient_bg)
                    .into(imageView);
        }


        // Runs last, so vod_model and every view the callbacks touch are already set.
        getMovieInfo();
    }

    /**
     * Requests the full info for stream_id with the saved server URL, username and password.
     * Retrofit's enqueue runs the call in the background and on Android delivers the callbacks on
     * the main thread, so they update views directly.
     */
    private void getMovieInfo() {

        Call<MovieInfoResponse> call = RetroClass.getAPIService(preferenceHelper.getSharedPreferenceServerUrl()).get_vod_info(preferenceHelper.getSharedPreferenceUsername(), preferenceHelper.getSharedPreferencePassword(), stream_id);
        call.enqueue(new Callback<MovieInfoResponse>() {
            @Override
            public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                // body() is null for a non-success HTTP response; setModelInfo then throws on
                // getInfo(), and the catch falls back to the name and icon from the list entry.
                movieInfoResponse = response.body();
                try {
                    setModelInfo();
                } catch (Exception ex) {
                    txt_name.setText(vod_model.getName());
                    try {
                        Glide
                                .with(MovieInfoActivity.this)
                                .load(vod_model.getStream_icon())
                                .placeholder(R.drawable.default_bg)
                                .error(R.drawable.default_bg)
                                .into(movie_image);
                    } catch (Exception e) {
                        Glide
                                .with(MovieInfoActivity.this)
                                .load(R.drawable.default_bg)
                                .placeholder(R.drawable.default_bg)
                                .error(R.drawable.default_bg)
                                .into(movie_image);
                    }
                }
            }

            @Override
            public void onFailure(Call<MovieInfoResponse> call, Throwable t) {

                txt_name.setText(vod_model.getName());
                try {
                    Glide
                            .with(MovieInfoActivity.this)
                            .load(vod_model.getStream_icon())
                            .placeholder(R.drawable.default_bg)
                            .error(R.drawable.default_bg)
                            .into(movie_image);
                } catch (Exception e) {
                    Glide
                            .with(MovieInfoActivity.this)
                            .load(R.drawable.default_bg)
                            .placeholder(R.drawable.default_bg)
                            .error(R.drawable.default_bg)
                            .into(movie_image);
                }
            }
        });

    }

    private void addToFav() {
        // Flips the saved favourite flag inside a write transaction, then refreshes the label, so
        // a second press restores the first state.
        realm.executeTransaction(realm -> vod_model.setIs_favorite(!vod_model.isIs_favorite()));
        setAddFavText();
    }

    private void externalMXplayer(String packageName, String className, String url) {
        // Opens the URL in the given package and activity with the HLS playlist type; if no such
        // activity exists, the exception is caught and the screen stays as it is.
        try {
            Uri videoUri = Uri.parse(url);
            Intent mxIntent = new Intent(Intent.ACTION_VIEW);
            mxIntent.setPackage(packageName);
            mxIntent.setClassName(packageName, className);
            mxIntent.setDataAndType(videoUri, "application/x-mpegURL");
            startActivity(mxIntent);
        } catch (ActivityNotFoundException ex) {}
    }

    // Static entry point used by the shared listener PlayerStoreDialogListener.
    public static void onStoreButtonClick(MovieInfoActivity activity, int player, DialogInterface dialog, int id) {
        // Forwards to the private instance method, so code outside this class can reach it through
        // an activity reference.
        activity.openPlayerStore(player, dialog, id);
    }

    private void openPlayerStore(int player, DialogInterface dialog, int id) {
        Intent intent = null;
        // Player 1 and player 2 map to the store pages of the two external players; the dialog and
        // id arguments only match the dialog button callback shape.
        switch (player) {
            case 1:
                intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                break;
            case 2:
                intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
                break;
        }
        startActivity(intent);
    }

    /**
     * Has the DialogInterface.OnClickListener shape, so it can be passed as a method reference for
     * the Cancel button.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Sends the URL to the named package's video activity, with the movie name as the title and
     * the start options as extras. This launcher does not catch ActivityNotFoundException, so
     * onClick checks that the package is installed before calling it.
     */
    private void externalvlcplayer(String url, String title) {
        Uri videoUri = Uri.parse(url);
        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
        vlcIntent.setPackage("org.videolan.vlc");
        // setDataAndTypeAndNormalize lowercases the URI scheme and the MIME type before setting
        // them.
        vlcIntent.setDataAndTypeAndNormalize(videoUri, "video/*");
        vlcIntent.putExtra("title", title);
        vlcIntent.putExtra("from_start", true);
        vlcIntent.putExtra("position", 90000L);
        vlcIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(vlcIntent);
    }

    /**
     * Re-applies the not-focusable flag and the sticky immersive, hidden-navigation UI to the
     * dialog's window; it is called from the dismiss listener set in showExternalPlayerDialog.
     */
    private static void configureDialogWindow(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void setAddFavText() {
        if (vod_model.isIs_favorite()) {
            btn_fav.setText(wordModels.getRemove_favorites());
        } else {
            btn_fav.setText(wordModels.getAdd_to_favorite());
        }
    }

    /**
     * Fills the detail fields from the info part and throws if the response or its info is null,
     * which onResponse relies on to fall back. The same rating value is shown both as text and on
     * the bar.
     */
    private void setModelInfo() {
        txt_name.setText(vod_model.getName());
        txt_description.setText(movieInfoResponse.getInfo().getDescription());
        txt_cast.setText(movieInfoResponse.getInfo().getCast());
        txt_length.setText(movieInfoResponse.getInfo().getDuration());
        txt_director.setText(movieInfoResponse.getInfo().getDirector());
        txt_age.setText(movieInfoResponse.getInfo().getAge());
        txt_release.setText(movieInfoResponse.getInfo().getReleasedate());
        txt_rating.setText(String.valueOf(movieInfoResponse.getInfo().getRating()));
        ratingBar.setRating(movieInfoResponse.getInfo().getRating());
    }

    /**
     * Builds a non-cancelable dialog in which OK opens the store page for the given player number
     * and Cancel closes the dialog.
     */
    private void showExternalPlayerDialog(int player) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getInstall_external_player());
        builder.setMessage(wordModels.getWant_external_player()).setCancelable(false).setPositiveButton(wordModels.getOk(), (dialogInterface, which) -> openPlayerStore(player, dialogInterface, which)).setNegativeButton(wordModels.getCancel(), MovieInfoActivity::cancelDialog);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface -> configureDialogWindow(dialog, dialogInterface));
        // The window flags are applied before show so the dialog first appears with navigation
        // hidden in sticky immersive mode.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.show();
        // FLAG_NOT_FOCUSABLE is set before show() and cleared only after show() returns.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Tries the YouTube app scheme first and falls back to the web watch page when no app handles
     * it. On devices whose manufacturer string contains the checked word, it goes straight to the
     * web page.
     */
    public static void watchYoutubeVideo(Context context, String id){
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        if(Build.MANUFACTURER.toLowerCase().contains("amazon")) {
            context.startActivity(webIntent);
        } else {
            try {
                context.startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                context.startActivity(webIntent);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the key-down half is handled, so one back press finishes the screen once.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Sets result code 100 with an empty intent before finishing; the event is
                    // still passed to super afterwards.
                    setResult(100, new Intent());
                    finish();

                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.btn_fav:
                addToFav();
                break;

            case R.id.btn_play:
                // Marks the movie as recent and sets its order to the current count of recent
                // movies, so 3 recent entries give recent_pos 3. This runs before any player is
                // chosen, so it is recorded even if an external launch does nothing.
                realm.executeTransaction(realm -> {
                    vod_model.setIs_recent(true);
                    vod_model.setRecent_pos(MyApp.getRecentMovies().size());
                });
                // The URL is built from the movie, the saved credentials and the M3U flag, and
                // only the two external players use it; the in-app player gets the position, the
                // list choice and the category instead.
                String url = Constants.getMovieUrl(vod_model, preferenceHelper.getSharedPreferenceUsername(), preferenceHelper.getSharedPreferencePassword(), preferenceHelper.getSharedPreferenceISM3U());
                // 0 selects the in-app player; 1 and 2 select the external players whose
                // installation is checked below.
                int selected_player = preferenceHelper.getSharedPreferenceExternalPlayer();
                switch (selected_player) {
                    case 0:
                        Intent intent = new Intent(this, VideoPlayVlcActivity.class);
                        intent.putExtra("movie_pos", selected_pos);
                        intent.putExtra("is_episode", false);
                        intent.putExtra("is_all", is_all);
                        // The description is empty when the info request has not succeeded or the
                        // answer has no info part, so the player never gets a null extra from this path.
                        intent.putExtra("description", movieInfoResponse != null && movieInfoResponse.getInfo() != null ? movieInfoResponse.getInfo().getDescription() : "");

                        Bundle bundle = new Bundle();
                        // categoryModel is null when is_all is true; it travels with movie_pos and
                        // is_all, which identify the same list this screen indexed.
                        bundle.putSerializable("category", categoryModel);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 1:
                        // A null result means the external app was not found, so the install
                        // dialog for that player number is shown instead.
                        Utils.MXPackageInfo packageInfo = Utils.getMXPackageInfo(this);
                        if (packageInfo != null) {
                            externalMXplayer(packageInfo.packageName, packageInfo.activityName, url);
                        } else {
                            showExternalPlayerDialog(selected_player);
                        }
                        break;
                    case 2:
                        // As in case 1, a null package info leads to the install dialog rather
                        // than a launch.
                        if (Utils.getVlcPackageInfo(this) != null) {
                            externalvlcplayer(url, vod_model.getName());
                        } else {
                            showExternalPlayerDialog(selected_player);
                        }
                        break;
                }
                break;

            case R.id.btn_trailer:

                // A trailer needs loaded info and a non-empty id. A failed or pending info request,
                // or an answer without info, shows the same "no trailer" toast as a movie without one.
                if (movieInfoResponse != null && movieInfoResponse.getInfo() != null) {
                    String trailer = movieInfoResponse.getInfo().getYoutube_trailer();

                    // An id that is present but empty counts as no trailer, the same as a null
                    // one.
                    if (trailer == null || trailer.isEmpty()) {
                        Toasty.error(this, wordModels.getNo_trailer(), Toast.LENGTH_LONG).show();
                    } else {
                        watchYoutubeVideo(this, trailer);
                    }
                } else {
                    Toasty.error(this, wordModels.getNo_trailer(), Toast.LENGTH_LONG).show();
                }

                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the getDefaultInstance call in onCreate; any later transaction on this
        // instance would fail once it is closed.
        realm.close();
    }
}
