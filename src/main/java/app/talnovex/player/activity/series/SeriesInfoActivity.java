/*
 * Shows the details of one series and offers three actions: toggle favourite, open its seasons and
 * play its trailer. The series is chosen by the sub_pos extra from either all series or the series
 * of the category passed in the intent, depending on is_all. All labels come from the WordModels
 * of the language saved in preferences. The favourite flag is toggled inside a write transaction
 * on a Realm instance that is opened in onCreate and closed in onDestroy. Pressing Back returns
 * result code 200 to the caller.
 */
package app.talnovex.player.activity.series;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.talnovex.player.R;
import app.talnovex.player.activity.BaseActivity;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.SeriesModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.utils.Utils;

import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;

import java.util.List;

public class SeriesInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView movie_image;
    private TextView txt_name, txt_description, txt_release, txt_age, txt_director, txt_length;
    private TextView txt_cast, txt_rating;
    private RatingBar ratingBar;
    private Button btn_fav, btn_play, btn_trailer;
    private SeriesModel series;
    Realm realm;
    PreferenceHelper preferenceHelper;
    private boolean is_all = false;
    private int sub_pos = 0;
    private List<SeriesModel> seriesModels;
    private CategoryModel categoryModel;
    WordModels wordModels;
    AppInfoModel appInfoModel;

    /**
     * The button label is refreshed after the transaction so it shows the new flag value.
     */
    private void addToFav() {

        realm.executeTransaction(this::toggleFavorite);

        setAddFavText();
    }

    private void toggleFavorite(Realm realm) {
        series.setIs_favorite(!series.isIs_favorite());
    }

    private void setAddFavText() {
        if (series.isIs_favorite()) {
            btn_fav.setText(wordModels.getRemove_favorites());
        } else {
            btn_fav.setText(wordModels.getAdd_to_favorite());
        }
    }

    private TextView release, director, age, length, cast;
    private void setModelInfo() {

        txt_name.setText(series.getName());
        txt_description.setText(series.getPlot());
        txt_cast.setText(series.getCast());
        txt_director.setText(series.getDirector());
        txt_release.setText(series.getReleaseDate());
        txt_rating.setText(series.getRating() + "");
        ratingBar.setRating(series.getRating());
    }

    /**
     * Tries the YouTube app scheme first and falls back to the web URL when no activity can handle
     * it. On devices whose manufacturer name contains "amazon", it goes straight to the web URL.
     */
    public static void watchYoutubeVideo(Context context, String id){
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));

        if (android.os.Build.MANUFACTURER.toLowerCase().contains("amazon")) {
            context.startActivity(webIntent);
        } else {
            try {
                context.startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                context.startActivity(webIntent);
            }
        }
    }

    /**
     * Back on key down sets result 200 and finishes, and the event is still passed to super
     * afterwards. All other keys go straight to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (action == KeyEvent.ACTION_DOWN) {
                    setResult(200, new Intent());
                    finish();
                }
                break;
            default:
                return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_fav) {
            addToFav();
        } else if (id == R.id.btn_play) {
            // Forwards the same is_all and sub_pos values, plus the category when is_all is false,
            // that this activity received.
            Intent intent = new Intent(SeriesInfoActivity.this, SeasonActivity.class);
            intent.putExtra("sub_pos", sub_pos);
            intent.putExtra("is_all", is_all);
            if (!is_all) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("category", categoryModel);
                intent.putExtras(bundle);
            }
            startActivity(intent);
        } else if (id == R.id.btn_trailer) {
            String videoId = series.getYoutube();
            // A null or empty trailer id shows an error toast instead of launching anything.
            if (videoId != null && !videoId.isEmpty()) {
                watchYoutubeVideo(SeriesInfoActivity.this, videoId);
            } else {
                Toasty.error(SeriesInfoActivity.this, wordModels.getNo_trailer(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movie_info);

        // Opened here and closed in onDestroy; addToFav writes through this instance.
        realm = Realm.getDefaultInstance();

        preferenceHelper = new PreferenceHelper(this);
        appInfoModel = preferenceHelper.getSharedPreferenceAppInfo();
        int lang_pos = preferenceHelper.getSharedPreferenceLanguagePos();
        // The saved language position indexes the app's language list, and that entry's words
        // label every view on the screen.
        wordModels = appInfoModel.getLanguageModels().get(lang_pos).getWordModel();

        movie_image = findViewById(R.id.movie_image);
        txt_name = findViewById(R.id.txt_name);
        txt_description = findViewById(R.id.txt_description);
        txt_release = findViewById(R.id.txt_release);
        txt_age = findViewById(R.id.txt_age);
        txt_director = findViewById(R.id.txt_director);
        txt_length = findViewById(R.id.txt_length);
        txt_cast = findViewById(R.id.txt_cast);
        txt_rating = findViewById(R.id.txt_rating);
        ratingBar = findViewById(R.id.rating_bar);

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

        btn_fav = findViewById(R.id.btn_fav);
        btn_play = findViewById(R.id.btn_play);
        btn_play.setText(wordModels.getWatch_season());
        btn_trailer = findViewById(R.id.btn_trailer);

        btn_fav.setOnClickListener(this);
        btn_trailer.setOnClickListener(this);
        btn_play.setOnClickListener(this);

        btn_fav.setText(wordModels.getFavorite());
        btn_trailer.setText(wordModels.getTrailer());

        // The poster is a quarter of the screen width minus 20dp, and its height is 1.35 times
        // that. For example, 1920 / 4 = 480, minus 20 at 1 px per dp gives 460 wide and 621 high.
        int sub_width = MyApp.SCREEN_WIDTH / 4;
        int width = sub_width - Utils.dp2px(this, 20);

        ViewGroup.LayoutParams params = movie_image.getLayoutParams();
        params.width = width;
        params.height = (int)(width*1.35);
        movie_image.setLayoutParams(params);

        // These extras must match the ones the list screen used, since sub_pos is an index into
        // the list chosen here.
        is_all = getIntent().getBooleanExtra("is_all", false);
        sub_pos = getIntent().getIntExtra("sub_pos", 0);

        if (is_all) {
            seriesModels = MyApp.getAllSeries();
        } else {
            categoryModel = (CategoryModel) getIntent().getSerializableExtra("category");
            seriesModels = MyApp.getSeriesByCategory(categoryModel);
        }

        // series must be set before setAddFavText and setModelInfo run at the end of onCreate,
        // because both read it.
        series = seriesModels.get(sub_pos);

        // Glide shows default_series if the load fails, and the catch block loads that same image
        // if starting the request throws.
        try {
            Glide.with(this).load(series.getStream_icon()).error(R.drawable.default_series).into(movie_image);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.default_series).error(R.drawable.default_series).into(movie_image);
        }

        ImageView image_background = findViewById(R.id.image_background);
        try {
            Glide.with(this).load(preferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.gradient_bg).error(R.drawable.gradient_bg).into(image_background);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.gradient_bg).into(image_background);
        }

        setAddFavText();
        setModelInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
