/*
 * Shows the DistributoriArray returned by getInstance() as a scrolling list in ascending getPrezzo
 * order, and offers a way back to MapsActivity. onCreate reports the screen to the analytics
 * tracker and colors the bars from the application's current Carburante. It then sorts the list
 * and attaches a DistributoriAdapter. The sort reorders the very object getInstance() returned,
 * not a copy.
 */
package com.taldarix.apps.prezzi_carburanti;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Collections;
import java.util.Comparator;

public class ListDistribActivity extends Activity {

    private DistributoriArray distribList;

    public ListDistribActivity() {

    }

    public ListDistribActivity(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Get tracker.
        Tracker t = ((PCApplication) getApplication()).getTracker();
        t.setScreenName("ListDistribActivity");
        t.send(new HitBuilders.AppViewBuilder().build());

        setActionAndStatusBarColor();

        distribList = DistributoriArray.getInstance();

        ListView view = findViewById(R.id.listView);

        // Runs before populateAdapter so the adapter is built over the already ordered list.
        sortByPrice();

        populateAdapter();
    }

    private void populateAdapter() {
        if (distribList != null) {
            DistributoriAdapter adapter = new DistributoriAdapter(this, distribList,
                    ((PCApplication) getApplicationContext()).getmLastCameraPosition());
            ListView listView = findViewById(R.id.listView);
            listView.setAdapter(adapter);
        }
    }

    private void sortByPrice() {
        Collections.sort(distribList, new Comparator<Distributore>() {
            public int compare(Distributore d1, Distributore d2) {
                // Ascending order: for example, getPrezzo values 1.80, 1.65, 1.72 end up as 1.65,
                // 1.72, 1.80.
                return d1.getPrezzo().compareTo(d2.getPrezzo());
            }
        });
    }

    /**
     * Public and taking a View so a layout can bind it as a click handler; it starts a new
     * MapsActivity rather than finishing this one.
     */
    public void changeView(View view) {
        // Switch back to the map view
        Intent intent = new Intent(this, MapsActivity.class);
        startActivity(intent);
    }

    private void setActionAndStatusBarColor() {
        ActionBar bar = getActionBar();
        Carburante c = ((PCApplication) getApplicationContext()).getCARBURANTE_ATTUALE();
        assert bar != null;
        bar.setBackgroundDrawable(c.getActionBarBackgroundColor());
        // setStatusBarColor exists only from API 21, so older devices recolor just the action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(c.getStatusBarColor());
        }
    }
}
