package com.taldarix.apps.prezzi_carburanti;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.taldarix.apps.lib.SlidingTabLayout;

import java.util.Collections;
import java.util.Comparator;

/**
 * Two-tab pager over the shared distributori list, sorted by price on the first tab and by
 * distance on the second.
 */
public class ListDistribActivityFragment extends Fragment {

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;

    private DistributoriArray distribList;
    private ViewGroup mcontainer;
    private DistributoriAdapter adapter;
    private ListView listView;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sample, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager = view.findViewById(R.id.viewpager);
        // The adapter has to be set before the tab strip is bound, because the strip takes its
        // titles from it.
        mViewPager.setAdapter(new SamplePagerAdapter());

        // Set the custom ViewPagerTab as the Tab Strip of our Activity
        mSlidingTabLayout = view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);

        setActionAndStatusBarColor();
        // Until this line distribList is null, so any sort requested earlier does nothing.
        distribList = DistributoriArray.getInstance();
    }

    /**
     * The {@link android.support.v4.view.PagerAdapter} used to display the pages in this fragment.
     * The {@link #getPageTitle(int)} method controls what is displayed in the
     * {@link SlidingTabLayout} and also sorts the list of distributori.
     */
    class SamplePagerAdapter extends PagerAdapter {

        /**
         * @return the number of pages to display
         */
        public int getCount() {
            // Fixed at two pages: 0 sorts by price, 1 by distance, matching getPageTitle.
            return 2;
        }

        /**
         * @return true if the value returned from {@link #instantiateItem(ViewGroup, int)} is the
         * same object as the {@link View} added to the {@link ViewPager}.
         */
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the inflated view itself, so identity is enough.
            return o == view;
        }

        /**
         * Return the title of the item at {@code position}. This is important as what this method
         * returns is what is displayed in the {@link SlidingTabLayout}.
         * <p/>
         * Position 0 sorts the list by price, any other position sorts it by distance.
         */
        public CharSequence getPageTitle(int position) {
            String s;
            // Asking for a title re-sorts the shared list in place, so the list ends up in the
            // order of whichever title was requested last.
            if (position == 0) {
                sortByPrice();
                s = "Ordina per Prezzo";
            } else {
                sortByDistance();
                s = "Ordina per distanza";
            }
            return s;
        }

        /**
         * Instantiate the {@link View} which should be displayed at {@code position}. Here we
         * inflate a layout from the apps resources.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            // Kept so sortByPrice can add its page to the same container; it stays null until the
            // first page is instantiated.
            mcontainer = container;

            // Inflate a new layout from our resources
            view = getActivity().getLayoutInflater().inflate(R.layout.pager_item,
                    container, false);

            if (distribList != null) {
                // The page lists its own copy of the shared list, in the order of its tab.
                if (position == 0)
                    Collections.sort(distribList);
                else
                    sortByDistance();
                adapter = new DistributoriAdapter(getActivity().getBaseContext(), (DistributoriArray) distribList.clone(),
                        ((PCApplication) getActivity().getApplicationContext()).getmLastCameraPosition());
                listView = view.findViewById(R.id.listView);
                listView.setAdapter(adapter);
            }

            // Add the newly created View to the ViewPager
            container.addView(view);

            // Return the View
            return view;
        }

        public void sortByPrice() {
            if (distribList != null) {
                Collections.sort(distribList, new Comparator<Distributore>() {
                    public int compare(Distributore d1, Distributore d2) {
                        return d1.getPrezzo().compareTo(d2.getPrezzo());
                    }
                });
                // Each call inflates another pager_item with a fresh adapter and adds it straight
                // to the pager's container.
                view = getActivity().getLayoutInflater().inflate(R.layout.pager_item,
                        mcontainer, false);

                adapter = new DistributoriAdapter(getActivity().getBaseContext(), distribList,
                        ((PCApplication) getActivity().getApplicationContext()).getmLastCameraPosition());
                listView = view.findViewById(R.id.listView);
                listView.setAdapter(adapter);
                mcontainer.addView(view);
            }
        }

        public void sortByDistance() {
            if (distribList != null) {
                // The reference point is taken once, from the last saved camera target, so every
                // comparison in this sort uses the same origin.
                final LatLng from = new LatLng(((PCApplication) getActivity().getApplicationContext()).getmLastCameraPosition().target.latitude,
                        ((PCApplication) getActivity().getApplicationContext()).getmLastCameraPosition().target.longitude);
                Collections.sort(distribList, new Comparator<Distributore>() {
                    public int compare(Distributore d1, Distributore d2) {
                        // Ascending, so the closest distributore comes first.
                        return Double.valueOf(d1.getDistance(from)).compareTo(Double.valueOf(d2.getDistance(from)));
                    }
                });
            }
        }

        /**
         * Destroy the item from the {@link ViewPager}. In our case this is simply removing the
         * {@link View}.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view returned by instantiateItem.
            container.removeView((View) object);
        }

    }

    private void setActionAndStatusBarColor() {
        ActionBar bar = getActivity().getActionBar();
        Carburante c = ((PCApplication) getActivity().getApplicationContext()).getCARBURANTE_ATTUALE();
        assert bar != null;
        bar.setBackgroundDrawable(c.getActionBarBackgroundColor());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(c.getStatusBarColor());
        }
    }
}
