/*
 * Plays a stream URL through LibVLC onto a TextureView and keeps the video window sized to the
 * fragment's root view. play() either holds the URL until onCreateView runs or lazily builds the
 * LibVLC instance and player, then starts the media and re-applies the last chosen ratio. Layout
 * size changes post a window resize that also re-applies that ratio. onPause tears down both the
 * player and LibVLC, so the next play() builds them again.
 */
package app.talnovex.player.players.vlc;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.talnovex.player.R;
import app.talnovex.player.players.MyFragment;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

public class VlcVideoFragment extends MyFragment implements IVLCVout.Callback {

    private TextureView textureView;
    private ImageView def_lay;
    private LibVLC libvlc;
    private MediaPlayer mediaPlayer;
    private View view;
    private String pendingUrl;
    /**
     * Ratio code from setAspectRatio, kept so play() and every resize can re-apply it; 0 falls to
     * the default case, which clears any forced aspect.
     */
    private int lastRatio = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.fragment_vlc_player, container, false);
        textureView = view.findViewById(R.id.vlc_texture_view);
        def_lay = view.findViewById(R.id.def_lay);

        // Resize the video output whenever the view's dimensions change
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Only a real width or height change with a live player triggers a resize; posting
            // runs it after layout finishes, so v.getWidth() reports the new size.
            if (mediaPlayer != null &&
                    ((r - l != or - ol) || (b - t != ob - ot))) {
                v.post(() -> resetWindowSize(v));
            }
        });

        if (pendingUrl != null) {
            String url = pendingUrl;
            // Cleared before calling play() so that call proceeds instead of storing the URL
            // again.
            pendingUrl = null;
            play(url);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseMediaPlayer();
    }

    @Override
    public void play(String streamUrl) {
        if (view == null) {
            // Before onCreateView, def_lay and textureView are unset, so only the latest URL is
            // kept; a second early call replaces the first.
            pendingUrl = streamUrl;
            return;
        }

        try {
            if (def_lay.getVisibility() == View.VISIBLE) {
                def_lay.setVisibility(View.GONE);
            }

            if (mediaPlayer == null) {
                createPlayer();
            }

            Media media = new Media(libvlc, Uri.parse(streamUrl));
            mediaPlayer.setMedia(media);
            media.release();
            mediaPlayer.play();
            // Re-applied on every play so a freshly created player picks up the ratio chosen
            // earlier.
            applyRatio(lastRatio);
        } catch (Exception e) {
            Log.e("VlcVideoFragment", "play failed", e);
        }
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {
    }

    @Override
    public void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                // The vout callback is removed and its views detached while the player still
                // exists; nulling afterwards makes play() create a new player.
                mediaPlayer.stop();
                IVLCVout vlcVout = mediaPlayer.getVLCVout();
                vlcVout.removeCallback(this);
                vlcVout.detachViews();

                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (libvlc != null) {
                // LibVLC is released as well, so createPlayer() always pairs a new player with a
                // new LibVLC built from the same options.
                libvlc.release();
                libvlc = null;
            }
        } catch (Exception e) {
            Log.e("VlcVideoFragment", "release failed", e);
        }
    }

    private void createPlayer() {
        ArrayList<String> options = new ArrayList<>();
        options.add("--audio-time-stretch");
        options.add("--network-caching=1500");
        options.add("--live-caching=1500");

        libvlc = new LibVLC(requireContext(), options);
        mediaPlayer = new MediaPlayer(libvlc);

        IVLCVout vlcVout = mediaPlayer.getVLCVout();
        vlcVout.setVideoView(textureView);

        int w = view.getWidth();
        int h = view.getHeight();
        // A view not yet laid out reports 0, so the size is skipped here and set by the layout
        // listener once the size changes.
        if (w > 0 && h > 0) {
            vlcVout.setWindowSize(w, h);
        }

        vlcVout.addCallback(this);
        vlcVout.attachViews();
    }

    private void applyRatio(int ratioType) {
        if (mediaPlayer == null || view == null)
            return;

        int w = view.getWidth();
        int h = view.getHeight();

        try {
            switch (ratioType) {
                case 1:
                case 3:
                    // Forces the view's own proportions, e.g. a 1080x607 view gives "1080:607" so
                    // the picture fills it; with no size yet the aspect is left as it was.
                    if (w > 0 && h > 0) {
                        mediaPlayer.setAspectRatio(w + ":" + h);
                    }
                    mediaPlayer.setScale(0);
                    break;
                case 4:
                    mediaPlayer.setAspectRatio("16:9");
                    mediaPlayer.setScale(0);
                    break;
                case 5:
                    mediaPlayer.setAspectRatio("4:3");
                    mediaPlayer.setScale(0);
                    break;
                default:
                    // Null removes any forced aspect so the video's own proportions are used.
                    mediaPlayer.setAspectRatio(null);
                    mediaPlayer.setScale(0);
                    break;
            }
        } catch (Exception e) {
            Log.e("VlcVideoFragment", "ratio failed", e);
        }
    }

    // Static entry point used by the shared runnable AlertOrResizeTask.
    public static void runResetWindowSize(VlcVideoFragment fragment, View v) {
        fragment.resetWindowSize(v);
    }

    private void resetWindowSize(View v) {
        if (mediaPlayer != null) {
            mediaPlayer.getVLCVout().setWindowSize(v.getWidth(), v.getHeight());
            // Re-applied because cases 1 and 3 derive the aspect from the view size that just
            // changed.
            applyRatio(lastRatio);
        }
    }

    @Override
    public void setAspectRatio(int ratioType) {
        // Stored first because applyRatio returns early when no player exists; play() applies the
        // stored value later.
        lastRatio = ratioType;
        applyRatio(ratioType);
    }
}
