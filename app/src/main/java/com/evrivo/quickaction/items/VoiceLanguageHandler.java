package com.evrivo.quickaction.items;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class VoiceLanguageHandler extends Handler {
    final VoiceItem item;

    VoiceLanguageHandler(VoiceItem voiceItem) {
        item = voiceItem;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // populate the real hash map, if the language list arrived
        Bundle result = msg.getData();
        if (result != null) {
            ArrayList langlist = result.getStringArrayList("lang");
            if (langlist != null) {

                // a little advanced hack to extract exactly what we want
                HashMap<String, String> languageToLocale = new HashMap<String, String>();

                Iterator it = langlist.iterator();
                while (it.hasNext()) {
                    String lang = (String) it.next();

                    // Now, lang contains the full code. Let's extract model's language code only
                    String[] codes = lang.split("-");

                    String language = codes[0];
                    if (null != language && !languageToLocale.containsKey(language)) {

                        if (language.length() == 2) {
                            languageToLocale.put(language, lang);
                        } else if (language.equals("cmn") || language.equals("yue")) {
                            if (!languageToLocale.containsKey("zh")) {

                                // Chinese variants are stored under "zh"
                                languageToLocale.put("zh", lang);
                            }
                        }
                    }
                }
                VoiceItem.languageMap = languageToLocale;
            }

        }
    }
}
