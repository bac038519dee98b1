/*
 * Declares, for Retrofit, the panel's player_api.php requests, each returning a Call that is run
 * or enqueued by the caller and whose JSON Gson turns into the model types. Every request sends
 * the username and password as query parameters.
 */
package app.talnovex.player.remote;

import app.talnovex.player.models.CategoryModel;
import app.talnovex.player.models.EPGChannel;
import app.talnovex.player.models.LoginResponse;
import app.talnovex.player.models.MovieInfoResponse;
import app.talnovex.player.models.MovieModel;
import app.talnovex.player.models.SeriesModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The panel's player_api.php calls. Without an action the call is the login; each other call
 * names its action in the query.
 */
public interface APIService {

    @GET("player_api.php")
    Call<LoginResponse> authentication(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_live_categories")
    Call<List<CategoryModel>> get_live_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_categories")
    Call<List<CategoryModel>> get_vod_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series_categories")
    Call<List<CategoryModel>> get_series_categories(@Query("username") String username, @Query("password") String password);

    /**
     * The answer is a JSON array; each element becomes one EPGChannel.
     */
    @GET("player_api.php?action=get_live_streams")
    Call<List<EPGChannel>> get_live_streams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_streams")
    Call<List<MovieModel>> get_vod_streams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series")
    Call<List<SeriesModel>> get_series(@Query("username") String username, @Query("password") String password);

    /**
     * vodId is sent as vod_id after the credentials:
     * player_api.php?action=get_vod_info&username=u&password=p&vod_id=42.
     */
    @GET("player_api.php?action=get_vod_info")
    Call<MovieInfoResponse> get_vod_info(@Query("username") String username, @Query("password") String password, @Query("vod_id") String vodId);
}
