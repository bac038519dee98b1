package app.talnovex.player.apps;

import android.content.Context;

import app.talnovex.player.models.MovieModel;
import app.talnovex.player.models.PositionModel;
import app.talnovex.player.models.SeriesModel;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** Shared "continue watching" logic: merge remote server state with local positions,
 * map saved titles onto catalog entries. */
public final class ContinueWatching {

    private ContinueWatching() {}

    private static RequestQueue queue;

    /**
     * items() always sets exactly one of movie and series.
     */
    public static final class Item {
        public final PositionModel position;
        public final MovieModel movie;       // non-null for movies
        public final SeriesModel series;     // non-null for series

        public Item(PositionModel p, MovieModel m, SeriesModel s) {
            position = p; movie = m; series = s;
        }
    }

    /** Union server-synced positions with local ones; server entries take precedence per name. */
    public static void mergeServerState(Context context, JSONArray arr) {
        if (arr == null) return;
        try {
            PreferenceHelper preferenceHelper = new PreferenceHelper(context);
            List<PositionModel> local = preferenceHelper.getSharedPreferencePositionModel();
            List<PositionModel> merged = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                String name = o.optString("name", "");
                // Empty names are skipped, and a repeated name keeps its first server entry. A
                // missing time or pro defaults to 0.
                if (!name.isEmpty() && seen.add(name)) {
                    PositionModel p = new PositionModel();
                    p.setName(name);
                    p.setTime(o.optLong("time", 0));
                    p.setPro(o.optInt("pro", 0));
                    merged.add(p);
                }
            }
            // Local entries only fill in names the server did not send, and they come after all
            // server entries.
            for (PositionModel p : local) {
                if (p.getName() != null && seen.add(p.getName())) merged.add(p);
            }
            // Stored only after the whole array is read. A malformed entry throws first and leaves
            // the saved positions as they were.
            preferenceHelper.setSharedPreferencePositionModel(merged);
        } catch (Exception ignored) {}
    }

    /**
     * Push one (name, time, duration) sample to the portal's watch_state endpoint.
     * Fire-and-forget; does nothing when no MAC address is saved on this device.
     */
    public static void push(Context context, String name, long timeSec, long durationSec) {
        try {
            PreferenceHelper ph = new PreferenceHelper(context);
            String mac = ph.getSharedPreferenceMacAddress();
            if (mac == null || mac.isEmpty() || name == null || name.isEmpty()) return;
            // The MAC is appended to the portal URL as a path segment.
            String base = MyApp.getInstance().getIptvclient().getMacPortalUrl()
                    + "/watch_state/" + mac;
            JSONObject body = new JSONObject();
            body.put("name", name);
            body.put("time", timeSec);
            body.put("duration", durationSec);
            JsonObjectRequest req = new JsonObjectRequest(
                    Request.Method.POST, base, body,
                    (JSONObject resp) -> { /* ignore */ },
                    (err) -> { /* ignore */ });
            // One queue serves every push. Replies and errors are ignored, so a failed push is
            // not retried.
            if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
            queue.add(req);
        } catch (Exception ignored) {}
    }

    /**
     * Lists unfinished positions: the first entry per name with progress below 96 and time above
     * zero. On an exception, whatever was collected so far is returned.
     */
    public static List<PositionModel> positions(Context context) {
        List<PositionModel> out = new ArrayList<>();
        try {
            Set<String> seen = new HashSet<>();
            for (PositionModel p : new PreferenceHelper(context).getSharedPreferencePositionModel()) {
                if (p.getName() != null && seen.add(p.getName())
                        && p.getPro() < 96 && p.getTime() > 0) {
                    out.add(p);
                }
            }
        } catch (Exception ignored) {}
        return out;
    }

    /** Resolve unfinished saved positions to catalog movies or series, in stored order. */
    public static List<Item> items(Context context) {
        List<Item> out = new ArrayList<>();
        try {
            List<PositionModel> positions = new PreferenceHelper(context).getSharedPreferencePositionModel();
            List<MovieModel> movies = MyApp.getAllMovies();
            List<SeriesModel> series = MyApp.getAllSeries();
            Set<String> seen = new HashSet<>();
            for (PositionModel p : positions) {
                // Capped at 20 items. Positions matching nothing do not count toward the cap.
                if (out.size() >= 20) break;
                if (p.getName() == null || !seen.add(p.getName())) continue;
                // Progress of 96 or more counts as finished, the same threshold as positions().
                if (p.getPro() >= 96 || p.getTime() <= 0) continue;
                MovieModel matchMovie = null;
                // An exact case-insensitive movie name match is preferred over a series prefix
                // match.
                for (MovieModel m : movies) if (p.getName().equalsIgnoreCase(m.getName())) { matchMovie = m; break; }
                if (matchMovie != null) { out.add(new Item(p, matchMovie, null)); continue; }
                // Longest prefix wins so "GAME OF THRONES S04E02" picks the GoT series, not a shorter sibling.
                SeriesModel matchSeries = null;
                for (SeriesModel s : series) {
                    String sn = s.getName();
                    if (sn == null || sn.isEmpty()) continue;
                    if (p.getName().toLowerCase().startsWith(sn.toLowerCase())) {
                        if (matchSeries == null || sn.length() > matchSeries.getName().length()) {
                            matchSeries = s;
                        }
                    }
                }
                // The "series:" key shares the seen set with plain names without clashing. Only
                // the first unfinished episode of each series is listed.
                if (matchSeries != null && seen.add("series:" + matchSeries.getName())) {
                    out.add(new Item(p, null, matchSeries));
                }
            }
        } catch (Exception ignored) {}
        return out;
    }

    /** Saved progress % (at least 10) for a movie, or -1 if none. */
    public static int movieProgress(List<PositionModel> positions, String movieName) {
        if (movieName == null) return -1;
        for (PositionModel p : positions) {
            if (movieName.equalsIgnoreCase(p.getName())) {
                // The first match wins. For example, a stored 3 reports 10 and a stored 50 reports
                // 50.
                return Math.max(p.getPro(), 10);
            }
        }
        return -1;
    }

    /** Saved progress % for any episode of the series, or -1 if none. */
    public static int seriesProgress(List<PositionModel> positions, String seriesName) {
        if (seriesName == null || seriesName.isEmpty()) return -1;
        String lower = seriesName.toLowerCase();
        for (PositionModel p : positions) {
            // Any name starting with the series name matches, ignoring case. The first match wins
            // and the floor is 10.
            if (p.getName().toLowerCase().startsWith(lower)) {
                return Math.max(p.getPro(), 10);
            }
        }
        return -1;
    }
}
