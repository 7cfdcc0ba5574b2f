/*
 * Enumerates the four fuel types the app handles. Each one bundles its query name, price unit and
 * label with the drawables and colors used to theme the screen and the floating menu. Every
 * resource is looked up by name through PCApplication.getContext when the enum is first loaded, so
 * that context has to exist by then. getSubActionButton builds a menu button from the icon and
 * selector and tags it with the type string, which equals(String) can later match.
 */
package com.taldarix.apps.prezzi_carburanti;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

public enum Carburante {
    /**
     * Arguments in order: type string, unit, display label, icon drawable id, selector drawable
     * id, an action-bar drawable built from the color resource of the same name, and the resolved
     * value of the matching Dark color.
     */
    benzina("benzina", "l", "Benzina Self",
            PCApplication.getContext().getResources().getIdentifier("ic_action_benzina", "drawable", PCApplication.getContext().getPackageName()),
            PCApplication.getContext().getResources().getIdentifier("selector_sub_button_benzina", "drawable", PCApplication.getContext().getPackageName()),
            PCApplication.getContext().getResources().getDrawable(PCApplication.getContext().getResources().getIdentifier("benzina", "color", PCApplication.getContext().getPackageName())),
            PCApplication.getContext().getResources().getColor(PCApplication.getContext().getResources().getIdentifier("benzinaDark", "color", PCApplication.getContext().getPackageName()))),

    gasolio("gasolio", "l", "Gasolio Self",
            PCApplication.getContext().getResources().getIdentifier("ic_action_gasolio", "drawable", PCApplication.getContext().getPackageName()),
            PCApplication.getContext().getResources().getIdentifier("selector_sub_button_gasolio", "drawable", PCApplication.getContext().getPackageName()),
            PCApplication.getContext().getResources().getDrawable(PCApplication.getContext().getResources().getIdentifier("gasolio", "color", PCApplication.getContext().getPackageName())),
            PCApplication.getContext().getResources().getColor(PCApplication.getContext().getResources().getIdentifier("gasolioDark", "color", PCApplication.getContext().getPackageName()))),

    metano("metano", "kg", "Metano Servito",
            PCApplication.getContext().getResources().getIdentifier("ic_action_metano", "drawable", PCApplication.getContext().getPackageName()),
            PCApplication.getContext().getResources().getIdentifier("selector_sub_button_metano", "drawable", PCApplication.getContext().getPackageName()),
            PCApplication.getContext().getResources().getDrawable(PCApplication.getContext().getResources().getIdentifier("metano", "color", PCApplication.getContext().getPackageName())),
            PCApplication.getContext().getResources().getColor(PCApplication.getContext().getResources().getIdentifier("metanoDark", "color", PCApplication.getContext().getPackageName()))),

    gpl("gpl", "l", "GPL Servito",
            PCApplication.getContext().getResources().getIdentifier("ic_action_gpl", "drawable", PCApplication.getContext().getPackageName()),
            PCApplication.getContext().getResources().getIdentifier("selector_sub_button_gpl", "drawable", PCApplication.getContext().getPackageName()),
            PCApplication.getContext().getResources().getDrawable(PCApplication.getContext().getResources().getIdentifier("gpl", "color", PCApplication.getContext().getPackageName())),
            PCApplication.getContext().getResources().getColor(PCApplication.getContext().getResources().getIdentifier("gplDark", "color", PCApplication.getContext().getPackageName())));

    /**
     * statusBarColor holds a resolved color value, not a resource id like icon and background.
     */
    private String type, measure, distType;
    private int icon, background, statusBarColor;
    private Drawable actionBarBackgroundColor;

    /**
     * Stores values already resolved at enum load; nothing here touches resources.
     */
    Carburante(String type, String measure, String distType, int icon, int background, Drawable actionBarBackgroundColor, int statusBarColor) {
        this.type = type;
        this.measure = measure;
        this.distType = distType;
        this.icon = icon;
        this.background = background;
        this.actionBarBackgroundColor = actionBarBackgroundColor;
        this.statusBarColor = statusBarColor;
    }

    public String getType() {
        return type;
    }

    public String getMeasure() {
        // Prefixes the unit with the euro sign, so metano gives €/kg and the other three give €/l.
        return "\u20ac/" + measure;
    }

    public String getDistType() {
        return distType;
    }

    public int getIcon() {
        return icon;
    }

    public int getBackground() {
        return background;
    }

    public Drawable getBackgroundDrawable() {
        // Loads a new Drawable from the selector id on each call rather than reusing one.
        return PCApplication.getContext().getResources().getDrawable(getBackground());
    }

    public Drawable getActionBarBackgroundColor() {
        return actionBarBackgroundColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public ImageView getImage() {
        // A fresh ImageView on each call, since a view can belong to only one parent.
        ImageView img = new ImageView(PCApplication.getContext());
        img.setImageResource(getIcon());

        return img;
    }

    public SubActionButton getSubActionButton(SubActionButton.Builder itemBuilder) {
        SubActionButton button = itemBuilder.setContentView(getImage())
                .build();

        // Set the background drawable only on Android 4.1 (SDK 16) and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // View.setBackground exists only from API 16, so older devices keep whatever
            // background the builder set.
            button.setBackground(this.getBackgroundDrawable());
        }

        // Tag
        button.setTag(type);

        return button;
    }

    /**
     * Overloads rather than overrides Object.equals and compares the type string, so
     * gpl.equals("gpl") is true and gpl.equals("GPL") is false.
     */
    public boolean equals(String name){
        return this.type.equals(name);
    }
}
