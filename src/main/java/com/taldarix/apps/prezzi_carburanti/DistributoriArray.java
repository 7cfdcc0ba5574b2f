/*
 * A single shared list of stations that also maps a price to a color between green and red, using
 * the list's cheapest and dearest price.
 */
package com.taldarix.apps.prezzi_carburanti;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;

public class DistributoriArray extends ArrayList<Distributore> {
    private ArrayList<Distributore> distribList = new ArrayList<Distributore>();
    private Double prezzoMin, prezzoMax;

    private static DistributoriArray instance;

    private DistributoriArray() { }

    public static DistributoriArray getInstance() {
        if (instance == null) {
            instance = new DistributoriArray();
        }

        return instance;
    }

    public void getPrezzoMinMax() {
        this.prezzoMin = Collections.min(this).getPrezzo();
        this.prezzoMax = Collections.max(this).getPrezzo();
    }

    public int getColor(double prezzo) {
        Double r = 0.0;
        Double g = 0.0;
        // With min 1.5 and max 1.9, a price of 1.7 gives prc 0.5, so red is 255 and green is 255;
        // the minimum gives red 0 and green 204.
        Double prc = (prezzo - this.prezzoMin) / (this.prezzoMax - prezzoMin);

        if (prc < .5) {
            g = .8;
            r = 2 * prc;
        } else if (prc >= .5) {
            r = 1.0;
            g = 1.0 - 2 * (prc -.5);
        }

        r = r*255;
        g = g*255;

        return Color.rgb(r.intValue(), g.intValue(), 0);
    }

    @Override
    public void clear() {
        // Drops the singleton without removing elements; the next getInstance call returns a new
        // empty list.
        instance = null;
    }

}
