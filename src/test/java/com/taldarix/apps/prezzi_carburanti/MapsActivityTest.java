/*
 * Robolectric tests of the map screen against the local price server: each test starts from an
 * empty station singleton and a fresh server, launches the map through AppRun and waits for its
 * first markers before asserting on colours, titles, snippets, saved settings, menus and ads. The
 * expected station lists and prices are those the server's data holds for the camera and fuel in
 * use, and their order is the order of the marker views on the map.
 */
package com.taldarix.apps.prezzi_carburanti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivityTest {
    private static final String PIOLTELLO = "Via Roma 5, Pioltello";
    private static final String SOLARI = "Via Solari 33, Milano";
    private HttpServer priceServer;
    private MapsActivity map;

    @Before
    public void setUp() throws Exception {
        // The station list is a singleton that outlives a test, so stale stations would otherwise
        // reach the next one.
        DistributoriArray.getInstance().clear();
        priceServer = AppRun.startPriceServer();
    }

    @After
    public void tearDown() {
        // Stops with no delay, freeing the port for the next test's server.
        priceServer.stop(0);
    }

    private void startAndLoad() throws InterruptedException {
        map = AppRun.startMap();
        // Only the first marker is awaited; the asserts that follow see whatever list is on the
        // map by then.
        AppRun.waitFor(() -> !AppRun.markerViews(map).isEmpty());
    }

    private int color(int id) {
        return map.getResources().getColor(id);
    }

    /** The colour of the price box on a marker's icon. */
    private int boxColor(String title) {
        ImageView icon = (ImageView) AppRun.markerView(map, title);
        // Needs native graphics mode so the bitmap holds real pixels.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1);
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheStationsAroundInTheFuelsColours() throws Exception {
        startAndLoad();

        // Benzina is the fuel on a first start, so the bar and the status bar take its colours.
        assertEquals(color(R.color.benzina), AppRun.actionBarColor(map));
        assertEquals(color(R.color.benzinaDark), map.getWindow().getStatusBarColor());
        assertEquals(Arrays.asList("Via Dante 12, Milano", "Corso di Porta Romana 40, Milano", "Viale Monza 18, Milano",
                SOLARI, "Via Ripamonti 90, Milano", PIOLTELLO), AppRun.titles(map));
        assertTrue(((Marker) AppRun.markerView(map, SOLARI).getTag()).getSnippet().startsWith("1.789;"));
        // Cheapest station in full green, dearest in full red; the grey one is off that scale.
        assertEquals(Color.rgb(0, 204, 0), boxColor(PIOLTELLO));
        assertEquals(Color.rgb(255, 0, 0), boxColor("Corso di Porta Romana 40, Milano"));
        assertEquals(Color.rgb(128, 128, 128), boxColor("Viale Monza 18, Milano"));

        // Paused, the map unbinds the service; resumed, it binds it again.
        int connects = ShadowLog.getLogsForTag("SERVICE").size();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(map);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(map);
        shadowOf(Looper.getMainLooper()).idle();
        // Each new connection logs once under SERVICE, so a pause and a resume add exactly one
        // entry.
        assertEquals(connects + 1, ShadowLog.getLogsForTag("SERVICE").size());
    }

    @Test
    public void cameraMovesAreSavedAndOnlyFarMovesReload() throws Exception {
        startAndLoad();

        // 5 km east the list stays: Gorgonzola would come within reach of a reload.
        AppRun.moveCamera(map, new CameraPosition(new LatLng(45.4642, 9.254), 13, 30, 90));
        // Still six: the move is about 5 km, since 0.064 degrees of longitude at this latitude is
        // 0.064 × 111.3 × cos 45.46° ≈ 5.0 km.
        assertEquals(6, AppRun.markerViews(map).size());
        // Read through a new application instance to prove the position was stored, not just kept
        // in memory.
        CameraPosition restored = AppRun.restartedApplication().getmLastCameraPosition();
        assertEquals(9.254, restored.target.longitude, 0);
        assertEquals(13, restored.zoom, 0);
        assertEquals(30, restored.tilt, 0);
        assertEquals(90, restored.bearing, 0);

        AppRun.moveCamera(map, AppRun.at(41.9, 12.495));
        // Rome is far enough to force a reload; the wait ends when its stations appear.
        AppRun.waitFor(() -> AppRun.titles(map).contains("Via del Corso 100, Roma"));
        // The whole list is replaced: none of the six Milan-area stations remain.
        assertEquals(Arrays.asList("Via del Corso 100, Roma", "Via Labicana 50, Roma"), AppRun.titles(map));
    }

    @Test
    public void choosingAFuelSavesItRecoloursAndReloadsItsPrices() throws Exception {
        startAndLoad();
        final View screen = map.getWindow().getDecorView();
        // Index 2 is the fuel button; its menu offers every fuel but the current one, with items
        // tagged by fuel name.
        AppRun.roundButtons(map).get(2).performClick();
        AppRun.waitFor(() -> screen.findViewWithTag("gpl") != null);
        assertNull(screen.findViewWithTag("benzina"));

        screen.findViewWithTag("gasolio").performClick();
        AppRun.waitFor(() -> AppRun.titles(map).contains(SOLARI));
        assertEquals(Carburante.gasolio, AppRun.restartedApplication().getCARBURANTE_ATTUALE());
        assertEquals(color(R.color.gasolio), AppRun.actionBarColor(map));
        assertEquals(color(R.color.gasolioDark), map.getWindow().getStatusBarColor());
        // Five stations, one fewer than under benzina.
        assertEquals(Arrays.asList("Via Dante 12, Milano", "Corso di Porta Romana 40, Milano", SOLARI,
                "Via Ripamonti 90, Milano", PIOLTELLO), AppRun.titles(map));
        // Same station, new fuel: the snippet now starts with the gasolio price.
        assertTrue(((Marker) AppRun.markerView(map, SOLARI).getTag()).getSnippet().startsWith("1.689;"));

        AppRun.roundButtons(map).get(2).performClick();
        // After the change the menu offers benzina and hides gasolio, following the current fuel.
        AppRun.waitFor(() -> screen.findViewWithTag("gasolio") == null && screen.findViewWithTag("benzina") != null);
        assertNull(screen.findViewWithTag("gasolio"));
        assertNotNull(screen.findViewWithTag("metano"));
    }

    @Test
    public void tappedMarkerShowsItsInfoWindowWhoseTapClosesTheFuelMenu() throws Exception {
        startAndLoad();
        View marker = AppRun.markerView(map, SOLARI);
        // Tapping the marker view opens its info window, filled by the custom info window adapter.
        marker.performClick();

        assertEquals(SOLARI, text(R.id.infoIndirizzo));
        // The snippet's price plus the fuel's unit; the fuel label and the update time follow from
        // the fuel and the snippet's second part.
        assertEquals("1.789 \u20ac/l", text(R.id.infoPrezzo));
        assertEquals("Benzina Self", text(R.id.infoCarburante));
        assertEquals(((Marker) marker.getTag()).getSnippet().split(";")[1], text(R.id.infoAggiornamento));

        final View screen = map.getWindow().getDecorView();
        AppRun.roundButtons(map).get(2).performClick();
        AppRun.waitFor(() -> screen.findViewWithTag("gasolio") != null);
        ((View) map.findViewById(R.id.infoIndirizzo).getParent()).performClick();
        AppRun.waitFor(() -> screen.findViewWithTag("gasolio") == null);
        assertNull(screen.findViewWithTag("gasolio"));
    }

    @Test
    public void unreachableServerShowsAToastAndALaterMoveRetries() throws Exception {
        // Stopped before the map starts, so the first download fails.
        priceServer.stop(0);
        map = AppRun.startMap();
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(map.getString(R.string.info_ErrorHTTP), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.markerViews(map).isEmpty());

        priceServer = AppRun.startPriceServer();
        // Only a short way from the start position, yet it triggers a new load after the failed
        // one.
        AppRun.moveCamera(map, AppRun.at(45.465, 9.191));
        AppRun.waitFor(() -> !AppRun.markerViews(map).isEmpty());
        assertEquals(6, AppRun.markerViews(map).size());
    }

    @Test
    public void optionsMenuWritesRatesAndShowsInfo() {
        map = AppRun.startMap();
        ShadowActivity screen = shadowOf(map);
        String appPage = "details?id=" + map.getPackageName();

        screen.clickMenuItem(R.id.action_contact);
        // Contact goes through a chooser wrapping a mailto SENDTO intent to the app's address.
        Intent chooser = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(map.getString(R.string.email), mail.getData().getSchemeSpecificPart());

        screen.clickMenuItem(R.id.action_rateus);
        // With nothing able to open the market scheme, rate-us falls back to the store's web page.
        assertEquals("https://play.google.com/store/apps/" + appPage, screen.getNextStartedActivity().getDataString());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Details";
        // Registers a resolver for the market intent, so the next tap opens that instead.
        shadowOf(map.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + appPage)), store);
        screen.clickMenuItem(R.id.action_rateus);
        assertEquals("market://" + appPage, screen.getNextStartedActivity().getDataString());

        screen.clickMenuItem(R.id.action_info);
        AlertDialog info = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Prezzi Carburanti", shadowOf(info).getTitle().toString());
        // Built by DialogInfo: the version label followed by the contact address.
        assertEquals("Versione 1.0\n" + map.getString(R.string.email), shadowOf(info).getMessage().toString());
    }

    @Test
    public void interstitialIsShownOnceWhileTheCounterIsZero() {
        PCApplication app = (PCApplication) RuntimeEnvironment.getApplication();
        // Two starts in one process: the interstitial logs once under Ads, and the counter ends at
        // 1.
        AppRun.startMap();
        AppRun.startMap();

        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        assertEquals(1, app.getinterstitialTobeDisplayed());
    }
}
