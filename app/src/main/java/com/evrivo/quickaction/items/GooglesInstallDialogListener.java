/*
 * Handles the positive button of the install prompt shown by GooglesItem.launch. It opens the
 * store search for the unveil package through Utils.openUrl, using the item's activity.
 */
package com.evrivo.quickaction.items;

import android.content.DialogInterface;

import com.evrivo.langenscheidt.base_03fa.german_english.Utils;

final class GooglesInstallDialogListener implements DialogInterface.OnClickListener {
    final GooglesItem item;

    GooglesInstallDialogListener(GooglesItem googlesItem) {
        item = googlesItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Utils.openUrl(item.activity, "http://market.android.com/search?q=com.google.android.apps.unveil");
    }
}
