/*
 * Part of the player stand-ins (LibVLC's MediaPlayer and ijkplayer's IjkMediaPlayer in stubs/),
 * which decode nothing: what an address declares when it answers. The real players are
 * Android-only native code; their stand-ins only check that a media's address answers and read
 * the response headers the stand-in media server sends to declare a media (case-insensitive):
 *   X-Duration-Ms: 5400000          length in milliseconds; absent, unparsable or <= 0: 0 (live)
 *   X-Video-Size: 1920x1080         width x height; absent or bad: 0 x 0
 *   X-Audio-Tracks: English,French  audio track names, comma-separated, trimmed, empty ones skipped
 *   X-Subtitle-Tracks: English      subtitle track names, same format
 */
package app.talnovex.stub.media;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MediaAnswer {

    public static final String HEADER_DURATION_MS = "X-Duration-Ms";
    public static final String HEADER_VIDEO_SIZE = "X-Video-Size";
    public static final String HEADER_AUDIO_TRACKS = "X-Audio-Tracks";
    public static final String HEADER_SUBTITLE_TRACKS = "X-Subtitle-Tracks";
    /** Connect and read timeout of the answer check, in milliseconds. */
    public static final int CHECK_TIMEOUT_MS = 3000;

    public final long durationMs;
    public final int videoWidth;
    public final int videoHeight;
    public final List<String> audio;
    public final List<String> subtitles;

    private MediaAnswer(long durationMs, int videoWidth, int videoHeight, List<String> audio, List<String> subtitles) {
        this.durationMs = durationMs;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.audio = audio;
        this.subtitles = subtitles;
    }

    /**
     * Runs on a background thread. http(s): one GET (only the status line and headers are read),
     * any 2xx answers; a file path or file:// answers when the file exists and declares nothing;
     * any other scheme is an error. Returns null when the address does not answer.
     */
    public static MediaAnswer check(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path != null && new File(path).isFile())
                return new MediaAnswer(0, 0, 0, new ArrayList<>(), new ArrayList<>());
            return null;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
            return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(CHECK_TIMEOUT_MS);
            connection.setReadTimeout(CHECK_TIMEOUT_MS);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code < 200 || code > 299)
                return null;
            int[] size = parseSize(connection.getHeaderField(HEADER_VIDEO_SIZE));
            return new MediaAnswer(parseDuration(connection.getHeaderField(HEADER_DURATION_MS)), size[0], size[1],
                    splitNames(connection.getHeaderField(HEADER_AUDIO_TRACKS)),
                    splitNames(connection.getHeaderField(HEADER_SUBTITLE_TRACKS)));
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static long parseDuration(String value) {
        if (value == null)
            return 0;
        try {
            return Math.max(0, Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "1920x1080" gives {1920, 1080}; anything else {0, 0}. */
    private static int[] parseSize(String value) {
        if (value != null) {
            String[] parts = value.trim().toLowerCase(Locale.ROOT).split("x");
            if (parts.length == 2) {
                try {
                    int w = Integer.parseInt(parts[0].trim());
                    int h = Integer.parseInt(parts[1].trim());
                    if (w > 0 && h > 0)
                        return new int[]{w, h};
                } catch (NumberFormatException e) {
                    // falls through to "no size"
                }
            }
        }
        return new int[]{0, 0};
    }

    private static List<String> splitNames(String value) {
        List<String> names = new ArrayList<>();
        if (value == null)
            return names;
        for (String part : value.split(",")) {
            String name = part.trim();
            if (!name.isEmpty())
                names.add(name);
        }
        return names;
    }
}
