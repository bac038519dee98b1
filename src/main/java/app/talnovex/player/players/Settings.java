package app.talnovex.player.players;

import android.content.Context;
import android.content.SharedPreferences;

import app.talnovex.player.R;

/**
 * The player preferences, kept in the app's default SharedPreferences file under the
 * R.string.pref_* keys.
 */
public class Settings {

    /**
     * Choices of the media-encoding dialog; the index is what getDecodingPrefPos returns. Index 0
     * uses the hardware (MediaCodec) decoder, index 1 decodes in software.
     */
    public static final String[] decoders = {"Hardware decoder", "Software decoder"};

    private final Context mAppContext;
    private final SharedPreferences mSharedPreferences;

    public Settings(Context context) {
        mAppContext = context.getApplicationContext();
        mSharedPreferences = mAppContext.getSharedPreferences(mAppContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Position in decoders of the stored choice; hardware decoding until something is stored.
     */
    public int getDecodingPrefPos() {
        String key = mAppContext.getString(R.string.pref_key_using_media_codec);
        return mSharedPreferences.getBoolean(key, true) ? 0 : 1;
    }

    public void setDecodingPref(int position) {
        String key = mAppContext.getString(R.string.pref_key_using_media_codec);
        mSharedPreferences.edit().putBoolean(key, position == 0).apply();
    }

    /**
     * Which player engine the live screen uses: 0 or 1 (LiveActivity); 0 until something is
     * stored.
     */
    public int getPlayer() {
        String key = mAppContext.getString(R.string.pref_player);
        return mSharedPreferences.getInt(key, 0);
    }
}
