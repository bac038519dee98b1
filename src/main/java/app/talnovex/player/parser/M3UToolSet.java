package app.talnovex.player.parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads extended M3U playlists:
 * <pre>
 * #EXTM3U
 * #EXTINF:-1 tvg-id="id" tvg-name="name" tvg-logo="http://..." group-title="Group",Title
 * http://host/live/user/pass/1.ts
 * </pre>
 */
public class M3UToolSet {

    private static final String EXTINF = "#EXTINF:";
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Za-z0-9_-]+)=\"([^\"]*)\"");

    /**
     * The items of one playlist, in file order.
     */
    public static class M3UEntity {

        private final List<M3UItem> items = new ArrayList<>();

        public List<M3UItem> getItems() {
            return items;
        }
    }

    /**
     * Parses the playlist file at filePath (UTF-8). Each #EXTINF line starts an item that the next
     * line not starting with "#" completes as its stream URL; other "#" lines and blank lines are
     * skipped. A URL line with no #EXTINF before it gives an item with only the URL. An #EXTINF
     * with no URL after it is dropped. An empty file gives no items.
     */
    public static M3UEntity load(String filePath) throws IOException {
        M3UEntity entity = new M3UEntity();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8))) {
            M3UItem current = null;
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (first) {
                    // A byte order mark before "#EXTM3U" is not part of the text.
                    if (line.startsWith("\uFEFF")) {
                        line = line.substring(1);
                    }
                    first = false;
                }
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith(EXTINF)) {
                    current = parseExtInf(line.substring(EXTINF.length()));
                } else if (!line.startsWith("#")) {
                    if (current == null) {
                        current = new M3UItem();
                    }
                    current.setStreamURL(line);
                    entity.getItems().add(current);
                    current = null;
                }
            }
        }
        return entity;
    }

    /**
     * text is what follows "#EXTINF:": the duration, the attributes, then a comma and the title.
     * The first comma outside double quotes ends the attributes, so commas inside attribute values
     * and in the title are kept.
     */
    private static M3UItem parseExtInf(String text) {
        int comma = -1;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                comma = i;
                break;
            }
        }
        String attributes = comma >= 0 ? text.substring(0, comma) : text;
        String title = comma >= 0 ? text.substring(comma + 1).trim() : "";

        M3UItem item = new M3UItem();
        String tvgName = null;
        Matcher matcher = ATTRIBUTE.matcher(attributes);
        while (matcher.find()) {
            String key = matcher.group(1).toLowerCase();
            String value = matcher.group(2).trim();
            switch (key) {
                case "tvg-id":
                    item.setChannelId(value);
                    break;
                case "tvg-name":
                    tvgName = value;
                    break;
                case "tvg-logo":
                    item.setLogoURL(value);
                    break;
                case "group-title":
                    item.setGroupTitle(value);
                    break;
                default:
                    break;
            }
        }
        item.setChannelName(title.isEmpty() ? tvgName : title);
        return item;
    }
}
