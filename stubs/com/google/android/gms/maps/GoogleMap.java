// Stand-in for Google Maps, which no registry here serves. No tiles are drawn: the map keeps its
// camera, shows each marker as a view of its icon, placed by its offset from the camera target,
// and shows the info window adapter's view when a marker is tapped.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final FrameLayout view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera;
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private View infoWindow;

    GoogleMap(FrameLayout view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only stored, so no location dot appears, unlike Maps.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Moves at once; as on a device, the listener hears of it after the move, on the main thread. */
    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getTag() instanceof Marker) {
                place(view.getChildAt(i));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        ImageView icon = new ImageView(view.getContext());
        // A marker without an icon throws here, where Maps would draw its default pin.
        icon.setImageBitmap(options.getIcon().getBitmap());
        icon.setTag(marker);
        icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showInfoWindow(marker);
            }
        });
        view.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        place(icon);
        return marker;
    }

    public void clear() {
        view.removeAllViews();
        infoWindow = null;
    }

    private void showInfoWindow(final Marker marker) {
        view.removeView(infoWindow);
        infoWindow = null;
        // With no adapter nothing shows, unlike Maps, which then shows the title and snippet.
        if (infoWindowAdapter == null) {
            return;
        }
        infoWindow = infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null) {
            // The contents are shown bare, without the frame that Maps draws around them.
            infoWindow = infoWindowAdapter.getInfoContents(marker);
        }
        if (infoWindow != null) {
            infoWindow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (infoWindowClickListener != null) {
                        infoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            // The window sits at the top centre of the map, not above the marker as in Maps.
            view.addView(infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        }
    }

    /** Web Mercator offset from the camera target, at the camera's zoom. */
    private void place(View icon) {
        if (camera == null) {
            return;
        }
        Marker marker = (Marker) icon.getTag();
        // Tilt and bearing are ignored here.
        double pixels = 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
        icon.setTranslationX((float) ((marker.getPosition().longitude - camera.target.longitude) / 360 * pixels));
        icon.setTranslationY((float) ((mercator(camera.target.latitude) - mercator(marker.getPosition().latitude))
                / (2 * Math.PI) * pixels));
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
