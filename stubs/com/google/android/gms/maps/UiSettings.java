// Stand-in for Google Maps, which no registry here serves: a plain holder.
package com.google.android.gms.maps;

/**
 * Settings are stored but change nothing.
 */
public final class UiSettings {
    private boolean compassEnabled = true;
    private boolean mapToolbarEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
