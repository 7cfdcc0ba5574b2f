/*
 * Hosts a ListDistribActivityFragment in the sample_content_fragment container of activity_list_3,
 * added through a support-library transaction when the activity is created.
 */
package com.taldarix.apps.prezzi_carburanti;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ListDistribActivity2 extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_3);

        // When using the v4 support library, the getSupportFragmentManager()
        // method will return the FragmentManager.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ListDistribActivityFragment fragment = new ListDistribActivityFragment();
        // replace rather than add, so any fragment already in the container is removed first.
        transaction.replace(R.id.sample_content_fragment, fragment);
        transaction.commit();
    }
}
