/*
 * Holds app-wide state for the fuel-price app: the selected fuel type, the last map camera
 * position and an ad counter, plus one cached analytics tracker. The fuel type and camera position
 * are loaded lazily. Each getter returns the in-memory value if one is set; otherwise it reads the
 * "PCPreferences" file once and caches the result. The save methods update the field and write the
 * file synchronously with commit. onCreate stores the instance in a static field so code without a
 * Context can reach it through getContext.
 */
package com.taldarix.apps.prezzi_carburanti;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

public class PCApplication extends Application {

    private ArrayList<Distributore> distribList;
    private boolean caricaLista;
    private CameraPosition mLastCameraPosition;
    private Carburante CARBURANTE_ATTUALE;
    /**
     * Set in onCreate, so getContext returns null until the Application has been created.
     */
    private static Context mContext;
    private int interstitialTobeDisplayed = 0;

    /************************************************
     * ADD FOR ANALYTICS
     ***********************************************/
    // The following line should be changed to include the correct property id.
    private static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Cache of created trackers keyed by name; getTracker fills only the APP_TRACKER entry.
     */
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();


    /************************************************
     * END - ADD FOR ANALYTICS
     ***********************************************/



    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    public static Context getContext() {
        return mContext;
    }

    public boolean getcaricaLista(){
        return  caricaLista;
    }

    public void setcaricaLista(boolean carica){
        caricaLista = carica;
    }

    public Carburante getCARBURANTE_ATTUALE() {
        // Once the field has been loaded or set, it wins and preferences are not read again.
        if (CARBURANTE_ATTUALE != null)
            return CARBURANTE_ATTUALE;
        else {
            // Restores preferences from SharedPreferences
            SharedPreferences sharedPref = PCApplication.this.getSharedPreferences("PCPreferences", Context.MODE_PRIVATE);
            // Falls back to "benzina" when nothing was stored; valueOf throws
            // IllegalArgumentException if the stored string matches no Carburante constant name.
            CARBURANTE_ATTUALE = Carburante.valueOf(sharedPref.getString(getString(R.string.carburante_attuale), "benzina"));
            return CARBURANTE_ATTUALE;
        }
    }

    public void setCARBURANTE_ATTUALE(Carburante c) {
        CARBURANTE_ATTUALE = c;
    }

    public void saveCarburanteAttualePreferences(Carburante carburante){
        setCARBURANTE_ATTUALE(carburante);
        SharedPreferences sharedPref = PCApplication.this.getSharedPreferences("PCPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stores getType() of the fuel, which the getter later passes to Carburante.valueOf, so
        // the two must agree for the value to survive a restart.
        editor.putString(getString(R.string.carburante_attuale), carburante.getType());
        // commit writes to disk synchronously on the calling thread before returning.
        editor.commit();
    }

    public void saveLastPositionPreferences(CameraPosition cameraPosition){
        mLastCameraPosition = cameraPosition;
        SharedPreferences sharedPref = PCApplication.this.getSharedPreferences("PCPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Latitude and longitude are saved as strings because SharedPreferences has no double type
        // and a float would lose precision.
        editor.putString(getString(R.string.last_latitude), String.valueOf(cameraPosition.target.latitude));
        editor.putString(getString(R.string.last_longitude), String.valueOf(cameraPosition.target.longitude));
        editor.putFloat(getString(R.string.last_zoom), cameraPosition.zoom);
        editor.putFloat(getString(R.string.last_bearing), cameraPosition.bearing);
        editor.putFloat(getString(R.string.last_tilt), cameraPosition.tilt);
        editor.commit();
    }

    public CameraPosition getmLastCameraPosition(){
        if (mLastCameraPosition != null)
            return mLastCameraPosition;
        else {
            SharedPreferences sharedPref = PCApplication.this.getSharedPreferences("PCPreferences", Context.MODE_PRIVATE);
            // Reads literal keys with defaults of zoom 12, tilt 0 and bearing 0; with nothing
            // stored, the camera starts at the default coordinates from resources at zoom 12.
            Float zoom = sharedPref.getFloat("LAST_ZOOM", 12);
            Float tilt = sharedPref.getFloat("LAST_TILT", 0);
            Float bearing = sharedPref.getFloat("LAST_BEARING", 0);
            // parseDouble throws NumberFormatException if a stored or default coordinate string is
            // not a number.
            LatLng latLng = new LatLng(Double.parseDouble(sharedPref.getString("LAST_LATITUDE", getResources().getString(R.string.default_latitude))), Double.parseDouble(sharedPref.getString("LAST_LONGITUDE", getResources().getString(R.string.default_longitude))));
            // The argument order is target, zoom, tilt, bearing, as CameraPosition's constructor
            // expects.
            mLastCameraPosition = new CameraPosition(latLng, zoom, tilt, bearing );
            return mLastCameraPosition;
        }
    }

    public int getinterstitialTobeDisplayed(){
        return interstitialTobeDisplayed;
    }

    public void increaseinterstitialTobeDisplayed(){
        // The counter is only ever incremented here, never reset; callers read it through
        // getinterstitialTobeDisplayed.
        interstitialTobeDisplayed++;
    }


    /************************************************
     * ADD FOR ANALYTICS
     ***********************************************/

    synchronized Tracker getTracker() {
        // The tracker is built on the first call from PROPERTY_ID with advertising-id collection
        // enabled, then cached under APP_TRACKER so every later call returns the same instance;
        // the method is synchronized so concurrent first calls cannot create two.
        if (!mTrackers.containsKey(TrackerName.APP_TRACKER)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (TrackerName.APP_TRACKER == TrackerName.APP_TRACKER)
                t = analytics.newTracker(PROPERTY_ID);
            else if (TrackerName.APP_TRACKER == TrackerName.GLOBAL_TRACKER)
                t = analytics.newTracker(R.xml.global_tracker);
            else
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            t.enableAdvertisingIdCollection(true);
            mTrackers.put(TrackerName.APP_TRACKER, t);

        }
        return mTrackers.get(TrackerName.APP_TRACKER);
    }


    /************************************************
     * END - ADD FOR ANALYTICS
     ***********************************************/
}
