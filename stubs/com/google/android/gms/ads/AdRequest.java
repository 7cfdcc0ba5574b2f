// Stand-in for AdMob, an ad service not served here: a plain holder.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        /**
         * Builds a request with no targeting or test settings, which AdMob's Builder can add.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
