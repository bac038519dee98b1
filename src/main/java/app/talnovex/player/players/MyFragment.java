package app.talnovex.player.players;

import androidx.fragment.app.Fragment;

/**
 * Base of the live-TV video fragments. The hosting screen plays, stops and resizes through these
 * three calls without knowing which player engine is behind them.
 */
public abstract class MyFragment extends Fragment {

    public abstract void play(String url);

    public abstract void releaseMediaPlayer();

    public abstract void setAspectRatio(int ratio);
}
