/*
 * Shows an about page in a WebView. The page is built one of two ways: by filling an about.html
 * asset template with dictionary and registration details, or, when that asset is absent, by
 * assembling the HTML in code. onCreate sets the title, configures the WebView, checks the assets
 * once per process and gets the licensed launcher, finishing the activity if there is none.
 * onResume and configuration changes then use the static hasAboutHtml flag to choose
 * fillDictionaryInfo or buildHtml. Both read the launcher dictionary's main, sound and morphology
 * info into fields and end with loadDataWithBaseURL.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrivo.engine.IDictionaryInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AboutActivity extends Activity {

    private WebView webView;
    /**
     * Output buffer for buildHtml and appendLink. buildHtml replaces it on each run, so pages do
     * not pile up across resumes.
     */
    private StringBuffer html = new StringBuffer();
    private String brand;

    private Launcher launcher;

    /**
     * Static placeholder values keyed by DictInfoField names and shared by all instances. Entries
     * are overwritten on each fill but never removed, so a key set earlier keeps its value until
     * it is replaced.
     */
    private static HashMap infoMap = new HashMap();
    private IDictionaryInfo mainDictionary, soundDictionary = null, morphoDictionary = null;

    /**
     * Null means the assets have not been checked yet. onCreate sets it once, and later instances
     * reuse the answer.
     */
    private static Boolean hasAboutHtml = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the page through the same path onResume uses, so that resource strings and the
        // logo width match the new configuration.
        if (hasAboutHtml) {
            fillDictionaryInfo();
        } else {
            buildHtml();
        }
    }

    /**
     * Template path. It gathers values into infoMap, reads about.html, strips optional sections
     * and substitutes the ${...} placeholders before loading the page.
     */
    private void fillDictionaryInfo() {
        Dictionary dictionary = launcher.getDictionary();
        Utils.resolveLanguageId(this, Language.Spanish.getPackedCode());
        mainDictionary = dictionary.getInfo();
        soundDictionary = dictionary.getPairSoundInfo();
        morphoDictionary = dictionary.getMorphoInfo();

        infoMap.put(DictInfoField.name.toString(), brand);

        StringBuffer copy_status = new StringBuffer();
        // The status is chosen in priority order. A boolean resource that forces "not checked"
        // wins and is shown in red. Next, registration or a resource that forces "complete" gives
        // the plain complete text. Otherwise the evaluation notice is shown in red.
        if (Utils.getBooleanResource(this, R.string.serial_check_not_checked_reg)) {
            copy_status.append("<font color=\"#FF0000\">").append(getString(R.string.serial_check_not_checked)).append("<BR><BR></font>");
        } else if (RegistrationHandler.getInstance(getApplicationContext()).isRegistered() || Utils.getBooleanResource(this, R.string.serial_check_complete_reg)) {
            copy_status.append(getString(R.string.serial_check_complete)).append("<BR><BR>");
        } else {
            copy_status.append("<font color=\"#FF0000\">").append(getString(R.string.serial_check_evalution)).append("<BR><BR></font>");
        }
        infoMap.put(DictInfoField.copy_status.toString(), copy_status.toString());

        infoMap.put(DictInfoField.base_version.toString(), dictionary.getFileVersion());
        try {
            // If the package cannot be found, the version key keeps any earlier value.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            infoMap.put(DictInfoField.version.toString(), packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        infoMap.put(DictInfoField.word_number.toString(), mainDictionary.getNumberOfWords());
        if (soundDictionary != null) {
            infoMap.put(DictInfoField.sound_number.toString(), soundDictionary.getNumberOfWords());
        }
        infoMap.put(DictInfoField.year.toString(), Calendar.getInstance().get(Calendar.YEAR));
        // One brand value fills spanish_name from text slot 0 in Spanish. Every other brand fills
        // dict_info from text slot 0 in German.
        if (brand.equals("VOX")) {
            infoMap.put(DictInfoField.spanish_name.toString(), mainDictionary.getText(Language.Spanish.getPackedCode(), 0));
        } else {
            infoMap.put(DictInfoField.dict_info.toString(), mainDictionary.getText(Language.German.getPackedCode(), 0));
        }

        try {
            BufferedReader inputStream =
                    new BufferedReader(new InputStreamReader(getAssets().open("about.html")));
            String line;
            // This local buffer hides the html field, so the template path never touches the
            // buffer that buildHtml uses.
            StringBuffer html = new StringBuffer();
            while ((line = inputStream.readLine()) != null) {
                // readLine drops line terminators, so the template becomes a single line. That
                // lets the .* patterns below match sections that span several source lines.
                html.append(line);
            }
            inputStream.close();
            String html_code = html.toString();
            if (soundDictionary == null) {
                // The greedy pattern removes everything from the first <sound> to the last
                // </sound> when there is no sound base.
                html_code = html_code.replaceAll("<sound>.*</sound>", "");
            }
            if (!ClientState.isShowHistory() || morphoDictionary == null) {
                // The morphology section stays only when history display is on and morphology info
                // exists, which is the same condition buildHtml uses.
                html_code = html_code.replaceAll("<morpho>.*</morpho>", "");
            }
            // The reluctant pattern matches each ${name} on its own instead of one span from the
            // first ${ to the last }.
            html_code = Utils.replacePlaceholders(html_code, infoMap, "\\$\\{.*?\\}");
            webView.loadDataWithBaseURL("file:///", html_code, "text/html", "UTF-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void appendLink(String link) {
        if (link == null) {
            link = "Not found Info";
        }
        html.append("<a href=\"");
        if (link.startsWith("http")) {
            html.append(link);
        } else {
            html.append("http://" + link);
        }
        html.append("\">");
        html.append(link);
        html.append("</a>");
        html.append("<BR>");
    }

    /**
     * Code path for when about.html is absent. It does nothing without a launcher.
     */
    private void buildHtml() {
        if (launcher != null) {
            int lang = Utils.resolveLanguageId(this, ClientState.getLanguage().getPackedCode());
            // fill in html code with appropriate links
            Dictionary dictionary = launcher.getDictionary();
            mainDictionary = dictionary.getInfo();
            soundDictionary = dictionary.getPairSoundInfo();

            html = new StringBuffer();
            html.append("<HTML><BODY>");
            // Header choice: the about_bookname resource if it is not empty. Otherwise, if the
            // main dictionary id is in dictIds, the double header with the Polish text from slot
            // 0. Otherwise, for one brand value, its own header with the title. In every other
            // case, the title followed by " for Android".
            html.append("<B>")
                    .append("<p align=\"center\">")
                    .append(!TextUtils.isEmpty(getString(R.string.about_bookname)) ?
                            getString(R.string.about_bookname) :
                            dictIds.contains(mainDictionary.getDictID()) ?
                                    getString(R.string.about_pheader_double, mainDictionary.getText(Language.Polish.getPackedCode(), 0)) :
                                    brand.equals("Langenscheidt") ?
                                            getString(R.string.about_pheader_langenscheidt, mainDictionary.getText(lang, 0)) :
                                            mainDictionary.getText(lang, 0).concat(" for Android"))
                    .append("</p></B>");

            // -1 means no logo. Only two brand values set a drawable.
            int image = -1;
            if (brand.equals("Langenscheidt")) {
                image = R.drawable.wappen_langenscheid_vertical;
            } else if (brand.equals("Berlitz")) {
                image = R.drawable.logo_about_berlizt;
            }
            if (image != -1) {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), image);
                // The logo width is expressed as a percentage of the display width. For example, a
                // 240 px bitmap on a 480 px wide display gives (240 / 480) * 100 = 50.
                int wp = (int) ((bmp.getWidth() / (float) (getWindowManager().getDefaultDisplay().getWidth())) * 100);
                String widthPercent = String.valueOf(wp);
                html.append("<div style=\"text-align: right\"><img width=" + widthPercent + "%\" " +
                        "src=\"data:image/png;base64,");
                // The bitmap is inlined as a base64 data URI, so the page needs no file access to
                // show it.
                html.append(TranslationUtils.encodeBase64(bmp));
                html.append("\"/></div>");
            }

            try {
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                html.append(getString(R.string.about_program_version, version)).append("<BR>");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The base version line and its blank line appear only when the file version is known.
            if (dictionary.getFileVersion() != null) {
                html.append(getString(R.string.about_base_version, dictionary.getFileVersion()))
                        .append("<BR><BR>");
            }
            // Same status priority as in fillDictionaryInfo.
            if (Utils.getBooleanResource(this, R.string.serial_check_not_checked_reg)) {
                html.append("<font color=\"#FF0000\">").append(getString(R.string.serial_check_not_checked)).append("<BR><BR></font>");
            } else if (RegistrationHandler.getInstance(getApplicationContext()).isRegistered() || Utils.getBooleanResource(this, R.string.serial_check_complete_reg)) {
                html.append(getString(R.string.serial_check_complete)).append("<BR><BR>");
            } else {
                html.append("<font color=\"#FF0000\">").append(getString(R.string.serial_check_evalution)).append("<BR><BR></font>");
            }
            html.append("</BODY></HTML>");


            // Copyright: text between two '$' becomes a link
            String copyrights_string = getString(R.string.about_copyright);
            if (!copyrights_string.equals("")) {
                char[] copyrights = new char[copyrights_string.length() + 1];
                copyrights_string.getChars(0, copyrights_string.length(), copyrights, 0);
                // The '\0' placed at the end acts as the stop marker for the loop below.
                copyrights[copyrights_string.length()] = '\0';

                boolean link = false;
                String linkString = "";
                for (int i = 0; copyrights[i] != '\0'; i++) {
                    if (copyrights[i] == '$') {
                        if (link == true) {
                            link = false;
                            html.append("\">");
                            html.append(linkString);
                            html.append("</a>");
                            linkString = "";
                            continue;
                        } else {
                            link = true;
                            // Steps past the opening '$', so that character is never written out.
                            // The next character is handled in the same pass.
                            i++;
                            html.append("<a href=\"http://");
                        }
                    }
                    // A newline becomes <BR> and is not added to a link's text.
                    if (copyrights[i] == '\n')
                        html.append("<BR>");
                    else {
                        if (link)
                            linkString += copyrights[i];
                        // Writing every character as an entity makes '<' and '&' in the resource
                        // show as literal text instead of markup.
                        html.append("&#").append((int)copyrights[i]).append(";");
                    }
                }
                html.append("<BR><BR>");
            }
            html.append(getString(R.string.about_implementation, "Sample Dictionary Vendor"))
                    .append("<BR/><BR/>");

            if (!brand.equals("Duden")) {
                // One brand value uses its own "buy products" wording.
                html.append(getString(R.string.about_buy_products)+" ");
            } else {
                html.append(getString(R.string.about_buy_products_duden)+" ");
            }

            html.append("<a href=\"");
            String link;
            link = getString(R.string.about_paragon_link);

            if (link.startsWith("http")) {
                html.append(link);
            } else {
                link = "http://" + link;
                html.append(link);
            }
            html.append("\">");
            try {
                // The visible link text is only the host part of the URL. If the URL cannot be
                // parsed, the raw resource string is shown instead.
                link = new URL(link).getHost();
                html.append(link);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                html.append(getString(R.string.about_paragon_link));
            }
            html.append("</a><BR>");

            html.append(getString(R.string.about_mail) + " ");

            String mail;
            // Mail address priority: the translation address when that boolean resource is set,
            // otherwise one address for one brand value and another for all the rest.
            if (Utils.getBooleanResource(this, R.string.androidtranslation)) {
                mail = getString(R.string.about_mail_translation);
            } else if (!brand.equals("Duden")) {
                mail = getString(R.string.about_mail_ls);
            } else {
                mail = getString(R.string.about_mail_duden);
            }
            appendLink(mail);

            // One brand value gets an extra credit line with a fixed link.
            if (brand.equals("Duden")) {
                html.append(getString(R.string.about_copywrite_penreader)
                        + " <a href=\"http://www.partner.example/de\">www.partner.example/de</a><br>");
                html.append("<BR>");
            }

            // Информация о текущем словаре
            int infoLang = Utils.resolveLanguageId(this, ClientState.getLanguage().getPackedCode());
            // One brand value takes dictionary info from text slot 2 in the client language. All
            // others use getInfoTextOrDefault with the resolved language id.
            html.append(getString(R.string.about_dictionnary_info, brand.equals("Van Dale") ? mainDictionary.getText(ClientState.getLanguage().getPackedCode(), 2) : dictionary.getInfoTextOrDefault(infoLang)))
                    .append("<BR>");

            html.append("<BR>");
            String title = mainDictionary.getText(lang, 0);

            html.append(title).append("<BR>");
            String copy = mainDictionary.getText(ClientState.getLanguage().getPackedCode(), 9);
            html.append(getString(R.string.about_copywrites, copy)).append("<BR>");
            link = mainDictionary.getText(ClientState.getLanguage().getPackedCode(), 10);
            appendLink(link);

            html.append("<BR>");

            if (soundDictionary != null) {
                String soundDictionaryTitle = getString(R.string.about_sound);
                // The about_sound resource overrides the sound base's own title when it is not
                // empty.
                html.append(TextUtils.isEmpty(soundDictionaryTitle) ? soundDictionary.getText(ClientState.getLanguage().getPackedCode(), 0) : soundDictionaryTitle)
                        .append("<BR>");

                String soundCopy = soundDictionary.getText(ClientState.getLanguage().getPackedCode(), 9);
                html.append(getString(R.string.about_copywrites, soundCopy)).append("<BR>");
                // The sound word count is left out for one brand value.
                if (!brand.equals("Duden")) {
                    html.append(getString(R.string.about_word_number, soundDictionary.getNumberOfWords()))
                            .append("<BR><BR>");
                }
            }

            morphoDictionary = dictionary.getMorphoInfo();
            // The morphology block appears only when history display is on and the dictionary has
            // morphology info.
            if (ClientState.isShowHistory() && morphoDictionary != null) {
                html.append(Utils.formatLanguageTitle(this, morphoDictionary)).append("<BR>");
                copy = morphoDictionary.getText(ClientState.getLanguage().getPackedCode(), 9);
                html.append(getString(R.string.about_copywrites, copy)).append("<BR>");
                link = morphoDictionary.getText(ClientState.getLanguage().getPackedCode(), 10);
                appendLink(link);
                html.append("<BR>");
            }

            webView.loadDataWithBaseURL("file:///", html.toString(), "text/html", "UTF-8",
                    null);
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        brand = getString(R.string.brand);
        TextView tt = (TextView) findViewById(android.R.id.title);
        boolean isGerman = Locale.getDefault().getLanguage().equals("de");
        String dtitle;
        // Operator precedence matters here. Two brand values get a fixed German title only under a
        // German default locale, and two others always get one. Those two always-German brands use
        // "Softwareinfo", and the locale-dependent pair uses "Software-Info". Every other case
        // uses the about_title resource.
        if ((brand.equals("Mondadori") || brand.equals("Berlitz")) && isGerman || brand.equals("Duden") || brand.equals("Langenscheidt")) {
            if (!brand.equals("Duden") && !brand.equals("Langenscheidt")) {
                dtitle = "Software-Info";
            } else {
                dtitle = "Softwareinfo";
            }
        } else {
            dtitle = getString(R.string.about_title);
        }
        tt.setText(dtitle);

        webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        // Link clicks on the page are handled by AboutLinkClient.
        webView.setWebViewClient(new AboutLinkClient(this));

        // The asset root is listed only once per process, and the answer is cached in the static
        // field. A listing failure counts as "no template".
        if (hasAboutHtml == null) {
            try {
                HashSet assets = new HashSet(Arrays.asList(getResources().getAssets().list("")));
                if (assets.contains("about.html")) {
                    hasAboutHtml = true;
                } else {
                    hasAboutHtml = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                hasAboutHtml = false;
            }
        }

        launcher = ((EvriVoApplication) getApplication()).getLicensedLauncher(this);
        // Without a licensed launcher there is no dictionary to describe, so the activity closes.
        if (launcher == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is rebuilt on every resume, so registration changes made elsewhere show up when
        // the user returns.
        if (hasAboutHtml) {
            fillDictionaryInfo();
        } else {
            buildHtml();
        }
    }

    /**
     * Dictionary ids converted from four-character codes. If the main dictionary's id is in this
     * set, buildHtml uses the double header.
     */
    public static final Set dictIds = new HashSet<Integer>(Arrays.asList(
            new Integer(Utils.fourCharToInt("03B7")),
            new Integer(Utils.fourCharToInt("03B6")),
            new Integer(Utils.fourCharToInt("03B4")),
            new Integer(Utils.fourCharToInt("03B5")),
            new Integer(Utils.fourCharToInt("03AE")),
            new Integer(Utils.fourCharToInt("03AF")),
            new Integer(Utils.fourCharToInt("03B0")),
            new Integer(Utils.fourCharToInt("03B1")),
            new Integer(Utils.fourCharToInt("03BA")),
            new Integer(Utils.fourCharToInt("03D0")),
            new Integer(Utils.fourCharToInt("03D1"))));

    private static String unusedText = null;
}
