/*
 * Passes the reply of the ordered broadcast on to VoiceLanguageHandler. It reads the result
 * extras, takes the language list stored under the key found by reflection, and posts that list
 * under the key lang. When the broadcast carries no result extras, nothing is posted and the
 * seeded map stays.
 */
package com.evrivo.quickaction.items;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class VoiceLanguageReceiver extends BroadcastReceiver {
    final String langKey;
    final Handler handler;
    final VoiceItem item;

    VoiceLanguageReceiver(VoiceItem voiceItem, String key, Handler langHandler) {
        item = voiceItem;
        langKey = key;
        handler = langHandler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle results = getResultExtras(false);
        if (results != null) {
            ArrayList langlist = results.getStringArrayList(langKey);
            Message msg = handler.obtainMessage();
            msg.getData().clear();
            msg.getData().putStringArrayList("lang", langlist);
            handler.sendMessage(msg);
        }
    }
}
