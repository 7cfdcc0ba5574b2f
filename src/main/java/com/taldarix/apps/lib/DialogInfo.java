/*
 * Dialog titled with the app name, showing the installed version and the contact address, with an
 * OK button that only closes it.
 */
package com.taldarix.apps.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Shows the app's name, version and contact address.
 */
public class DialogInfo extends AlertDialog {

    public DialogInfo(Context context) {
        super(context);
        setTitle(R.string.app_name);
        // Stays empty if the package lookup fails, so the message then starts with the bare label.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setMessage("Versione " + version + "\n" + context.getString(R.string.email));
        setButton(BUTTON_POSITIVE, "OK", (OnClickListener) null);
    }
}
