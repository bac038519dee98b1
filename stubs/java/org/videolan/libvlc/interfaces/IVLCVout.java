/*
 * Stand-in for org.videolan.libvlc.interfaces.IVLCVout (org.videolan.android:libvlc-all 3.3.2). The
 * real library is a video renderer built on Android-only native code, which cannot load under
 * Robolectric. Nothing is drawn here: the implementation (in MediaPlayer) only records the views,
 * the window size and whether the views are attached.
 */
package org.videolan.libvlc.interfaces;

import android.view.SurfaceView;
import android.view.TextureView;

public interface IVLCVout {

    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    void setVideoView(SurfaceView videoSurfaceView);

    void setVideoView(TextureView videoTextureView);

    void setSubtitlesView(SurfaceView subtitlesSurfaceView);

    void attachViews();

    void detachViews();

    void setWindowSize(int width, int height);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);
}
