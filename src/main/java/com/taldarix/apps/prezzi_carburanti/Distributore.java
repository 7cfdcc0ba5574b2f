/*
 * Holds one fuel station's price record and draws its map marker. Instances are built from the
 * JSON reply or from a Parcel and sort by price through compareTo. They also format distance,
 * price and update age for list rows. ProcessingBitmap composes the brand icon, a colored price
 * bar and a dot into a new bitmap. Its layout sizes live in static fields that are measured on the
 * first call and reused by every later instance.
 */
package com.taldarix.apps.prezzi_carburanti;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.util.Date;

public class Distributore implements Parcelable, Comparable<Distributore> {

    public static final Parcelable.Creator<Distributore> CREATOR
            = new Parcelable.Creator<Distributore>() {
        public Distributore createFromParcel(Parcel in) {
            // Reads fields in exactly the order writeToParcel writes them; changing one side
            // requires changing the other.
            return new Distributore(in.readInt(), in.readString(), in.readDouble(), in.readDouble(), in.readString(), in.readDouble(),
                    new Date(in.readLong()), in.readInt());
        }

        public Distributore[] newArray(int size) {
            return new Distributore[size];
        }
    };
    /**
     * Loaded once when the class initialises, which needs PCApplication's context to be ready.
     */
    private static final Typeface tf = Typeface.createFromAsset(PCApplication.getContext().getAssets(), "font/DS-DIGIB.TTF");
    private final static float canvasLeft = 0;
    private final static float canvasTop = 0;
    private final static float DRAW_CIRCLE = 5;
    private final static float RECT_BOTTOM_SIZE = 50;
    private final static float CANVAS_TEXT_SIZE = 17;
    private final static float DRAW_TEXT_Y = 47;
    private final static float BITMAP_WIDTH = 9;
    private final static float BITMAP_HEIGHT = 34;
    private final static float CANVAS_TOP = 2;
    /**
     * Scaled to the screen density per instance from the dp constants above.
     */
    private final float canvasBottom = adjustDpiSize(RECT_BOTTOM_SIZE);
    private final float canvasTextSize = adjustDpiSize(CANVAS_TEXT_SIZE);
    private final int canvasBitmapTop = adjustDpiSize(CANVAS_TOP);
    private final float textY = adjustDpiSize(DRAW_TEXT_Y);
    private final int circleSize = adjustDpiSize(DRAW_CIRCLE);
    private final LatLng latlng;
    private final String indirizzo;
    private final Double prezzo;
    private final Date lastUpdate;
    private final int old;
    /**
     * Shared by all stations: zero means not yet measured, and ProcessingBitmap fills them from
     * the first icon it draws.
     */
    private static int bitmapWidth, bitmapWidthPlusDpi, bitmapHeight, canvasBitmapLeft, circleTop, circleLeft;
    private int id;
    private String brand;

    public Distributore(int id, String brand, Double lat, Double lng, String indirizzo, Double prezzo, Date lastUpdate, int old) {
        this.id = id;
        this.brand = brand;
        this.latlng = new LatLng(lat, lng);
        this.indirizzo = indirizzo;
        this.prezzo = prezzo;
        this.lastUpdate = lastUpdate;
        this.old = old;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Overwrites the brand field itself for "Api-Ip" and then lowercases, so the result can serve
     * as a drawable resource name.
     */
    public String getBrand() {
        // Normalizza il nome del marchio "Api-Ip"
        if (brand.equals("Api-Ip"))
            brand = "apiip";

        return brand.toLowerCase();
    }

    public LatLng getLatlng() {
        return latlng;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public Double getPrezzo() {
        return prezzo;
    }

    public String getDistance(LatLng camera) {
        float[] f = new float[1];

        Location.distanceBetween(camera.latitude, camera.longitude, this.latlng.latitude, this.latlng.longitude, f);
        // Convert to KM and truncate to 3 digit
        String km = new BigDecimal(Float.toString(f[0] / 1000)).toPlainString();
        return km.substring(0, Math.min(4, km.length()));
    }

    public long getLastUpdate() {
        return lastUpdate.getTime();
    }

    public String getLastUpdateFormatted() {
        // Relative to now at minute resolution, producing a phrase such as 5 minutes ago.
        return (String) DateUtils.getRelativeTimeSpanString(getLastUpdate(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    public String getPrezzoFormatted() {
        // Three decimals in the default locale, so the separator may be a comma.
        return String.format("%.3f", getPrezzo());
    }

    public int getIconBrand(String s) {
        // Returns 0 when no drawable has that name.
        return PCApplication.getContext().getResources().getIdentifier(s, "drawable", PCApplication.getContext().getPackageName());
    }

    public boolean isNotUpdatedLast7Day() {
        return old == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Order must match createFromParcel.
        dest.writeInt(id);
        dest.writeString(brand);
        dest.writeDouble(latlng.latitude);
        dest.writeDouble(latlng.longitude);
        dest.writeString(indirizzo);
        dest.writeDouble(prezzo);
        dest.writeLong(lastUpdate.getTime());
        dest.writeInt(old);
    }

    public Bitmap ProcessingBitmap(int color) {
        Bitmap result = null, bm1 = null;
        Canvas newCanvas = null;

        // A brand with no drawable gives id 0, for which decodeResource yields null and the
        // generic icon below is used.
        bm1 = BitmapFactory.decodeResource(PCApplication.getContext().getResources(), this.getIconBrand(this.getBrand()));

        // Se non si trova l'icona specifica viene caricato un icona generica
        if (bm1 == null)
            bm1 = BitmapFactory.decodeResource(PCApplication.getContext().getResources(), this.getIconBrand("pompebianche"));

        Bitmap.Config bitmapConfig = bm1.getConfig();

        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // Misure solo se sono a 0
        if (bitmapWidth == 0) {
            // The static sizes come from whichever icon is drawn first, so icons of other sizes
            // get the same canvas.
            this.getSizeMeasure(bm1);
        }

        // The canvas is the icon width plus 9 dp by the icon height plus 34 dp; at density 2 a 40
        // by 40 icon gives 58 by 108 px.
        result = Bitmap.createBitmap(bitmapWidthPlusDpi, bitmapHeight, bitmapConfig);
        newCanvas = new Canvas(result);

        // Misure solo se sono a 0
        if (canvasBitmapLeft == 0) {
            this.getSizeMeasure(newCanvas);
        }

        if (this.getPrezzoFormatted() != null) {
            Paint p = new Paint();

            // Disegna RECT bottom
            p.setColor(color);
            p.setShadowLayer(2, 2, 2, Color.BLACK);

            // The price bar spans the canvas width minus 3 px, from the top down to 50 dp.
            newCanvas.drawRect(canvasLeft, canvasTop, newCanvas.getWidth() - 3, canvasBottom, p);

            // Imposta testo con font
            Paint pText = new Paint(Paint.ANTI_ALIAS_FLAG);
            pText.setColor(Color.WHITE);
            pText.setTextSize(canvasTextSize);
            pText.setStyle(Paint.Style.FILL_AND_STROKE);
            pText.setShadowLayer(2, 2, 2, Color.BLACK);
            pText.setTypeface(tf);

            Rect bounds = new Rect();
            // Measures only the first five characters, such as 1.789, and uses that width to
            // centre the text horizontally.
            bounds.right = (int) pText.measureText(this.getPrezzoFormatted(), 0, 5);

            // Disegna icona
            newCanvas.drawBitmap(bm1, canvasBitmapLeft, canvasBitmapTop, null);

            // Disegna testo prezzo
            newCanvas.drawText(getPrezzoFormatted(), (newCanvas.getWidth() - bounds.right) / 2, textY, pText);

            // Disegna cerchio al centro
            newCanvas.drawCircle(circleLeft, circleTop, circleSize, p);
        }

        return result;
    }

    private int adjustDpiSize(float StdSize) {
        float scale = PCApplication.getContext().getResources().getDisplayMetrics().density;

        // Rounds to the nearest pixel: 17 dp at density 1.5 is 17 * 1.5 + 0.5 = 26.0, giving 26.
        return (int) (StdSize * scale + 0.5f);
    }

    private void getSizeMeasure(Bitmap bm) {
        bitmapWidth = bm.getWidth();
        // Aggiunga spazio per aggiustare con la misura della scritta
        bitmapWidthPlusDpi = bitmapWidth + adjustDpiSize(BITMAP_WIDTH);
        bitmapHeight = bm.getHeight() + adjustDpiSize(BITMAP_HEIGHT);
    }

    private void getSizeMeasure(Canvas newCanvas) {
        // Centres the icon horizontally; the dot sits at the canvas centre, just above the bottom
        // edge.
        canvasBitmapLeft = (newCanvas.getWidth() - bitmapWidth) / 2;
        circleLeft = newCanvas.getWidth() / 2;
        // Per centrare bene sottrarre una larghezza cerchio e il paddinbottom del canvas
        circleTop = newCanvas.getHeight() - adjustDpiSize(DRAW_CIRCLE) - 3;
    }

    @Override
    public int compareTo(Distributore comparedistr) {
        // Orders by price only, which lets Collections.min and max in DistributoriArray find the
        // cheapest and dearest stations.
        return this.prezzo.compareTo(comparedistr.prezzo);
    }
}
