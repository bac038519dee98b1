package app.talnovex.player.remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the panel's API service over Retrofit with Gson.
 */
public class RetroClass {

    /**
     * baseUrl is the panel's "protocol://host:port"; the service's paths resolve under its root, so
     * "player_api.php" becomes baseUrl + "/player_api.php". A base with a path must end in "/" to
     * keep its last segment; one is added when it is missing. A null or malformed baseUrl throws
     * an unchecked exception.
     *
     * Callbacks of enqueued calls run on the main thread, where the callers use their Realm and
     * views. (Retrofit does this by itself only when it detects the Dalvik VM, so it is set here.)
     */
    public static APIService getAPIService(String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
        return retrofit.create(APIService.class);
    }
}
