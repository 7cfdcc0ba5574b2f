/*
 * Shows, in a WebView, a web page of fuel price trends for the map's last camera target and the
 * currently selected fuel type. onCreate logs a screen view through the application's tracker,
 * tints the action bar and status bar with the fuel's colours, configures the WebView and then
 * loads the URL. Settings must come before navigation because setWebViewSettings is what assigns
 * the webView field.
 */
package com.taldarix.apps.prezzi_carburanti;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.MessageFormat;

public class TrendActivity extends Activity {
    private WebView webView;

    public TrendActivity() {
    }

    public TrendActivity(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend);
        // Get tracker.
        Tracker t = ((PCApplication) this.getApplication()).getTracker();

        // Set screen name.
        t.setScreenName("TrendActivity");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());


        setActionAndStatusBarColor();

        setWebViewSettings();

        webViewNavigate();
    }

    private void setWebViewSettings(){
        webView = findViewById(R.id.trendWebView);
        WebSettings webSettings = webView.getSettings();
        // The trend page needs JavaScript; pinch zoom stays available while the on-screen zoom
        // buttons are hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setGeolocationEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                // Any load error replaces the page with a bundled local HTML asset.
                view.loadUrl("file:///android_asset/105.html");
            }
        });
    }

    private void webViewNavigate(){
        // Coordinates are passed as strings so MessageFormat inserts them verbatim instead of
        // applying locale number formatting; for latitude 45.4642 and longitude 9.19 the query
        // becomes lat=45.4642&lng=9.19, and {2} takes the Carburante's toString.
        webView.loadUrl(MessageFormat.format("https://fuel-trend.example/prezzi/tendenza.php?lat={0}&lng={1}&carb={2}",
                String.valueOf(((PCApplication) getApplicationContext()).getmLastCameraPosition().target.latitude),
                String.valueOf(((PCApplication) getApplicationContext()).getmLastCameraPosition().target.longitude),
                ((PCApplication) getApplicationContext()).getCARBURANTE_ATTUALE()));
    }

    private void setActionAndStatusBarColor() {
        // imposta i colori della widgetbar e della statusbar
        ActionBar bar = getActionBar();
        Carburante carburante = ((PCApplication) getApplicationContext()).getCARBURANTE_ATTUALE();
        // The theme must provide an action bar: assertions are normally disabled at runtime on
        // Android, so a null bar would reach the next line.
        assert bar != null;
        bar.setBackgroundDrawable(carburante.getActionBarBackgroundColor());
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(carburante.getStatusBarColor());
        }
    }

}
