package app.talnovex.player;

public final class ExoAudioEventTask implements Runnable {
    public final int action;
    public final Object dispatcher;
    public final boolean flag;

    public ExoAudioEventTask(int action, Object dispatcher, boolean flag) {
        this.action = action;
        this.dispatcher = dispatcher;
        this.flag = flag;
    }

    public final void run() {
        // Its only case called an internal method of ExoPlayer's audio event dispatcher, which no
        // published build has; it was removed.
    }
}
