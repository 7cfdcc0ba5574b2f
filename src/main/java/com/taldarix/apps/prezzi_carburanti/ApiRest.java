/*
 * Fetches the station list for a position and fuel type and turns the JSON reply into Distributore
 * objects. httpGet_distribList runs first so that getBody, inherited from RESTUtils, holds the
 * reply. get_distribList then parses that reply into the shared DistributoriArray.
 */
package com.taldarix.apps.prezzi_carburanti;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.taldarix.apps.lib.RESTUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ApiRest extends RESTUtils {
    /**
     * Parses the station update time in day/month/year hours:minutes:seconds form.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private final Context context;

    public ApiRest(Context context) {
        this.context = context;
    }

    /**
     * GET LISTA DISTRIB *
     */
    public void httpGet_distribList(LatLng position, String carb) {
        // The query is built by appending lat, lng and carb to the APILink string resource; carb
        // is appended as given, without URL encoding.
        httpGetExecute(context.getResources().getString(R.string.APILink) + "lat=" + position.latitude + "&lng=" + position.longitude + "&carb=" + carb);
    }

    public DistributoriArray get_distribList() {
        // The singleton is not emptied first, so entries already present stay ahead of the new
        // ones.
        DistributoriArray da = DistributoriArray.getInstance();

        try {
            // Key names come from the CampiJson array: index 0 names the station array, and
            // indexes 1 to 8 name the id, brand, latitude, longitude, address, price, update time
            // and old flag, in constructor order.
            JSONArray jsonArray = new JSONArray(getResponseJSONField(context.getResources().getStringArray(R.array.CampiJson)[0], getBody()));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                Distributore dist = null;

                // Only ParseException is caught here; a station whose date fails is not added.
                try {
                    dist = new Distributore(Integer.parseInt(getResponseJSONField(context.getResources().getStringArray(R.array.CampiJson)[1], j.toString())),
                            getResponseJSONField(context.getResources().getStringArray(R.array.CampiJson)[2], j.toString()),
                            Double.parseDouble(getResponseJSONField(context.getResources().getStringArray(R.array.CampiJson)[3], j.toString())),
                            Double.parseDouble(getResponseJSONField(context.getResources().getStringArray(R.array.CampiJson)[4], j.toString())),
                            getResponseJSONField(context.getResources().getStringArray(R.array.CampiJson)[5], j.toString()),
                            Double.parseDouble(getResponseJSONField(context.getResources().getStringArray(R.array.CampiJson)[6], j.toString())),
                            formatter.parse(getResponseJSONField(context.getResources().getStringArray(R.array.CampiJson)[7], j.toString())),
                            Integer.parseInt(getResponseJSONField(context.getResources().getStringArray(R.array.CampiJson)[8], j.toString())));
                    da.add(dist);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return da;
    }
}
