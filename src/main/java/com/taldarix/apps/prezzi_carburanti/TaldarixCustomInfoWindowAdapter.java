/*
 * Builds a full custom info window per marker from the info_window layout, taking address, price
 * and update time from the marker and the unit and fuel name from the Carburante fixed at
 * construction.
 */
package com.taldarix.apps.prezzi_carburanti;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window of a station's marker: address, price with the fuel's unit, the fuel and the last
 * update.
 */
class TaldarixCustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final LayoutInflater inflater;
    private final Carburante carburante;

    public TaldarixCustomInfoWindowAdapter(LayoutInflater inflater, Carburante carburante) {
        this.inflater = inflater;
        this.carburante = carburante;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflated afresh for each marker, with no parent. A snippet starting "1.789;" shows as
        // "1.789 €/l"; one without a ';' has no second part, and reading the update time then
        // throws.
        View view = inflater.inflate(R.layout.info_window, null);
        // The snippet is "price;last update", as MapsActivity.populateMap builds it.
        String[] snippet = marker.getSnippet().split(";");
        ((TextView) view.findViewById(R.id.infoIndirizzo)).setText(marker.getTitle());
        ((TextView) view.findViewById(R.id.infoPrezzo)).setText(snippet[0] + " " + carburante.getMeasure());
        ((TextView) view.findViewById(R.id.infoCarburante)).setText(carburante.getDistType());
        ((TextView) view.findViewById(R.id.infoAggiornamento)).setText(snippet[1]);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow draws the whole window.
        return null;
    }
}
