// Stand-in for AdMob, an ad service not served here.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here, unlike AdMob's AdListener, which also has failure, open and close
 * callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
