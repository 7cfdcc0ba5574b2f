/*
 * Service tied to an activity that fetches, through ApiRest, the list of fuel stations near a
 * position for a given fuel and hands it to a registered listener. updateDistribList runs the
 * blocking HTTP request on an AsyncTask background thread. Back on the main thread, it reports the
 * list, or null when the status was not HTTP 200, together with the current time in milliseconds.
 */
package com.taldarix.apps.prezzi_carburanti;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.taldarix.apps.lib.ServiceWithActivity;

import java.net.HttpURLConnection;

public class ServiceMain extends ServiceWithActivity {

    private DistributoriArray distribList;
    private InterfaceDistributoriListLoaded listenerDistribListLoaded;
    private ApiRest apiRest;


    @Override
    public void onCreate() {
        super.onCreate();
        apiRest = new ApiRest(ServiceMain.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("SERVICE", "onStartCommand");
        // START_NOT_STICKY means that if the system kills the service, it is not restarted until
        // another start request arrives.
        return START_NOT_STICKY;
    }

    public void updateDistribList(final LatLng position, final String carb) {
        class DownloadEventsTask extends AsyncTask<Void, Void, String> {
            @Override
            protected String doInBackground(Void... params) {
                // This runs off the main thread, so the network call does not block the UI; the
                // result is kept in the distribList field for onPostExecute.
                apiRest.httpGet_distribList(position, carb);
                distribList = apiRest.get_distribList();
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // setOnDistribListLoaded must have been called before the task finishes; otherwise
                // this call throws NullPointerException.
                if (apiRest.getResponseStatusCode() == HttpURLConnection.HTTP_OK)
                    listenerDistribListLoaded.onDistributoriListLoaded(distribList, System.currentTimeMillis());
                else
                    listenerDistribListLoaded.onDistributoriListLoaded(null, System.currentTimeMillis());
            }
        }
        new DownloadEventsTask().execute();
    }

    public void setOnDistribListLoaded(InterfaceDistributoriListLoaded listenerEventListLoaded){
        this.listenerDistribListLoaded = listenerEventListLoaded;
    }

}
