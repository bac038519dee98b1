package app.talnovex.player.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

public class Utils {

    private static final String MX_PRO_PACKAGE = "com.mxtech.videoplayer.pro";
    private static final String MX_PRO_ACTIVITY = "com.mxtech.videoplayer.ActivityScreen";
    private static final String MX_FREE_PACKAGE = "com.mxtech.videoplayer.ad";
    private static final String MX_FREE_ACTIVITY = "com.mxtech.videoplayer.ad.ActivityScreen";
    private static final String VLC_PACKAGE = "org.videolan.vlc";

    /**
     * The package and launch activity of an installed MX Player.
     */
    public static class MXPackageInfo {
        public final String packageName;
        public final String activityName;

        MXPackageInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A MAC-style id "XX:XX:XX:XX:XX:XX" (upper-case hex): the hardware address of the device's
     * Ethernet or Wi-Fi interface when one can be read, otherwise a random one. A random id
     * differs on every call, so the caller keeps the first one it gets.
     */
    public static String getDeviceId(Context context) {
        byte[] address = null;
        try {
            for (String name : new String[]{"eth0", "wlan0"}) {
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (name.equalsIgnoreCase(networkInterface.getName())) {
                        byte[] hardware = networkInterface.getHardwareAddress();
                        if (isUsableAddress(hardware)) {
                            address = hardware;
                        }
                    }
                }
                if (address != null) {
                    break;
                }
            }
        } catch (Exception e) {
            address = null;
        }
        if (address == null) {
            address = new byte[6];
            new Random().nextBytes(address);
            // A locally administered, unicast address, so it can not be taken for a vendor's one.
            address[0] = (byte) ((address[0] | 0x02) & 0xFE);
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : address) {
            if (builder.length() > 0) {
                builder.append(':');
            }
            builder.append(String.format(Locale.US, "%02X", b));
        }
        return builder.toString();
    }

    /**
     * Six bytes whose last five are not all zero. That leaves out an empty address and the fixed
     * 02:00:00:00:00:00 that newer Android versions report in place of the real one.
     */
    private static boolean isUsableAddress(byte[] address) {
        if (address == null || address.length != 6) {
            return false;
        }
        boolean zero = true;
        for (int i = 1; i < 6; i++) {
            if (address[i] != 0) {
                zero = false;
                break;
            }
        }
        return !zero;
    }

    /**
     * The host name of a playlist URL, used as part of the cache file name; "" when the URL can
     * not be read.
     */
    public static String getM3uDomain(String url) {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MX Player Pro when installed, otherwise the free MX Player, otherwise null.
     */
    public static MXPackageInfo getMXPackageInfo(Context context) {
        if (isInstalled(context, MX_PRO_PACKAGE)) {
            return new MXPackageInfo(MX_PRO_PACKAGE, MX_PRO_ACTIVITY);
        }
        if (isInstalled(context, MX_FREE_PACKAGE)) {
            return new MXPackageInfo(MX_FREE_PACKAGE, MX_FREE_ACTIVITY);
        }
        return null;
    }

    /**
     * The package of an installed VLC, or null.
     */
    public static PackageInfo getVlcPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(VLC_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * "h:mm:ss" from one hour on, "mm:ss" below it; e.g. 3725000 gives "1:02:05" and 65000 gives
     * "01:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The position in milliseconds of a seek bar at progress percent (0 to 100) of totalDuration.
     */
    public static int progressToTimer(int progress, long totalDuration) {
        return (int) (progress * totalDuration / 100);
    }
}
