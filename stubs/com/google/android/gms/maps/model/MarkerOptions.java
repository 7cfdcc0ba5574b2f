// Stand-in for Google Maps, which no registry here serves: a plain holder.
package com.google.android.gms.maps.model;

/**
 * Only these four options exist here, unlike the Maps MarkerOptions.
 */
public final class MarkerOptions {
    String title;
    String snippet;
    BitmapDescriptor icon;
    LatLng position;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
