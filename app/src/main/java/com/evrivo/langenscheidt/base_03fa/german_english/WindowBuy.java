/*
 * Builds and opens purchase links. A static map gives each brand string a shell number. getBuyUrl
 * combines that number with the serial code and the client language into a buy URL, or, in builds
 * flagged by a boolean resource, picks a fixed store link from the serial code. openBuyLink cleans
 * a link before passing it to a VIEW intent. The computed parts live in static fields that all
 * callers share.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class WindowBuy {
    /** Keys - brand names, values - shell numbers for the buy link */
    public static final HashMap dictionaryIds = new HashMap();
    private static String dictionaryCode;
    private static String languageCode;
    private static String buyUrl;

    static {
        dictionaryIds.put("Van Dale", 4830);
        dictionaryIds.put("Duden", 4355);
        dictionaryIds.put("Harrap", 4360);
        dictionaryIds.put("Merriam-Webster", 4356);
        dictionaryIds.put("Oxford", 4357);
        dictionaryIds.put("PONS", 4358);
        dictionaryIds.put("VOX", 4359);
        dictionaryIds.put("EvriVo", 3733);
        dictionaryIds.put("AKADEMIAI KIADO", 4771);
        dictionaryIds.put("Langenscheidt", 4895);
        dictionaryIds.put("Berlitz", 4894);
        dictionaryIds.put("Slovari_XXI_veka", 5779);
        dictionaryIds.put("Mondadori", 5780);
        dictionaryIds.put("Enciclopedia_Catalana", 5781);
        dictionaryIds.put("Collins", 5959);
        dictionaryIds.put("AlMAWRID", 6905);
    }

    /**
     * Keeps, in order, only characters with a code below 255 that are not spaces: "a b" becomes
     * "ab", and a Cyrillic letter is dropped.
     */
    private static Uri sanitizeUri(Uri uri) {
        String str = uri.toString();
        char[] res = new char[str.length()];

        int size = 0;
        for (int i = 0; i < str.length(); i++) {
            if ((str.charAt(i) < 255) && (str.charAt(i) != ' ')) {
                res[size++] = str.charAt(i);
            }
        }

        return Uri.parse(new String(res, 0, size));
    }

    public static void openBuyLink(Context context, String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(sanitizeUri(uri));
        // startActivity throws ActivityNotFoundException when no app can handle the URI.
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String link) {
        openBuyLink(context, link);
    }

    public static String getBuyUrl(Context context) {
        boolean test_si = Utils.getBooleanResource(context, R.string.following_islang);
        String brand = context.getString(R.string.brand);
        // The prefix always begins with "A1", so substring(2) leaves the code after it: the prefix
        // "A1ABCD" gives "ABCD".
        String serial = WindowRegister.getSerialPrefix(context).substring(2);
        if (test_si) {

            if (brand.equals("Langenscheidt")) {
                // Each fixed link covers one pair of serial codes; codes outside these pairs go on
                // to the return below.
                if (serial.equals("02AD") || serial.equals("02AE"))
                    return "http://store.example/123203";
                if (serial.equals("02AF") || serial.equals("02B0"))
                    return "http://store.example/123204";
                if (serial.equals("02B1") || serial.equals("02B2"))
                    return "http://store.example/123205";
                if (serial.equals("02B3") || serial.equals("02B4"))
                    return "http://store.example/123206";
            }
        } else {
            // String.valueOf turns the Integer from the map into its decimal text for the shell
            // parameter.
            dictionaryCode = String.valueOf(dictionaryIds.get(brand));
            languageCode = ClientState.getLanguage().getEnglishName();
            buyUrl = String.format("http://buy.example/fcgid/go.fcg?shell=%s&base=%s&lang=%s", dictionaryCode, serial, languageCode);
        }
        return buyUrl;
    }
}
