package app.talnovex.player.apps;

/**
 * Which of the portal's playlists is in use. Its value is appended to the preference keys and to
 * the M3U cache file name, so each playlist keeps its own stored data. The value is the
 * playlist's 1-based number, as the playlist dialog shows it ("Playlist 2" has value 2).
 */
public enum FirstServer {
    first(1),
    second(2),
    third(3),
    fourth(4),
    fifth(5),
    sixth(6),
    seventh(7),
    eighth(8),
    ninth(9),
    tenth(10);

    private final int value;

    FirstServer(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The server of the 0-based playlist position. A position outside the ten known playlists
     * gives first.
     */
    public static FirstServer find(int playlistIndex) {
        for (FirstServer server : values()) {
            if (server.value == playlistIndex + 1) {
                return server;
            }
        }
        return first;
    }
}
