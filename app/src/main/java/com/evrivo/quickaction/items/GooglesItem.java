/*
 * Offers a quick-search entry that starts the external unveil app when that app is installed, and
 * otherwise asks the user to get it from the store. launch checks for the app through the package
 * manager. It then either starts the app's launch intent for a result or shows a confirm dialog,
 * whose listener reads the activity field.
 */
package com.evrivo.quickaction.items;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.Utils;

public class GooglesItem implements ISearchItem {
    /**
     * Package-private so that GooglesInstallDialogListener can reach it when it opens the store
     * page.
     */
    Activity activity;

    public GooglesItem(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void launch() {
        if (isUnveilInstalled()) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.google.android.apps.unveil");

            try {
                activity.startActivityForResult(intent, 5);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            }
        } else {
            Utils.showConfirmDialog(activity, activity.getString(R.string.dialog_qs_googles_install), new GooglesInstallDialogListener(this));
        }
    }

    /**
     * Returns whether Google Goggles is installed.
     */
    private boolean isUnveilInstalled() {
        PackageManager packageManager = activity.getPackageManager();

        try {
            packageManager.getPackageInfo("com.google.android.apps.unveil", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public final boolean isAvailable() {
        // Returns false only when the app_lang_combination resource equals the literal below;
        // every other combination shows the entry.
        return !activity.getString(R.string.app_lang_combination).equals("PONS");
    }
}
