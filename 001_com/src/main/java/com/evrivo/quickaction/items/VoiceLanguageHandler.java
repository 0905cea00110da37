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
                HashMap<String, String> txt2country = new HashMap<String, String>();

                Iterator it = langlist.iterator();
                while (it.hasNext()) {
                    String lang = (String) it.next();

                    // Now, lang contains the full code. Let's extract model's language code only
                    String[] codes = lang.split("-");

                    String language = codes[0];
                    if (null != language && !txt2country.containsKey(language)) {

                        if (language.length() == 2) {
                            txt2country.put(language, lang);
                        } else if (language.equals("cmn") || language.equals("yue")) {
                            if (!txt2country.containsKey("zh")) {

                                // Chinese variants are stored under "zh"
                                txt2country.put("zh", lang);
                            }
                        }
                    }
                }
                VoiceItem.languageMap = txt2country;
            }

        }
    }
}
