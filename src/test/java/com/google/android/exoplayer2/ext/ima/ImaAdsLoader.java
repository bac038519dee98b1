// Test double of ExoPlayer's IMA extension loader (com.google.android.exoplayer2.ext.ima, release
// 2.12), which VideoPlayExoActivity looks up by reflection when it is given an ad tag: its presence
// on the test class path stands for "the ads extension is there". It loads no ads.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.ads.AdsLoader;

public class ImaAdsLoader implements AdsLoader {

    public ImaAdsLoader(Context context, Uri adTagUri) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }
}
