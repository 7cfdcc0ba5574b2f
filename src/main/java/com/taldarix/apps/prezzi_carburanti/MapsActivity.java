/*
 * Main map screen: it draws the entries of a DistributoriArray as colored markers on a Google map
 * and reloads them through the bound ServiceMain when the camera moves far. It also lets the user
 * switch the current Carburante from a floating action menu. Data flows from a camera change
 * through reloadDistributori and service.updateDistribList to onDistributoriListLoaded, which
 * calls populateMap. The map arrives later in onMapReady and the service only after binding in
 * onBound, so mMap and service can both be null early on. An interstitial ad is loaded on create
 * and shown automatically only when the application's counter is zero.
 */
package com.taldarix.apps.prezzi_carburanti;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taldarix.apps.lib.FragmentActivityWithService;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

public class MapsActivity extends FragmentActivityWithService
        implements View.OnClickListener, OnMapReadyCallback,
        GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener,
        InterfaceDistributoriListLoaded {

    public final static String EXTRA_MESSAGE = "message";
    private static String INTER_TO_BE_DISPL;
    public final static String LATITUDINE = "lat";
    public final static String LONGITUDINE = "lon";
    public final static String CARBURANTE = "carb";

    private DistributoriArray distribList;
    private GoogleMap mMap;
    private ServiceMain service;
    /**
     * Camera position that the current list was loaded around; onCameraChange measures distances
     * against it, and it is replaced only on the first camera event or when a long move triggers a
     * reload.
     */
    private CameraPosition lastPosition;
    private FloatingActionButton carburantiButton;
    private FloatingActionButton listButton;
    private FloatingActionMenu carburantiMenu;
    /**
     * Taken from the application's counter in onCreate; zero means the interstitial is shown as
     * soon as it loads.
     */
    private int interstitialTobeDisplayed;


    // The InterstitialAd used to show an interstitial.
    protected InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // intentService is an inherited field, assigned before super.onCreate so it is already set
        // while the base class's onCreate runs.
        intentService = new Intent(getBaseContext(), ServiceMain.class);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            interstitialTobeDisplayed = savedInstanceState.getInt(INTER_TO_BE_DISPL);
        }
        setContentView(R.layout.activity_maps);

        interstitialTobeDisplayed = ((PCApplication) getApplicationContext()).getinterstitialTobeDisplayed();

        // Get tracker.
        Tracker t = ((PCApplication) getApplication()).getTracker();
        t.setScreenName("MapsActivity");
        t.send(new HitBuilders.AppViewBuilder().build());

        initAd();
        // Load ads into Interstitial Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The ad is requested every time, but a listener is attached only when the counter is
        // zero; with any other value the ad loads and is never shown from here.
        if (interstitialTobeDisplayed == 0) {
            // Prepare an Interstitial Ad Listener
            mInterstitialAd.setAdListener(new AdListener() {
                // displayAd then calls increaseinterstitialTobeDisplayed on the application after
                // showing the ad.
                public void onAdLoaded() {
                    // Show the interstitial as soon as it is loaded
                    displayAd();
                }
            });
        }

        distribList = DistributoriArray.getInstance();

        // Obtain the map from the MapFragment.
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The map comes later through onMapReady; until then mMap stays null.
        mapFragment.getMapAsync(this);
        // super.service may still be null if binding has not finished; onBound refreshes this
        // field once it has.
        service = (ServiceMain) super.service;

        this.lastPosition = ((PCApplication) getApplicationContext()).getmLastCameraPosition();

        buildFABListAndFABTrend();

        buildFAB();
    }

    /**
     * Builds two fixed buttons: the bottom-left one opens TrendActivity and the top-left one opens
     * ListDistribActivity. Both set the application's caricaLista flag before leaving, and
     * onCameraChange later consumes that flag to redraw the markers once.
     */
    private void buildFABListAndFABTrend() {
        // Create a trend fab button
        int FABTrendButtonContentSize = getResources().getDimensionPixelSize(R.dimen.fab_trend_button_content_size);
        int FABTrendButtonContentMargin = getResources().getDimensionPixelSize(R.dimen.fab_trend_button_content_margin);

        ImageView fabTrendIcon = new ImageView(this);
        fabTrendIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_trend));

        FloatingActionButton.LayoutParams fabIconStarParams = new FloatingActionButton.LayoutParams(FABTrendButtonContentSize, FABTrendButtonContentSize);
        fabIconStarParams.setMargins(FABTrendButtonContentMargin, FABTrendButtonContentMargin, FABTrendButtonContentMargin, FABTrendButtonContentMargin);

        FloatingActionButton fabTrendButton = new FloatingActionButton.Builder(this)
                .setContentView(fabTrendIcon, fabIconStarParams)
                .setBackgroundDrawable(R.drawable.selector_button_trend)
                .setPosition(FloatingActionButton.POSITION_BOTTOM_LEFT)
                .build();
        fabTrendButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(MapsActivity.this, TrendActivity.class);
                ((PCApplication) getApplicationContext()).setcaricaLista(true);
                startActivity(intent);
            }
        });

        // Create a list fab button
        int FABListButtonContentSize = getResources().getDimensionPixelSize(R.dimen.fab_list_button_content_size);
        int FABListButtonContentMargin = getResources().getDimensionPixelSize(R.dimen.fab_list_button_content_margin);

        ImageView fabListIcon = new ImageView(this);
        fabListIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_list));

        FloatingActionButton.LayoutParams fabListParams = new FloatingActionButton.LayoutParams(FABListButtonContentSize, FABListButtonContentSize);
        fabListParams.setMargins(FABListButtonContentMargin, FABListButtonContentMargin, FABListButtonContentMargin, FABListButtonContentMargin);

        FloatingActionButton fabListButton = new FloatingActionButton.Builder(this)
                .setContentView(fabListIcon, fabListParams)
                .setBackgroundDrawable(R.drawable.selector_button_list)
                .setPosition(FloatingActionButton.POSITION_TOP_LEFT)
                .build();
        fabListButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Open the list of distributori
                Intent intent = new Intent(MapsActivity.this, ListDistribActivity.class);
                ((PCApplication) getApplicationContext()).setcaricaLista(true);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the main button with the current Carburante's icon and background. Its menu gets a
     * sub-button for each of benzina, gasolio, metano and gpl except the current one; with gasolio
     * current, for example, it offers benzina, metano and gpl. Every sub-button reports to
     * onClick, which reads the choice from the view's tag. onClick reruns this method after a
     * change.
     */
    private void buildFAB() {
        // Create an icon for carburanti
        ImageView fab_carburanti = new ImageView(this);

        Carburante carburanteAttuale = ((PCApplication) getApplicationContext()).getCARBURANTE_ATTUALE();

        int carburanteAttualeIcon = carburanteAttuale.getIcon();
        int carburanteAttualeBackground = carburanteAttuale.getBackground();

        fab_carburanti.setImageResource(carburanteAttualeIcon);

        carburantiButton = new FloatingActionButton.Builder(this)
                .setContentView(fab_carburanti)
                .setBackgroundDrawable(carburanteAttualeBackground)
                .build();

        // Mappo le possibilità di scelta per il tipo di carburante
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
        FloatingActionMenu.Builder famb = new FloatingActionMenu.Builder(this);
        SubActionButton button;

        // Add sub buttons
        Carburante carburante;
        if (!carburanteAttuale.equals(Carburante.valueOf("benzina"))) {
            carburante = Carburante.valueOf("benzina");
            button = carburante.getSubActionButton(itemBuilder);
            button.setOnClickListener(MapsActivity.this);
            famb.addSubActionView(button);
        }
        if (!carburanteAttuale.equals(Carburante.valueOf("gasolio"))) {
            carburante = Carburante.valueOf("gasolio");
            button = carburante.getSubActionButton(itemBuilder);
            button.setOnClickListener(MapsActivity.this);
            famb.addSubActionView(button);
        }
        if (!carburanteAttuale.equals(Carburante.valueOf("metano"))) {
            carburante = Carburante.valueOf("metano");
            button = carburante.getSubActionButton(itemBuilder);
            button.setOnClickListener(MapsActivity.this);
            famb.addSubActionView(button);
        }
        if (!carburanteAttuale.equals(Carburante.valueOf("gpl"))) {
            carburante = Carburante.valueOf("gpl");
            button = carburante.getSubActionButton(itemBuilder);
            button.setOnClickListener(MapsActivity.this);
            famb.addSubActionView(button);
        }


        // Kept in a field because onClick and onInfoWindowClick close this menu.
        carburantiMenu = famb
                .attachTo(carburantiButton)
                .build();
    }

    /**
     * Must run before loadAd in onCreate, since it is what creates mInterstitialAd.
     */
    private void initAd() {
        // Create the InterstitialAd and set the adUnitId (defined in values/strings.xml).
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
    }

    // Shows the interstitial if it has been loaded.
    private void displayAd() {
        // The checks turn a call made before the ad has arrived into a no-op, and the counter is
        // bumped only when show() actually runs.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            ((PCApplication) getApplicationContext()).increaseinterstitialTobeDisplayed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the bars follow the application's current Carburante each time
        // this screen comes back to the front.
        setActionAndStatusBarColor();
    }

    /**
     * Clears the markers and asks the service for entries around lastPosition for the current
     * Carburante type, registering this activity for the result. If no service is bound, nothing
     * happens and the map is left as it is.
     */
    private void reloadDistributori() {
        if (service != null) {
            releaseMapMarker();
            service.updateDistribList(
                    new LatLng(lastPosition.target.latitude,
                            lastPosition.target.longitude),
                    ((PCApplication) getApplicationContext()).getCARBURANTE_ATTUALE().getType());
            service.setOnDistribListLoaded(this);
        }
    }

    /**
     * Picks up the service reference once binding completes, replacing the possibly null value
     * captured in onCreate.
     */
    public void onBound() {
        this.service = (ServiceMain) super.service;
        super.onBound();
    }

    /**
     * A non-null list replaces the field and redraws every marker. A null list is treated as a
     * failed download: only a short toast appears and the field keeps its previous list.
     */
    public void onDistributoriListLoaded(DistributoriArray distribList, long lastUpdate) {
        if (distribList != null) {
            releaseMapMarker();
            this.distribList = distribList;
            populateMap();
        } else
            Toast.makeText(this, getString(R.string.info_ErrorHTTP), Toast.LENGTH_SHORT).show();
    }

    private void releaseMapMarker() {
        if (mMap != null)
            mMap.clear();
    }

    /**
     * Adds one marker per entry, after a single getPrezzoMinMax call. Entries for which
     * isNotUpdatedLast7Day is true get a fixed gray (128, 128, 128); the rest get getColor of
     * their getPrezzo. The snippet joins getPrezzoFormatted and getLastUpdateFormatted with one
     * semicolon. The info window adapter and click listener are set again on every pass of the
     * loop.
     */
    private void populateMap() {
        if (distribList != null && distribList.size() > 0) {
            // Called before the loop, ahead of every getColor call.
            distribList.getPrezzoMinMax();

            for (int i = 0; i < distribList.size(); i++) {
                int color;

                if (distribList.get(i).isNotUpdatedLast7Day()) {
                    color = Color.rgb(128, 128, 128);
                } else {
                    color = distribList.getColor(distribList.get(i).getPrezzo());
                }

                addMarker(distribList.get(i).getIndirizzo(),
                        distribList.get(i).getPrezzoFormatted() + ";" + distribList.get(i).getLastUpdateFormatted(),
                        distribList.get(i).getLatlng(),
                        BitmapDescriptorFactory.
                                fromBitmap(distribList.get(i).
                                        ProcessingBitmap(color)));

                mMap.setInfoWindowAdapter
                        (new TaldarixCustomInfoWindowAdapter(getLayoutInflater(),
                                ((PCApplication) getApplicationContext()).getCARBURANTE_ATTUALE()));
                mMap.setOnInfoWindowClickListener(this);
            }
        }

    }

    /**
     * Installs the listener from getCameraChangeListener, not this class's empty onCameraChange.
     * It turns off the compass and toolbar, turns on the my-location layer and moves to
     * lastPosition. If onCreate got no position, it falls back to the one stored in the
     * application.
     */
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.setOnCameraChangeListener(getCameraChangeListener());
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setMyLocationEnabled(true);
        if (lastPosition == null) {
            lastPosition = ((PCApplication) getApplicationContext()).getmLastCameraPosition();
        }
        map.moveCamera(CameraUpdateFactory.newCameraPosition(lastPosition));
    }

    /**
     * Needs mMap to be set, which happens only in onMapReady.
     */
    void addMarker(String title, String snippet, LatLng position, BitmapDescriptor icon) {
        mMap.addMarker(new MarkerOptions()
                .title(title)
                .snippet(snippet)
                .icon(icon)
                .position(position));
    }

    /**
     * Every camera move is saved to the application preferences first. Location.distanceBetween
     * gives meters: a 10 km pan exceeds 8000, so lastPosition moves to the new camera, the list is
     * emptied and a reload starts. A 3 km pan keeps lastPosition and reloads only if the list is
     * null or empty. With no lastPosition yet, the position is simply recorded.
     */
    GoogleMap.OnCameraChangeListener getCameraChangeListener() {
        return new GoogleMap.OnCameraChangeListener() {
            public void onCameraChange(CameraPosition position) {
                ((PCApplication) getApplicationContext()).saveLastPositionPreferences(position);
                if (lastPosition != null) {
                    float[] results = new float[1];
                    Location.distanceBetween(lastPosition.target.latitude,
                            lastPosition.target.longitude,
                            position.target.latitude,
                            position.target.longitude,
                            results);
                    // Reload only when the camera moved more than 8 km
                    if (results[0] > 8000) {
                        lastPosition = position;
                        if (distribList != null)
                            distribList.clear();
                        reloadDistributori();
                    } else {
                        if (distribList == null || distribList.size() == 0) {
                            reloadDistributori();
                        }
                    }
                } else
                    lastPosition = position;
                // caricaLista, set by the list and trend buttons, is cleared before populateMap,
                // so it causes exactly one redraw.
                if (((PCApplication) getApplicationContext()).getcaricaLista()) {
                    ((PCApplication) getApplicationContext()).setcaricaLista(false);
                    populateMap();
                }
            }

        };
    }

    /**
     * Left empty; the listener that actually runs is the one from getCameraChangeListener,
     * installed in onMapReady.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my, menu);
        return true;
    }

    /**
     * Tapping a marker's info window only closes the Carburante menu, with animation.
     */
    public void onInfoWindowClick(Marker marker) {
        carburantiMenu.close(true);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt(INTER_TO_BE_DISPL, ((PCApplication) getApplicationContext()).getinterstitialTobeDisplayed());
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Handles the sub-buttons from buildFAB: the tag names the chosen Carburante, which is saved
     * to the application. The bars are then recolored, and the old floating button is closed,
     * detached and rebuilt. As a result the new icon shows and the new current value drops out of
     * the menu.
     */
    public void onClick(View v) {
        // Inserisco il tipo di carburante selezionato fra le preferenze
        ((PCApplication) getApplicationContext()).saveCarburanteAttualePreferences(Carburante.valueOf(v.getTag().toString()));

        setActionAndStatusBarColor();

        carburantiMenu.close(true);
        carburantiButton.detach();
        carburantiButton.destroyDrawingCache();
        // Rigenero la vista dei tipi di carburante
        buildFAB();

        // Emptied before the reload, so if the request fails (null list), the next small camera
        // move finds an empty list and fetches again.
        distribList.clear();
        reloadDistributori();
    }

    private void setActionAndStatusBarColor() {
        ActionBar bar = getActionBar();
        Carburante c = ((PCApplication) getApplicationContext()).getCARBURANTE_ATTUALE();
        bar.setBackgroundDrawable(c.getActionBarBackgroundColor());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(c.getStatusBarColor());
        } else {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowTitleEnabled(true);
        }
    }


}
