/*
 * A replacement for the entry point of the portal client library (package iptvclient) that the
 * app's maker ships with the app; that library can't be had here. Written from the app's only
 * call, MyApp.onCreate: Iptvclient.newApiClient().
 */
package iptvclient;

public abstract class Iptvclient {

    private Iptvclient() {
    }

    /** A new client; the portal address is the talnovex.portal setting (see ApiClient). */
    public static ApiClient newApiClient() {
        return new ApiClient();
    }
}
