/*
 * Base activity that starts a ServiceWithActivity, binds to it while the activity is in the
 * foreground, and adds shared menu actions. onCreate and onResume start the service and bind
 * through the single serviceConnection. That connection's callback stores the service, sets bound
 * and then calls the onBound hook. onPause unbinds and clears bound. Subclasses need intentService
 * assigned before super.onCreate runs, since it is read there, and override onBound for work that
 * needs the service.
 */
package com.taldarix.apps.lib;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;

public class FragmentActivityWithService extends FragmentActivity {

    /**
     * True between onServiceConnected and the next unbind or disconnect; startBound and stopBound
     * consult it to skip a second bind or an unneeded unbind.
     */
    private boolean bound = false;
    private ActionBar actionBar;
    /**
     * Null until the first connection callback arrives, so code that needs it belongs in onBound.
     */
    protected ServiceWithActivity service;
    protected Intent intentService;

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
            // The cast holds only for the local binder returned by ServiceWithActivity.onBind in
            // the same process.
            ServiceWithActivity.LocalBinder binder = (ServiceWithActivity.LocalBinder) serviceBinder;
            service = binder.getService();
            bound = true;
            Log.d("SERVICE", "onServiceConnected");

            // Called only after service and bound are set, so overrides may use the service.
            onBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            bound = false;
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        startService(intentService);
        bindService(intentService, serviceConnection, Context.BIND_AUTO_CREATE);
        startBound();

        actionBar = getActionBar();

    }

    protected void onStop() {
        super.onStop();
    }

    protected void onResume() {
        startBound();
        startService(intentService);
        super.onResume();
    }

    protected void onPause() {
        try {
            // unbindService throws when the connection is not registered, so the failure is logged
            // instead of ending the pause.
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared by hand because an explicit unbind does not deliver onServiceDisconnected.
        bound = false;
        super.onPause();
    }

    protected void onBound() {
        // Implementa qui azioni che devono avvenire DOPO il bound del service
        // in onCreate, onStart e onResume
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_contact) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", getString(R.string.email), null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            startActivity(Intent.createChooser(intent, "Send email..."));
        } else if (id == R.id.action_rateus) {
            final String appPackageName = getApplicationInfo().packageName;
            String url;
            PackageManager pm = getApplicationContext().getPackageManager();
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            // Uses the market scheme when some installed app can open it, otherwise the web store
            // page for the same package.
            if (rateIntent.resolveActivity(pm) != null) {
                url = "market://details?id=" + appPackageName;
            } else {
                url = "https://play.google.com/store/apps/details?id=" + appPackageName;
            }

            rateIntent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(url));
            startActivity(rateIntent);
        } else if (id == R.id.action_info) {
            DialogInfo dialogInfo = new DialogInfo(this);
            dialogInfo.show();
        }

        return super.onOptionsItemSelected(item);
    }

    void startBound() {
        if (!bound) {
            bindService(intentService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    protected void stopBound() {
        if (bound) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bound = false;
        }
    }
}
