/*
 * A replacement for the portal client library (package iptvclient) that the app's maker ships
 * with the app; that library can't be had here. Written from the app's calls only
 * (MyApp.getIptvclient()): it makes real HTTP requests to the MAC portal and to the playlist's
 * panel and hands back the answer bodies as text, and it builds the panel's stream addresses.
 *
 * The portal address is a setting: system property talnovex.portal, else environment variable
 * TALNOVEX_PORTAL, else http://127.0.0.1:8089 (the stand-in server in app.talnovex.stub). It is
 * read on each call. The panel address is the one given to setUrl.
 *
 * The network calls block, so the app makes them on background threads; they throw when the
 * server can't be reached or answers with an HTTP error.
 */
package iptvclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ApiClient {

    private static final String DEFAULT_PORTAL = "http://127.0.0.1:8089";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    /** The playlist's panel, "scheme://host:port", as set by setUrl. */
    private volatile String server = "";

    ApiClient() {
    }

    // ---- the MAC portal ----

    /** The portal's base address, without a trailing slash (callers append "/watch_state/..."). */
    public String getMacPortalUrl() {
        String portal = System.getProperty("talnovex.portal");
        if (portal == null || portal.trim().isEmpty()) {
            portal = System.getenv("TALNOVEX_PORTAL");
        }
        if (portal == null || portal.trim().isEmpty()) {
            portal = DEFAULT_PORTAL;
        }
        return stripSlash(portal.trim());
    }

    /** The portal's main page, shown to a user whose MAC is not registered. */
    public String getMainUrl() {
        return getMacPortalUrl() + "/";
    }

    /** The portal's activation page, shown when a trial or subscription ends. */
    public String getActivateUrl() {
        return getMacPortalUrl() + "/activate";
    }

    /** The portal's answer for this device: registration, playlist urls, languages, themes... */
    public String macPortal(String mac, String version) throws Exception {
        return get(getMacPortalUrl() + "/mac_portal?mac=" + enc(mac) + "&version=" + enc(version));
    }

    /** The app settings for this device: themes and adverts. */
    public String getAppSetting(String mac, String version) throws Exception {
        return get(getMacPortalUrl() + "/app_setting?mac=" + enc(mac) + "&version=" + enc(version));
    }

    // ---- the playlist's panel ----

    /** Sets the panel ("scheme://host:port") that the EPG, series and stream calls go to. */
    public void setUrl(String server) {
        this.server = server == null ? "" : stripSlash(server.trim());
    }

    /** The panel's short EPG of a stream: its current and next programmes, at most limit. */
    public String getShortEPG(String username, String password, String streamId, long limit) throws Exception {
        return get(playerApi(username, password, "get_short_epg") + "&stream_id=" + enc(streamId) + "&limit=" + limit);
    }

    /** The panel's whole EPG of a stream (get_simple_data_table), with archive marks. */
    public String getAllEPGOfStream(String username, String password, String streamId) throws Exception {
        return get(playerApi(username, password, "get_simple_data_table") + "&stream_id=" + enc(streamId));
    }

    /** The panel's seasons, info and episodes of a series. */
    public String getSeriesInfo(String username, String password, String seriesId) throws Exception {
        return get(playerApi(username, password, "get_series_info") + "&series_id=" + enc(seriesId));
    }

    public String buildLiveStreamURL(String username, String password, String streamId, String extension) {
        return server + "/live/" + username + "/" + password + "/" + streamId + "." + extension;
    }

    public String buildMovieStreamURL(String username, String password, String streamId, String extension) {
        return server + "/movie/" + username + "/" + password + "/" + streamId + "." + extension;
    }

    public String buildSeriesStreamURL(String username, String password, String streamId, String extension) {
        return server + "/series/" + username + "/" + password + "/" + streamId + "." + extension;
    }

    /**
     * A catch-up (timeshift) address: start is the programme start in the panel's time zone
     * ("yyyy-MM-dd:HH-mm"), duration its length in minutes.
     */
    public String buildCatchupStreamURL(String username, String password, String streamId, String start, long duration) {
        return server + "/timeshift/" + username + "/" + password + "/" + duration + "/" + start + "/" + streamId + ".ts";
    }

    /** Downloads a playlist and returns its text. */
    public String m3UPlaylist(String url) throws Exception {
        return get(url);
    }

    // ---- HTTP ----

    private String playerApi(String username, String password, String action) {
        return server + "/player_api.php?username=" + enc(username) + "&password=" + enc(password) + "&action=" + action;
    }

    private static String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + address);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String stripSlash(String s) {
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
