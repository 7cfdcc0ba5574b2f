// Stand-in for Google Maps, which no registry here serves: a plain holder.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The Maps descriptor has no bitmap getter.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
