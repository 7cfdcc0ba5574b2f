// Stand-in for Google Maps, which no registry here serves: a plain holder.
package com.google.android.gms.maps.model;

/**
 * Immutable here, while the Maps Marker has setters and remove().
 */
public final class Marker {
    private final String title;
    private final String snippet;
    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.title = options.title;
        this.snippet = options.snippet;
        this.position = options.position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }
}
