/*
 * Robolectric tests of the list, tabbed list and trend screens opened from a loaded map: setUp
 * clears the station singleton, starts the price server and waits for the map's markers, and open
 * taps a round button, checks the intent it starts and builds that activity from it. Rows are
 * built through each adapter's getView, so what is checked is what the list would display.
 */
package com.taldarix.apps.prezzi_carburanti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taldarix.apps.lib.SlidingTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screens the map opens: list, tabbed list and trend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * The six stations of the benzina load around the start position, cheapest first.
     */
    private static final List<String> BY_PRICE = Arrays.asList("Via Roma 5, Pioltello", "Via Solari 33, Milano",
            "Via Ripamonti 90, Milano", "Via Dante 12, Milano", "Viale Monza 18, Milano", "Corso di Porta Romana 40, Milano");
    private HttpServer priceServer;
    private MapsActivity map;

    @Before
    public void setUp() throws Exception {
        DistributoriArray.getInstance().clear();
        priceServer = AppRun.startPriceServer();
        map = AppRun.startMap();
        AppRun.waitFor(() -> !AppRun.markerViews(map).isEmpty());
    }

    @After
    public void tearDown() {
        priceServer.stop(0);
    }

    /** Taps one of the map's round buttons and starts the screen it asks for. */
    private <T extends Activity> T open(int button, Class<T> screen) {
        AppRun.roundButtons(map).get(button).performClick();
        // Taken from what the map asked Android to start; Robolectric does not launch it, so it is
        // built here from the same intent and its extras.
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> addresses(ListView list) {
        List<String> addresses = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no view to recycle.
            addresses.add(text(adapter.getView(i, null, list), R.id.textViewIndirizzo));
        }
        return addresses;
    }

    private static int iconColor(View row) {
        // Pixel (1,1) of the brand icon, drawn as real pixels under native graphics mode.
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.brand)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void listShowsTheLoadedStationsByPrice() {
        ListDistribActivity list = open(1, ListDistribActivity.class);
        ListView rows = list.findViewById(R.id.listView);

        assertEquals(BY_PRICE, addresses(rows));
        View cheapest = rows.getAdapter().getView(0, null, rows);
        // Price with the euro sign, coloured green as the cheapest of the load.
        assertEquals("1.779\u20ac", text(cheapest, R.id.textViewPrezzo));
        assertEquals(Color.rgb(0, 204, 0), ((TextView) cheapest.findViewById(R.id.textViewPrezzo)).getCurrentTextColor());
        // Distance from the start position, as Distributore.getDistance gives it.
        assertEquals("Distanza: 13.2Km", text(cheapest, R.id.textViewDistanza));
        assertTrue(text(cheapest, R.id.textViewAggiornamento).startsWith("Ultimo aggiornamento: "));
        // Brand icons differ by station, so the first two rows give different colours.
        assertEquals(0xFF1565C0, iconColor(cheapest));
        assertEquals(0xFFB0BEC5, iconColor(rows.getAdapter().getView(1, null, rows)));
        assertEquals(list.getResources().getColor(R.color.benzinaDark), list.getWindow().getStatusBarColor());

        ((ViewGroup) rows.getParent()).getChildAt(1).performClick();
        assertEquals(MapsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabbedListShowsOnePageByPriceAndOneByDistance() {
        // Built directly, with no intent from the map.
        ListDistribActivity2 tabs = Robolectric.buildActivity(ListDistribActivity2.class).setup().get();
        SlidingTabLayout strip = tabs.findViewById(R.id.sliding_tabs);
        ViewPager pager = tabs.findViewById(R.id.viewpager);

        assertEquals("Ordina per Prezzo", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Ordina per distanza", ((TextView) strip.getChildAt(1)).getText().toString());
        // ViewPager child 0 is the price page and child 1 the distance page.
        assertEquals(BY_PRICE, addresses((ListView) pager.getChildAt(0)));
        assertEquals(Arrays.asList("Via Dante 12, Milano", "Corso di Porta Romana 40, Milano", "Viale Monza 18, Milano",
                "Via Solari 33, Milano", "Via Ripamonti 90, Milano", "Via Roma 5, Pioltello"),
                addresses((ListView) pager.getChildAt(1)));
        // Tab 0 starts marked because setViewPager marks the pager's current page.
        assertTrue(strip.getChildAt(0).isSelected());

        strip.getChildAt(1).performClick();
        // A tab tap sets the pager's page, and the page change listener moves the mark.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());

        // Changing the page directly also moves the mark, through the same listener.
        pager.setCurrentItem(0);
        assertTrue(strip.getChildAt(0).isSelected());
    }

    @Test
    public void trendPageIsForTheSavedTargetAndFuelWithTheBundledPageOnError() throws Exception {
        // The trend page is requested for this saved camera target.
        AppRun.moveCamera(map, AppRun.at(45.47, 9.2));
        TrendActivity trend = open(0, TrendActivity.class);
        WebView web = trend.findViewById(R.id.trendWebView);
        ShadowWebView page = shadowOf(web);

        // Latitude, longitude and fuel name come from the saved camera and the current fuel.
        assertEquals("https://fuel-trend.example/prezzi/tendenza.php?lat=45.47&lng=9.2&carb=benzina", page.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getBuiltInZoomControls());
        assertFalse(web.getSettings().getDisplayZoomControls());

        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; the client answers by loading the
        // bundled page.
        page.getWebViewClient().onReceivedError(web, -2, "offline", page.getLastLoadedUrl());
        assertEquals("file:///android_asset/105.html", page.getLastLoadedUrl());
        // Opening the asset fails with an exception if the bundled page is missing.
        trend.getAssets().open("105.html").close();
    }

    @Test
    public void eachScreenSendsItsScreenView() {
        open(1, ListDistribActivity.class);
        open(0, TrendActivity.class);

        List<String> hits = new ArrayList<String>();
        for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("Analytics")) {
            hits.add(hit.msg);
        }
        // One hit per screen, in the order they were created: the map in setUp, then list and
        // trend.
        assertEquals(Arrays.asList("UA-00000000-0 MapsActivity {&t=screenview}",
                "UA-00000000-0 ListDistribActivity {&t=screenview}",
                "UA-00000000-0 TrendActivity {&t=screenview}"), hits);
    }
}
