// Stand-in for ExoPlayer 2's Util (com.google.android.exoplayer2.util, calls of release 2.12),
// because ExoPlayer is not served here and is a video renderer. Only the members the app calls.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

import java.util.Locale;
import java.util.UUID;

public final class Util {

    /** The device's API level. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private static final UUID CLEARKEY_UUID = new UUID(0xE2719D58A985B3C9L, 0x781AB030AF78D30EL);
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    private static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);

    private Util() {
    }

    /** "appName/versionName (Linux;Android release) ExoPlayerLib/2.12.0". */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") ExoPlayerLib/2.12.0";
    }

    /**
     * The content type from the extension ({@code overrideExtension} when given, else the end of
     * the address's path): .mpd DASH, .m3u8 HLS, .ism/.isml (optionally with /manifest)
     * SmoothStreaming, anything else C.TYPE_OTHER.
     */
    @C.ContentType
    public static int inferContentType(Uri uri, String overrideExtension) {
        String name;
        if (overrideExtension != null && !overrideExtension.isEmpty()) {
            name = "." + overrideExtension;
        } else {
            name = uri.getPath();
            if (name == null) {
                return C.TYPE_OTHER;
            }
        }
        name = name.toLowerCase(Locale.ROOT);
        if (name.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (name.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (name.matches(".*\\.isml?(/manifest(\\(.+\\))?)?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }

    /** The UUID of a DRM scheme named "widevine", "playready" or "clearkey", or given as a UUID; else null. */
    public static UUID getDrmUuid(String drmScheme) {
        if (drmScheme == null) {
            return null;
        }
        switch (drmScheme.toLowerCase(Locale.ROOT)) {
            case "widevine":
                return WIDEVINE_UUID;
            case "playready":
                return PLAYREADY_UUID;
            case "clearkey":
                return CLEARKEY_UUID;
            default:
                try {
                    return UUID.fromString(drmScheme);
                } catch (RuntimeException e) {
                    return null;
                }
        }
    }
}
