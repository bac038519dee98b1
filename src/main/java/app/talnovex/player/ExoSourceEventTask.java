package app.talnovex.player;

public final class ExoSourceEventTask implements Runnable {
    public final int action;
    public final Object dispatcher;
    public final Object listener;
    public final Object argument;

    public ExoSourceEventTask(Object dispatcher, Object listener, Object argument, int action) {
        this.action = action;
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.argument = argument;
    }

    public final void run() {
        // Both its cases called internal methods of ExoPlayer's DRM-session and media-source event
        // dispatchers, which no published build has; they were removed.
    }
}
