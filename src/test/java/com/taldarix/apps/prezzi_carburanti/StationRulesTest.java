/*
 * Checks the station model under Robolectric: ApiRest parsing of the local server's answer,
 * Distributore's parcel round trip, brand names and distances, the price colour scale of the
 * DistributoriArray singleton, and the first-start defaults of PCApplication. setUp empties the
 * singleton because the colour test and the API reads fill it.
 */
package com.taldarix.apps.prezzi_carburanti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Parcel;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The station data rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class StationRulesTest {
    /**
     * Same point as the first-start camera target.
     */
    private static final LatLng MILANO = new LatLng(45.4642, 9.19);

    @Before
    public void setUp() {
        DistributoriArray.getInstance().clear();
    }

    @Test
    public void apiRestReadsTheServersAnswerByTheCampiJsonNames() throws Exception {
        ApiRest api = new ApiRest(RuntimeEnvironment.getApplication());
        HttpServer priceServer = AppRun.startPriceServer();
        try {
            // Needs the server running: a GET for gpl stations near this point.
            api.httpGet_distribList(MILANO, "gpl");
            assertEquals(200, api.getResponseStatusCode());
            DistributoriArray gpl = api.get_distribList();
            assertEquals(2, gpl.size());
            Distributore eni = gpl.get(0);
            assertEquals(2, eni.getId());
            assertEquals("eni", eni.getBrand());
            assertEquals(45.455, eni.getLatlng().latitude, 0);
            assertEquals(9.205, eni.getLatlng().longitude, 0);
            assertEquals("Corso di Porta Romana 40, Milano", eni.getIndirizzo());
            assertEquals(0.729, eni.getPrezzo(), 0);
            // The server's text date is parsed with the same pattern and compared as epoch
            // milliseconds.
            assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse("13/12/2026 07:15:00").getTime(), eni.getLastUpdate());
            assertFalse(eni.isNotUpdatedLast7Day());

            // The server refuses an unknown fuel: nothing is read from its answer.
            DistributoriArray.getInstance().clear();
            api.httpGet_distribList(MILANO, "kerosene");
            assertEquals(400, api.getResponseStatusCode());
            assertTrue(api.get_distribList().isEmpty());
        } finally {
            priceServer.stop(0);
        }
        api.httpGet_distribList(MILANO, "gpl");
        // With the server gone the call cannot succeed, so the status is no longer 200.
        assertNotEquals(200, api.getResponseStatusCode());
    }

    @Test
    public void distributoreSurvivesAParcel() {
        Distributore sent = new Distributore(7, "Q8", 45.485, 9.205, "Viale Monza 18, Milano", 1.829, new Date(1764579600000L), 1);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds so reading starts at the first written value.
        parcel.setDataPosition(0);
        Distributore received = Distributore.CREATOR.createFromParcel(parcel);

        assertEquals(7, received.getId());
        // The brand comes back lower-cased.
        assertEquals("q8", received.getBrand());
        assertEquals(45.485, received.getLatlng().latitude, 0);
        assertEquals(9.205, received.getLatlng().longitude, 0);
        assertEquals("Viale Monza 18, Milano", received.getIndirizzo());
        assertEquals(1.829, received.getPrezzo(), 0);
        assertEquals(1764579600000L, received.getLastUpdate());
        // The constructor's last argument, 1, comes back as the not-updated flag set.
        assertTrue(received.isNotUpdatedLast7Day());
    }

    @Test
    public void brandBecomesItsDrawableNameAndDistanceIsInKilometres() {
        Distributore pioltello = new Distributore(6, "Api-Ip", 45.4642, 9.36, "Via Roma 5, Pioltello", 1.779, new Date(), 0);
        // Lower-cased with the hyphen dropped, which is the drawable's name.
        assertEquals("apiip", pioltello.getBrand());
        assertEquals(R.drawable.apiip, pioltello.getIconBrand(pioltello.getBrand()));
        assertEquals("13.2", pioltello.getDistance(MILANO));
        // About 0.64 km north and 0.78 km west of the point, so √(0.64² + 0.78²) ≈ 1.01 km.
        assertEquals("1.01", new Distributore(1, "Api-Ip", 45.47, 9.18, "Via Dante 12, Milano", 1.819, new Date(), 0)
                .getDistance(MILANO));
    }

    @Test
    public void colourGoesFromGreenThroughYellowToRed() {
        DistributoriArray prices = DistributoriArray.getInstance();
        prices.add(new Distributore(1, "Eni", 45.0, 9.0, "a", 2.5, new Date(), 0));
        prices.add(new Distributore(2, "Eni", 45.0, 9.0, "b", 1.5, new Date(), 0));
        // Sets the range from the loaded prices, here 1.5 to 2.5; getColor depends on it being
        // called first.
        prices.getPrezzoMinMax();

        // Quarter steps of the range: 1.5 is green, 1.75 adds red up to 127, 2.0 is yellow, 2.25
        // drops green to 127, and 2.5 is red.
        assertEquals(Color.rgb(0, 204, 0), prices.getColor(1.5));
        assertEquals(Color.rgb(127, 204, 0), prices.getColor(1.75));
        assertEquals(Color.rgb(255, 255, 0), prices.getColor(2.0));
        assertEquals(Color.rgb(255, 127, 0), prices.getColor(2.25));
        assertEquals(Color.rgb(255, 0, 0), prices.getColor(2.5));
    }

    @Test
    public void firstStartIsOnBenzinaAtTheDefaultPosition() {
        PCApplication app = (PCApplication) RuntimeEnvironment.getApplication();
        CameraPosition camera = app.getmLastCameraPosition();

        // Read straight after startup, with no stored preferences from earlier tests.
        assertEquals(Carburante.benzina, app.getCARBURANTE_ATTUALE());
        assertEquals(45.4642, camera.target.latitude, 0);
        assertEquals(9.19, camera.target.longitude, 0);
        // Zoom 12 with no tilt or bearing, as AppRun.at builds.
        assertEquals(12, camera.zoom, 0);
        assertEquals(0, camera.tilt, 0);
        assertEquals(0, camera.bearing, 0);
    }
}
