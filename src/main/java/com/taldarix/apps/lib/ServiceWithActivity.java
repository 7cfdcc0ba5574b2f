/*
 * Bound service for the activity: onBind hands back a LocalBinder whose getService returns this
 * instance, so a client in the same process can call it directly.
 */
package com.taldarix.apps.lib;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ServiceWithActivity extends Service {
    private final IBinder mBinder = new LocalBinder();

    @Override
    @SuppressLint("CommitPrefEdits")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service if it is killed.
        return START_NOT_STICKY;
    }

    public class LocalBinder extends Binder {
        public ServiceWithActivity getService(){
            return ServiceWithActivity.this;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

}
