// Stand-in for ExoPlayer 2's AdsMediaSource (com.google.android.exoplayer2.source.ads, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. The stand-in plays
// the content source; ads are left to the loader, of which none exists here.
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

public final class AdsMediaSource implements MediaSource {

    private final MediaSource contentMediaSource;

    public AdsMediaSource(MediaSource contentMediaSource, DataSpec adTagDataSpec,
            DefaultMediaSourceFactory adMediaSourceFactory, AdsLoader adsLoader,
            AdsLoader.AdViewProvider adViewProvider) {
        this.contentMediaSource = contentMediaSource;
    }

    @Override
    public MediaItem getMediaItem() {
        return contentMediaSource.getMediaItem();
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        return contentMediaSource.getDataSourceFactory();
    }
}
