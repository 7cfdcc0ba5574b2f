/*
 * Test helpers that drive the app under Robolectric: they start the local price server on the port
 * the app's API link names, bind ServiceMain and launch MapsActivity, pump the main looper while
 * background downloads finish, and read back what the map shows by walking its views for Marker
 * tags. The map helpers assume MapsActivity has been started and its map fragment laid out;
 * waitFor is what the others rely on to see asynchronous results.
 */
package com.taldarix.apps.prezzi_carburanti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import priceserver.PriceServer;

/** Starts the app's parts the way Android and its users do, with the price server on this machine. */
final class AppRun {

    static HttpServer startPriceServer() throws Exception {
        // Taking the port from the app's own API link resource lets the app's unchanged requests
        // reach this server.
        Uri api = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.APILink));
        return PriceServer.start(api.getPort(), PriceServer.DATA_FILE);
    }

    /** As Android does: ServiceMain is created and its binder handed to the activity's bind. */
    static MapsActivity startMap() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ServiceMain.class);
        ServiceMain service = Robolectric.buildService(ServiceMain.class, intent).create().get();
        // Registered before the activity is built, so the bind made during its setup is answered
        // with this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ServiceMain.class), service.onBind(intent));
        return Robolectric.buildActivity(MapsActivity.class).setup().get();
    }

    /** Runs the main looper until done holds, while the downloads run on their own threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 50 ms looper time and 20 ms real sleep, at least 5 s of real
        // waiting; it returns without failing if done never holds, leaving the caller's asserts to
        // catch that.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Runs whatever the last round left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The same preferences, read by a new PCApplication: what the next start finds. */
    static PCApplication restartedApplication() {
        PCApplication restarted = new PCApplication();
        // attachBaseContext is protected, hence reflection; the new instance shares only the base
        // context, so its values come from what was stored, not from the running application's
        // memory.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        return restarted;
    }

    /** Pans the map as a user would. */
    static void moveCamera(Activity activity, final CameraPosition position) {
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap map) {
                map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }
        });
        // The callback and any reaction to the move may be posted to the main looper; idling runs
        // them before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CameraPosition at(double latitude, double longitude) {
        // Zoom 12 with no tilt or bearing, the same settings as the first-start camera.
        return new CameraPosition(new LatLng(latitude, longitude), 12, 0, 0);
    }

    /** The round buttons on the map, in the order MapsActivity adds them: trend, list, fuel. */
    static List<FloatingActionButton> roundButtons(Activity activity) {
        List<FloatingActionButton> buttons = new ArrayList<FloatingActionButton>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only direct children of the content view are checked.
            if (content.getChildAt(i) instanceof FloatingActionButton) {
                buttons.add((FloatingActionButton) content.getChildAt(i));
            }
        }
        return buttons;
    }

    static int actionBarColor(Activity activity) {
        View bar = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("action_bar_container", "id", "android"));
        // Reads the private background field of the platform action bar container; the cast
        // assumes a plain colour background.
        return ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor();
    }

    static ViewGroup mapView(Activity activity) {
        return (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.map).getView();
    }

    /** The marker views that the map shows. */
    static List<View> markerViews(Activity activity) {
        List<View> markers = new ArrayList<View>();
        ViewGroup map = mapView(activity);
        for (int i = 0; i < map.getChildCount(); i++) {
            // A child counts as a marker only when its tag is a Marker; other children of the map
            // view are skipped.
            if (map.getChildAt(i).getTag() instanceof Marker) {
                markers.add(map.getChildAt(i));
            }
        }
        return markers;
    }

    static View markerView(Activity activity, String title) {
        for (View view : markerViews(activity)) {
            if (((Marker) view.getTag()).getTitle().equals(title)) {
                return view;
            }
        }
        // Fails the test rather than returning null.
        throw new AssertionError("no marker " + title);
    }

    static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<String>();
        for (View view : markerViews(activity)) {
            titles.add(((Marker) view.getTag()).getTitle());
        }
        return titles;
    }
}
