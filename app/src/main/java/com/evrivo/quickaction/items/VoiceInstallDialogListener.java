/*
 * Handles the positive button of the install prompt from VoiceItem.launch. It opens the store
 * search for the voice search package through the item's Start activity.
 */
package com.evrivo.quickaction.items;

import android.content.DialogInterface;

import com.evrivo.langenscheidt.base_03fa.german_english.Utils;

final class VoiceInstallDialogListener implements DialogInterface.OnClickListener {
    final VoiceItem item;

    VoiceInstallDialogListener(VoiceItem voiceItem) {
        item = voiceItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Utils.openUrl(item.start, "http://market.android.com/search?q=com.google.android.voicesearch.x");
    }
}
