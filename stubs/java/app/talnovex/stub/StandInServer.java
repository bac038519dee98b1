/*
 * A stand-in for the app's MAC portal and for the Xtream-style panel (IPTV server) that its
 * playlists point at: the real servers can't be had here. A small HTTP server (JDK only,
 * com.sun.net.httpserver) on 127.0.0.1 that answers from the data files in stubs/data:
 *
 *   MAC portal (what iptvclient.ApiClient asks):
 *     GET  /mac_portal?mac=M&version=V    the device's portal answer. This portal is a licence
 *                                         server that knows no device: every MAC is answered as
 *                                         not registered (mac_registered false, no trial, no
 *                                         expiry), with the device's playlist addresses in urls.
 *     GET  /app_setting?mac=M&version=V   themes and adverts
 *     POST /watch_state/M                 {name, time, duration}: kept per MAC, sent back as
 *                                         watch_state in the portal answer
 *     POST /get_epg_data/OFFSET           EPG of all channels, times in UTC+OFFSET minutes
 *     GET  /apk/NAME                      the update package named by apk_url
 *     GET  /sports_guide                  the sports guide page (WebViewActivity)
 *   Panel:
 *     GET|POST /player_api.php?username=U&password=P[&action=A...]
 *     GET  /get.php?username=U&password=P[&type=m3u_plus|m3u][&output=ts|m3u8]   M3U playlist
 *     GET  /playlist/U/P.m3u                                                    M3U playlist
 *     GET  /live/U/P/ID.EXT, /movie/U/P/ID.EXT, /series/U/P/ID.EXT,
 *          /timeshift/U/P/MINUTES/yyyy-MM-dd:HH-mm/ID.ts                         streams: a few
 *          bytes with the headers the player stand-ins read (length, tracks from media.json)
 *     GET  /images/NAME.png                                                     pictures
 *
 * Addresses in the answers are made from the address the client used (Host header), so they
 * point at this machine. Settings: port = system property talnovex.port / env TALNOVEX_PORT
 * (default 8089); data folder = talnovex.data / TALNOVEX_DATA (default stubs/data).
 * Run on its own with main, or from tests with start(port) (port 0 = any free port), getPort()
 * and stop(). On its own, from the project folder:
 *   javac -d /tmp/stand-in stubs/java/app/talnovex/stub/*.java
 *   java -cp /tmp/stand-in app.talnovex.stub.StandInServer
 */
package app.talnovex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter CATCHUP = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataDir;

    private final Map<String, Object> portal;
    private final Map<String, Object> panel;
    private final List<Object> liveStreams;
    private final List<Object> vodStreams;
    private final List<Object> series;
    private final Map<String, Object> programmes;
    private final Map<String, Object> mediaInfo;
    private final ZoneId panelZone;

    /** watch_state per MAC (upper case), newest first. */
    private final Map<String, List<Map<String, Object>>> watchStates = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private StandInServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        portal = (Map<String, Object>) read("portal.json");
        panel = (Map<String, Object>) read("panel.json");
        liveStreams = list(((Map<String, Object>) read("live_streams.json")).get("streams"));
        vodStreams = list(((Map<String, Object>) read("vod_streams.json")).get("streams"));
        series = list(((Map<String, Object>) read("series.json")).get("series"));
        programmes = map(((Map<String, Object>) read("epg.json")).get("programmes"));
        mediaInfo = (Map<String, Object>) read("media.json");
        panelZone = ZoneId.of(str(map(panel.get("server_info")).get("timezone")));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---- starting and stopping ----

    /** Starts on 127.0.0.1:port (0 = any free port) with the data folder from the settings. */
    public static StandInServer start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the given data folder. */
    public static StandInServer start(int port, Path dataDir) throws IOException {
        return new StandInServer(port, dataDir);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the address to give the app as talnovex.portal. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(defaultPort());
        System.out.println("Stand-in portal and panel server on " + server.getBaseUrl()
                + " (data: " + server.dataDir.toAbsolutePath().normalize() + ")");
    }

    public static int defaultPort() {
        String port = setting("talnovex.port", "TALNOVEX_PORT");
        return port == null ? 8089 : Integer.parseInt(port.trim());
    }

    static Path defaultDataDir() {
        String dir = setting("talnovex.data", "TALNOVEX_DATA");
        return Paths.get(dir == null ? "stubs/data" : dir.trim());
    }

    private static String setting(String property, String env) {
        String value = System.getProperty(property);
        if (value == null || value.trim().isEmpty()) {
            value = System.getenv(env);
        }
        return value == null || value.trim().isEmpty() ? null : value;
    }

    private Object read(String name) throws IOException {
        return Json.parse(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            List<String> seg = new ArrayList<>();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) seg.add(URLDecoder.decode(s, "UTF-8"));
            }
            Map<String, String> params = params(ex);
            String first = seg.isEmpty() ? "" : seg.get(0);
            String method = ex.getRequestMethod();
            switch (first) {
                case "mac_portal":
                    macPortal(ex, params);
                    return;
                case "app_setting":
                    appSetting(ex, params);
                    return;
                case "watch_state":
                    if (seg.size() == 2 && method.equals("POST")) {
                        watchState(ex, seg.get(1));
                        return;
                    }
                    break;
                case "get_epg_data":
                    if (seg.size() == 2 && method.equals("POST")) {
                        epgData(ex, seg.get(1));
                        return;
                    }
                    break;
                case "apk":
                    if (seg.size() == 2 && seg.get(1).equals(str(portal.get("apk_file")))) {
                        apk(ex);
                        return;
                    }
                    break;
                case "player_api.php":
                    playerApi(ex, params);
                    return;
                case "get.php":
                    m3u(ex, params.get("username"), params.get("password"), params.get("type"), params.get("output"));
                    return;
                case "playlist":
                    if (seg.size() == 3 && seg.get(2).endsWith(".m3u")) {
                        String pass = seg.get(2).substring(0, seg.get(2).length() - 4);
                        m3u(ex, seg.get(1), pass, "m3u_plus", "ts");
                        return;
                    }
                    break;
                case "live":
                case "movie":
                case "series":
                    if (seg.size() == 4) {
                        stream(ex, first, seg.get(1), seg.get(2), seg.get(3));
                        return;
                    }
                    break;
                case "timeshift":
                    if (seg.size() == 6) {
                        timeshift(ex, seg.get(1), seg.get(2), seg.get(3), seg.get(4), seg.get(5));
                        return;
                    }
                    break;
                case "sports_guide":
                    send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(dataDir.resolve("sports_guide.html")));
                    return;
                case "images":
                    if (seg.size() == 2 && seg.get(1).endsWith(".png")) {
                        image(ex, seg.get(1));
                        return;
                    }
                    break;
                default:
            }
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    // ---- MAC portal ----

    private void macPortal(HttpExchange ex, Map<String, String> params) throws IOException {
        String mac = params.get("mac");
        if (mac == null || mac.isEmpty()) {
            send(ex, 400, "text/plain", "mac missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String base = base(ex);
        List<Object> urls = new ArrayList<>();
        for (Object o : list(portal.get("playlists"))) {
            Map<String, Object> p = map(o);
            String user = str(p.get("username"));
            String pass = str(p.get("password"));
            if ("m3u".equals(p.get("kind"))) {
                urls.add(base + "/playlist/" + user + "/" + pass + ".m3u");
            } else {
                urls.add(base + "/get.php?username=" + enc(user) + "&password=" + enc(pass) + "&type=m3u_plus&output=ts");
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        // This portal registers no device: the licence check in the app stays in force.
        answer.put("mac_registered", Boolean.FALSE);
        answer.put("is_trial", 0L);
        answer.put("expire_date", null);
        answer.put("urls", urls);
        answer.put("android_version_code", portal.get("android_version_code"));
        answer.put("apk_url", base + "/apk/" + str(portal.get("apk_file")));
        answer.put("languages", portal.get("languages"));
        answer.put("themes", resolve(portal.get("themes"), base));
        answer.put("watch_state", new ArrayList<>(watchStateOf(mac)));
        sendJson(ex, answer);
    }

    private void appSetting(HttpExchange ex, Map<String, String> params) throws IOException {
        String mac = params.get("mac");
        if (mac == null || mac.isEmpty()) {
            send(ex, 400, "text/plain", "mac missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("themes", resolve(portal.get("themes"), base(ex)));
        answer.put("adverts", resolve(portal.get("adverts"), base(ex)));
        sendJson(ex, answer);
    }

    private List<Map<String, Object>> watchStateOf(String mac) {
        return watchStates.computeIfAbsent(mac.toUpperCase(Locale.ROOT), k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private void watchState(HttpExchange ex, String mac) throws IOException {
        Map<String, Object> body;
        try {
            body = map(Json.parse(body(ex)));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "body is not a JSON object".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = body.get("name") == null ? "" : str(body.get("name"));
        if (name.isEmpty()) {
            send(ex, 400, "text/plain", "name missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long time = num(body.get("time"));
        long duration = num(body.get("duration"));
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("name", name);
        entry.put("time", time);
        entry.put("pro", duration > 0 ? Math.min(100, time * 100 / duration) : 0L);
        List<Map<String, Object>> states = watchStateOf(mac);
        synchronized (states) {
            states.removeIf(e -> name.equals(e.get("name")));
            states.add(0, entry);
        }
        sendJson(ex, entry);
    }

    /** EPG of every channel that has one: {epg_channel_id: [{channel_id, start, stop, title, desc}]}. */
    private void epgData(HttpExchange ex, String offsetMinutes) throws IOException {
        ZoneOffset offset;
        try {
            offset = ZoneOffset.ofTotalSeconds(Integer.parseInt(offsetMinutes.trim()) * 60);
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "bad time zone offset".getBytes(StandardCharsets.UTF_8));
            return;
        }
        body(ex);
        long now = nowSeconds();
        Map<String, Object> answer = new LinkedHashMap<>();
        for (Object o : liveStreams) {
            String epgId = str(map(o).get("epg_channel_id"));
            if (epgId.isEmpty() || !programmes.containsKey(epgId) || answer.containsKey(epgId)) continue;
            List<Object> events = new ArrayList<>();
            for (Event e : schedule(epgId, now - 6 * 3600, now + 24 * 3600)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("channel_id", epgId);
                item.put("start", STAMP.format(Instant.ofEpochSecond(e.start).atOffset(offset)));
                item.put("stop", STAMP.format(Instant.ofEpochSecond(e.stop).atOffset(offset)));
                item.put("title", e.title);
                item.put("desc", e.description);
                events.add(item);
            }
            answer.put(epgId, events);
        }
        sendJson(ex, answer);
    }

    private void apk(HttpExchange ex) throws IOException {
        byte[] bytes = ("PK\u0003\u0004 stand-in update package of version "
                + str(portal.get("android_version_code")) + "\n").getBytes(StandardCharsets.ISO_8859_1);
        send(ex, 200, "application/vnd.android.package-archive", bytes);
    }

    // ---- panel: player_api.php ----

    private void playerApi(HttpExchange ex, Map<String, String> params) throws IOException {
        Map<String, Object> user = user(params.get("username"), params.get("password"));
        if (user == null) {
            Map<String, Object> refused = new LinkedHashMap<>();
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("auth", 0L);
            refused.put("user_info", info);
            sendJson(ex, refused);
            return;
        }
        String base = base(ex);
        String action = params.get("action");
        if (action == null || action.isEmpty()) {
            sendJson(ex, login(ex, user));
            return;
        }
        switch (action) {
            case "get_live_categories":
                sendJson(ex, panel.get("live_categories"));
                return;
            case "get_vod_categories":
                sendJson(ex, panel.get("vod_categories"));
                return;
            case "get_series_categories":
                sendJson(ex, panel.get("series_categories"));
                return;
            case "get_live_streams":
                sendJson(ex, resolve(byCategory(liveStreams, params.get("category_id"), Collections.emptyList()), base));
                return;
            case "get_vod_streams":
                sendJson(ex, resolve(byCategory(vodStreams, params.get("category_id"), Collections.singletonList("info")), base));
                return;
            case "get_series":
                sendJson(ex, resolve(byCategory(series, params.get("category_id"), List.of("seasons", "episodes")), base));
                return;
            case "get_vod_info":
                sendJson(ex, resolve(vodInfo(params.get("vod_id")), base));
                return;
            case "get_series_info":
                sendJson(ex, resolve(seriesInfo(params.get("series_id")), base));
                return;
            case "get_short_epg":
                sendJson(ex, epgListings(params.get("stream_id"), params.get("limit"), false));
                return;
            case "get_simple_data_table":
                sendJson(ex, epgListings(params.get("stream_id"), null, true));
                return;
            default:
                sendJson(ex, new ArrayList<>());
        }
    }

    private Map<String, Object> user(String username, String password) {
        if (username == null || password == null) return null;
        for (Object o : list(panel.get("users"))) {
            Map<String, Object> u = map(o);
            if (username.equals(u.get("username")) && password.equals(u.get("password"))) return u;
        }
        return null;
    }

    private Map<String, Object> login(HttpExchange ex, Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("username", user.get("username"));
        info.put("password", user.get("password"));
        info.put("message", "");
        info.put("auth", 1L);
        info.put("status", user.get("status"));
        info.put("exp_date", user.get("exp_date"));
        info.put("is_trial", user.get("is_trial"));
        info.put("active_cons", "0");
        info.put("created_at", user.get("created_at"));
        info.put("max_connections", user.get("max_connections"));
        info.put("allowed_output_formats", List.of("m3u8", "ts"));

        long now = nowSeconds();
        String host = hostHeader(ex);
        Map<String, Object> server = new LinkedHashMap<>();
        server.put("url", host.contains(":") ? host.substring(0, host.lastIndexOf(':')) : host);
        server.put("port", String.valueOf(getPort()));
        server.put("https_port", "");
        server.put("server_protocol", "http");
        server.put("rtmp_port", "");
        server.put("timezone", panelZone.getId());
        server.put("timestamp_now", now);
        server.put("time_now", STAMP.format(Instant.ofEpochSecond(now).atZone(panelZone)));

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("user_info", info);
        answer.put("server_info", server);
        return answer;
    }

    /** The items of the category (all when categoryId is absent), without the given keys. */
    private static List<Object> byCategory(List<Object> items, String categoryId, List<String> leaveOut) {
        List<Object> out = new ArrayList<>();
        for (Object o : items) {
            Map<String, Object> item = map(o);
            if (categoryId != null && !categoryId.isEmpty() && !categoryId.equals(str(item.get("category_id")))) continue;
            Map<String, Object> copy = new LinkedHashMap<>(item);
            for (String key : leaveOut) copy.remove(key);
            out.add(copy);
        }
        return out;
    }

    private Object vodInfo(String vodId) {
        Map<String, Object> movie = find(vodStreams, "stream_id", vodId);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (movie == null) {
            // what a panel answers for an unknown id
            answer.put("info", new ArrayList<>());
            answer.put("movie_data", new ArrayList<>());
            return answer;
        }
        answer.put("info", movie.get("info"));
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : List.of("stream_id", "name", "added", "category_id", "container_extension", "custom_sid", "direct_source")) {
            data.put(key, movie.get(key));
        }
        answer.put("movie_data", data);
        return answer;
    }

    private Object seriesInfo(String seriesId) {
        Map<String, Object> show = find(series, "series_id", seriesId);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (show == null) {
            answer.put("seasons", new ArrayList<>());
            answer.put("info", new ArrayList<>());
            answer.put("episodes", new ArrayList<>());
            return answer;
        }
        Map<String, Object> info = new LinkedHashMap<>(show);
        info.remove("seasons");
        info.remove("episodes");
        answer.put("seasons", show.get("seasons"));
        answer.put("info", info);
        answer.put("episodes", phpKeyed(map(show.get("episodes"))));
        return answer;
    }

    /**
     * Like PHP's json_encode: a map whose keys are "0", "1", ... in order goes out as an array,
     * any other map as an object.
     */
    private static Object phpKeyed(Map<String, Object> byKey) {
        int i = 0;
        for (String key : byKey.keySet()) {
            if (!key.equals(String.valueOf(i++))) return byKey;
        }
        return new ArrayList<>(byKey.values());
    }

    /**
     * get_short_epg (from the programme on now, at most limit, default 4) or get_simple_data_table
     * (from the start of the archive window to the end of tomorrow, with now_playing and
     * has_archive). Titles and descriptions base64, as panels send them.
     */
    private Object epgListings(String streamId, String limitParam, boolean table) {
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Object> listings = new ArrayList<>();
        answer.put("epg_listings", listings);
        Map<String, Object> channel = find(liveStreams, "stream_id", streamId);
        if (channel == null) return answer;
        String epgId = str(channel.get("epg_channel_id"));
        if (epgId.isEmpty() || !programmes.containsKey(epgId)) return answer;

        long now = nowSeconds();
        boolean archive = num(channel.get("tv_archive")) == 1;
        long archiveDays = num(channel.get("tv_archive_duration"));
        List<Event> events;
        int limit = Integer.MAX_VALUE;
        if (table) {
            LocalDate today = LocalDate.now(panelZone);
            long from = today.minusDays(Math.max(1, archiveDays)).atStartOfDay(panelZone).toEpochSecond();
            long to = today.plusDays(2).atStartOfDay(panelZone).toEpochSecond();
            events = schedule(epgId, from, to);
        } else {
            events = schedule(epgId, now, now + 2 * 24 * 3600);
            limit = 4;
            try {
                if (limitParam != null) limit = Integer.parseInt(limitParam.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        Base64.Encoder b64 = Base64.getEncoder();
        for (Event e : events) {
            if (listings.size() >= limit) break;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", e.id);
            item.put("epg_id", "1");
            item.put("title", b64.encodeToString(e.title.getBytes(StandardCharsets.UTF_8)));
            item.put("lang", "en");
            item.put("start", STAMP.format(Instant.ofEpochSecond(e.start).atZone(panelZone)));
            item.put("end", STAMP.format(Instant.ofEpochSecond(e.stop).atZone(panelZone)));
            item.put("description", b64.encodeToString(e.description.getBytes(StandardCharsets.UTF_8)));
            item.put("channel_id", epgId);
            item.put("start_timestamp", String.valueOf(e.start));
            item.put("stop_timestamp", String.valueOf(e.stop));
            if (table) {
                item.put("now_playing", e.start <= now && now < e.stop ? 1L : 0L);
                item.put("has_archive", archive && e.stop <= now && e.start >= now - archiveDays * 24 * 3600 ? 1L : 0L);
            }
            listings.add(item);
        }
        return answer;
    }

    private static final class Event {
        String id;
        long start;
        long stop;
        String title;
        String description;
    }

    /**
     * The programmes of an EPG channel that overlap [from, to): each day (panel time zone) is
     * filled from midnight with the channel's programme list, repeated, the last one cut at
     * midnight.
     */
    private List<Event> schedule(String epgId, long from, long to) {
        List<Event> out = new ArrayList<>();
        List<Object> list = list(programmes.get(epgId));
        if (list.isEmpty()) return out;
        LocalDate day = Instant.ofEpochSecond(from).atZone(panelZone).toLocalDate();
        while (true) {
            long dayStart = day.atStartOfDay(panelZone).toEpochSecond();
            if (dayStart >= to) break;
            long dayEnd = day.plusDays(1).atStartOfDay(panelZone).toEpochSecond();
            long t = dayStart;
            int i = 0;
            while (t < dayEnd) {
                Map<String, Object> p = map(list.get(i % list.size()));
                long stop = Math.min(dayEnd, t + Math.max(1, num(p.get("minutes"))) * 60);
                if (stop > from && t < to) {
                    Event e = new Event();
                    e.id = epgId.replaceAll("[^A-Za-z0-9]", "") + day.toString().replace("-", "") + i;
                    e.start = t;
                    e.stop = stop;
                    e.title = str(p.get("title"));
                    e.description = str(p.get("description"));
                    out.add(e);
                }
                t = stop;
                i++;
            }
            day = day.plusDays(1);
        }
        return out;
    }

    // ---- panel: M3U playlist ----

    private void m3u(HttpExchange ex, String username, String password, String type, String output) throws IOException {
        if (user(username, password) == null) {
            send(ex, 401, "text/plain", new byte[0]);
            return;
        }
        boolean plus = type == null || !type.equals("m3u");
        String liveExt = "m3u8".equals(output) || "hls".equals(output) ? "m3u8" : "ts";
        String base = base(ex);
        String creds = username + "/" + password + "/";
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (Object o : liveStreams) {
            Map<String, Object> c = map(resolve(o, base));
            entry(sb, plus, str(c.get("epg_channel_id")), str(c.get("name")), str(c.get("stream_icon")),
                    categoryName("live_categories", c.get("category_id")),
                    base + "/live/" + creds + str(c.get("stream_id")) + "." + liveExt);
        }
        for (Object o : vodStreams) {
            Map<String, Object> m = map(resolve(o, base));
            entry(sb, plus, "", str(m.get("name")), str(m.get("stream_icon")),
                    categoryName("vod_categories", m.get("category_id")),
                    base + "/movie/" + creds + str(m.get("stream_id")) + "." + str(m.get("container_extension")));
        }
        for (Object o : series) {
            Map<String, Object> s = map(resolve(o, base));
            String group = categoryName("series_categories", s.get("category_id"));
            for (Map.Entry<String, Object> season : map(s.get("episodes")).entrySet()) {
                for (Object eo : list(season.getValue())) {
                    Map<String, Object> e = map(eo);
                    String name = String.format(Locale.ROOT, "%s S%02d E%02d", str(s.get("name")),
                            Long.parseLong(season.getKey()), num(e.get("episode_num")));
                    Object image = map(e.get("info")).get("movie_image");
                    entry(sb, plus, "", name, image == null ? str(s.get("cover")) : str(image), group,
                            base + "/series/" + creds + str(e.get("id")) + "." + str(e.get("container_extension")));
                }
            }
        }
        send(ex, 200, "audio/x-mpegurl; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void entry(StringBuilder sb, boolean plus, String tvgId, String name, String logo, String group, String url) {
        sb.append("#EXTINF:-1");
        if (plus) {
            sb.append(" tvg-id=\"").append(tvgId).append("\" tvg-name=\"").append(name)
                    .append("\" tvg-logo=\"").append(logo).append("\" group-title=\"").append(group).append('"');
        }
        sb.append(',').append(name).append('\n').append(url).append('\n');
    }

    private String categoryName(String listKey, Object categoryId) {
        for (Object o : list(panel.get(listKey))) {
            Map<String, Object> c = map(o);
            if (str(c.get("category_id")).equals(str(categoryId))) return str(c.get("category_name"));
        }
        return "";
    }

    // ---- panel: streams ----

    private void stream(HttpExchange ex, String kind, String username, String password, String file) throws IOException {
        if (user(username, password) == null) {
            send(ex, 401, "text/plain", new byte[0]);
            return;
        }
        int dot = file.lastIndexOf('.');
        String id = dot < 0 ? file : file.substring(0, dot);
        String ext = dot < 0 ? "" : file.substring(dot + 1);
        switch (kind) {
            case "live":
                if (find(liveStreams, "stream_id", id) != null && (ext.equals("ts") || ext.equals("m3u8"))) {
                    media(ex, ext, "live", id, 0);
                    return;
                }
                break;
            case "movie": {
                Map<String, Object> movie = find(vodStreams, "stream_id", id);
                if (movie != null && ext.equals(str(movie.get("container_extension")))) {
                    media(ex, ext, "movie", id, num(map(movie.get("info")).get("duration_secs")));
                    return;
                }
                break;
            }
            default: {
                Map<String, Object> episode = episode(id);
                if (episode != null && ext.equals(str(episode.get("container_extension")))) {
                    media(ex, ext, "series", id, num(map(episode.get("info")).get("duration_secs")));
                    return;
                }
            }
        }
        send(ex, 404, "text/plain", new byte[0]);
    }

    private void timeshift(HttpExchange ex, String username, String password, String minutes, String start, String file)
            throws IOException {
        if (user(username, password) == null) {
            send(ex, 401, "text/plain", new byte[0]);
            return;
        }
        String id = file.endsWith(".ts") ? file.substring(0, file.length() - 3) : null;
        Map<String, Object> channel = id == null ? null : find(liveStreams, "stream_id", id);
        long duration;
        long startSec;
        try {
            duration = Long.parseLong(minutes) * 60;
            startSec = LocalDateTime.parse(start, CATCHUP).atZone(panelZone).toEpochSecond();
        } catch (RuntimeException e) {
            channel = null;
            duration = 0;
            startSec = 0;
        }
        long now = nowSeconds();
        // only what the channel's archive still holds
        if (channel != null && num(channel.get("tv_archive")) == 1 && duration > 0
                && startSec < now && startSec >= now - num(channel.get("tv_archive_duration")) * 24 * 3600) {
            media(ex, "ts", "live", id, duration);
            return;
        }
        send(ex, 404, "text/plain", new byte[0]);
    }

    private Map<String, Object> episode(String id) {
        for (Object s : series) {
            for (Object eps : map(map(s).get("episodes")).values()) {
                Map<String, Object> e = find(list(eps), "id", id);
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * A stream's answer: a few bytes, with the headers the player stand-ins read
     * (app.talnovex.stub.media.MediaAnswer): X-Duration-Ms (none for live, durationSecs 0), and the
     * video size and tracks that media.json declares for this kind and id.
     */
    private void media(HttpExchange ex, String ext, String kind, String id, long durationSecs) throws IOException {
        if (durationSecs > 0) {
            ex.getResponseHeaders().set("X-Duration-Ms", String.valueOf(durationSecs * 1000));
        }
        Map<String, Object> declared = map(map(mediaInfo.get(kind)).get(id));
        if (declared.get("video_size") != null) {
            ex.getResponseHeaders().set("X-Video-Size", str(declared.get("video_size")));
        }
        if (!list(declared.get("audio")).isEmpty()) {
            ex.getResponseHeaders().set("X-Audio-Tracks", joined(list(declared.get("audio"))));
        }
        if (!list(declared.get("subtitles")).isEmpty()) {
            ex.getResponseHeaders().set("X-Subtitle-Tracks", joined(list(declared.get("subtitles"))));
        }
        if (ext.equals("m3u8")) {
            // a live HLS playlist naming the same stream as .ts
            String hls = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:"
                    + nowSeconds() / 10 + "\n#EXTINF:10.0,\n" + id + ".ts\n";
            send(ex, 200, "application/vnd.apple.mpegurl", hls.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type;
        switch (ext) {
            case "mp4": type = "video/mp4"; break;
            case "mkv": type = "video/x-matroska"; break;
            default: type = "video/mp2t";
        }
        byte[] bytes = new byte[188 * 4];
        for (int i = 0; i < bytes.length; i += 188) bytes[i] = 0x47; // MPEG-TS sync bytes
        send(ex, 200, type, bytes);
    }

    private static String joined(List<Object> names) {
        StringBuilder sb = new StringBuilder();
        for (Object o : names) {
            if (sb.length() > 0) sb.append(',');
            sb.append(str(o));
        }
        return sb.toString();
    }

    // ---- pictures ----

    /** A small one-colour PNG; the colour comes from the name. */
    private void image(HttpExchange ex, String name) throws IOException {
        int w = 64;
        int h = 36;
        // One solid colour per name, kept dark so that the app's white text stays readable on it.
        int rgb = name.hashCode() & 0x7f7f7f;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped, new Deflater(9))) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---- helpers ----

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    private String hostHeader(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host;
    }

    /** This server as the client reached it, e.g. "http://127.0.0.1:8089". */
    private String base(HttpExchange ex) {
        return "http://" + hostHeader(ex);
    }

    /** A copy of the data with "{base}" in its strings replaced by this server's address. */
    @SuppressWarnings("unchecked")
    private static Object resolve(Object value, String base) {
        if (value instanceof String) {
            return ((String) value).replace("{base}", base);
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                copy.put(e.getKey(), resolve(e.getValue(), base));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object o : (List<Object>) value) copy.add(resolve(o, base));
            return copy;
        }
        return value;
    }

    private static Map<String, Object> find(List<Object> items, String key, String value) {
        if (value == null) return null;
        for (Object o : items) {
            Map<String, Object> item = map(o);
            if (value.equals(str(item.get(key)))) return item;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : (long) Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query parameters, and for a form POST its body's parameters too. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        addParams(params, ex.getRequestURI().getRawQuery());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && contentType != null
                && contentType.startsWith("application/x-www-form-urlencoded")) {
            addParams(params, body(ex));
        }
        return params;
    }

    private static void addParams(Map<String, String> params, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.putIfAbsent(key, value);
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void sendJson(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
