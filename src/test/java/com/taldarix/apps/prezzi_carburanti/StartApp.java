/*
 * Runs the app once as a manual check rather than an assertion: it starts the price server,
 * launches the map through AppRun, waits for markers or an error toast, prints the title, fuel,
 * saved camera and each marker's title and snippet, then draws the whole window into a PNG.
 */
package com.taldarix.apps.prezzi_carburanti;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the app here, with Robolectric as the device: the price server, then MapsActivity as
 * Android launches it. Prints what the map screen shows and writes target/maps-screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer priceServer = AppRun.startPriceServer();
        try {
            final MapsActivity map = AppRun.startMap();
            // Either outcome ends the wait, so a missing server is reported by its toast instead
            // of waiting out the full timeout.
            AppRun.waitFor(() -> !AppRun.markerViews(map).isEmpty() || ShadowToast.getLatestToast() != null);
            Carburante fuel = ((PCApplication) map.getApplication()).getCARBURANTE_ATTUALE();
            System.out.println("Screen: " + map.getTitle() + ", fuel " + fuel.getDistType()
                    + ", camera at " + ((PCApplication) map.getApplication()).getmLastCameraPosition().target.latitude
                    + "," + ((PCApplication) map.getApplication()).getmLastCameraPosition().target.longitude);
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("Markers (title | snippet):");
            for (View view : AppRun.markerViews(map)) {
                Marker marker = (Marker) view.getTag();
                System.out.println("  " + marker.getTitle() + " | " + marker.getSnippet());
            }
            View screen = map.getWindow().getDecorView();
            // Sized to the laid-out window; native graphics mode makes the drawn pixels real.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target folder must exist; try-with-resources closes the file even if compressing
            // fails.
            try (FileOutputStream out = new FileOutputStream("target/maps-screen.png")) {
                // PNG is lossless, so the quality argument is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/maps-screen.png");
        } finally {
            // Stopped whatever happens, so the port is free for the next run.
            priceServer.stop(0);
        }
    }
}
