package app.talnovex.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;

import app.talnovex.player.apps.LoadingApp;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.players.exo.ExoPlayerFragment;
import app.talnovex.player.players.vlc.VlcVideoFragment;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.ui.spherical.SphericalGLSurfaceView;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda13 implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda13(int i, Object obj, Object obj2) {
        this.$r8$classId = i;
        this.f$0 = obj;
        this.f$1 = obj2;
    }

    public final void run() {
        switch (this.$r8$classId) {
            case 1:
                LoadingApp.$r8$lambda$2gqnfTjens50QUwF4NyI_tJ4iDo((LoadingApp) this.f$0, (WordModels) this.f$1);
                return;
            case 2:
                ExoPlayerFragment.$r8$lambda$GxY1qIPw3up0yiIY12brFLV1Sbg((ExoPlayerFragment) this.f$0, (String) this.f$1);
                return;
            case 3:
                VlcVideoFragment.$r8$lambda$6hLyYGbMrgKe6SrfbjsnXwoc_8s((VlcVideoFragment) this.f$0, (View) this.f$1);
                return;
            case 4:
                AudioRendererEventListener.EventDispatcher.$r8$lambda$NloHufrf8YxgEd6O40T5Ugj7vtE((AudioRendererEventListener.EventDispatcher) this.f$0, (Format) this.f$1);
                return;
            case 5:
                SphericalGLSurfaceView.$r8$lambda$Byq5CL_FYsV3Rd4CpEUKi2Sob3w((SphericalGLSurfaceView) this.f$0, (SurfaceTexture) this.f$1);
                return;
            case 6:
                VideoRendererEventListener.EventDispatcher.$r8$lambda$7YhxBChfRUliIb6XlpfNBsfDAgY((VideoRendererEventListener.EventDispatcher) this.f$0, (Surface) this.f$1);
                return;
            default:
                VideoRendererEventListener.EventDispatcher.$r8$lambda$vPLZt2j9D1xXpNtwWBsF2J5iNy8((VideoRendererEventListener.EventDispatcher) this.f$0, (Format) this.f$1);
                return;
        }
    }
}
