/*
 * Lets the user set two sizes with seek bars, each shown in a live preview: a percentage for the
 * HTML entry view and a point size for plain text. Seek bar progress is stored offset from the
 * real value, by 50 for the font percentage and by 12 for the text size. onProgressChanged adds
 * the offset back to redraw the preview. onCreate reads both values from the default shared
 * preferences, and onPause writes them back and also passes them to ClientState.
 */
package com.evrivo.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrivo.langenscheidt.base_03fa.german_english.ClientState;
import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.ui.ThemeActivity;

/**
 * Displays a font settings page and allows user to configure appearance.
 */
public class PreferenceFontActivity extends ThemeActivity implements
        SeekBar.OnSeekBarChangeListener {
    private SharedPreferences prefs;

    private WebView previewView;
    private TextView previewText;
    private int textSize;
    private int fontSize;
    private SeekBar textSeekBar;
    private SeekBar fontSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_font);
        setContentView(R.layout.font_settings);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The defaults apply when nothing has been saved yet. fontSize is a percentage used in the
        // preview CSS, and textSize is the value passed to TextView.setTextSize.
        fontSize = prefs.getInt("font_size", 124);
        textSize = prefs.getInt("text_size", 22);

        fontSeekBar = ((SeekBar) findViewById(R.id.progress_font));
        fontSeekBar.setMax(220);
        // A range of 50 to 270 percent maps to progress 0 to 220; the default of 124 becomes
        // progress 74.
        fontSeekBar.setProgress(fontSize - 50);
        fontSeekBar.setVisibility(View.VISIBLE);

        textSeekBar = ((SeekBar) findViewById(R.id.progress_text));
        textSeekBar.setMax(18);
        // A range of 12 to 30 maps to progress 0 to 18; the default of 22 becomes progress 10.
        textSeekBar.setProgress(textSize - 12);
        textSeekBar.setVisibility(View.VISIBLE);

        previewView = (WebView) findViewById(R.id.font_webview);
        previewText = (TextView) findViewById(R.id.font_textview);

        // Listeners are attached only after both preview views are found. setProgress also reports
        // to the listener, so attaching earlier would let the calls above reach onProgressChanged
        // before the views exist.
        fontSeekBar.setOnSeekBarChangeListener(this);
        textSeekBar.setOnSeekBarChangeListener(this);

        loadPreviewHtml(fontSize);
        setPreviewTextSize(textSize);
    }

    private void loadPreviewHtml(int fontSize) {
        StringBuilder styleBuffer = new StringBuilder();
        Resources resources = getResources();
        // The same percentage is applied to the H1 rule, the P rule and the custom PS rule, each
        // with a color taken from resources. text-size-adjust none stops WebKit from rescaling the
        // text on its own.
        styleBuffer
                .append("<html><head><style>")
                .append("html{-webkit-text-size-adjust: none;}")
                .append("H1 {\n font-size: ").append(fontSize)
                .append("%;")
                .append("color: ").append(resources.getString(R.string.font_preview_h1_color)).append(";\n}")
                .append("P {\n font-size: ").append(fontSize)
                .append("%;")
                .append("color: ").append(resources.getString(R.string.font_preview_p_color)).append(";\n}")
                .append("PS {\n font-size: ").append(fontSize)
                .append("%;")
                .append("color: ").append(resources.getString(R.string.font_preview_ps_color)).append(";")
                .append("font-style:italic;")
                .append("\n}");

        styleBuffer.append("</style></head>");

        styleBuffer.append("<body>");
        styleBuffer.append("<h1>").append(resources.getString(R.string.prefs_test_title)).append("</h1>");
        styleBuffer.append("<p>").append(resources.getString(R.string.prefs_test_text)).append("</p>");
        styleBuffer.append("<PS>").append(resources.getString(R.string.prefs_test_additional)).append(
                "</PS>");

        styleBuffer.append("</body></html>");

        previewView.loadDataWithBaseURL("fake:/translation", styleBuffer.toString(), "text/html", "UTF-8", null);
    }

    private void setPreviewTextSize(int size) {
        previewText.setTextSize(size);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences.Editor ed = prefs.edit();

        // Progress 74 is saved as 124, the value onCreate reads back; commit writes synchronously.
        int fontIndex = fontSeekBar.getProgress() + 50;
        ed.putInt("font_size", fontIndex);
        ed.commit();
        ClientState.setFontSize(fontIndex);

        SharedPreferences.Editor textEditor = prefs.edit();

        // Progress 10 is saved as 22.
        int textIndex = textSeekBar.getProgress() + 12;
        textEditor.putInt("text_size", textIndex);
        textEditor.commit();
        ClientState.setTextSize(textIndex);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
        // Both bars share this listener, so the view id decides which preview to refresh; fromUser
        // is ignored.
        switch (seekBar.getId()) {
            case R.id.progress_text:
                setPreviewTextSize(newProgress + 12);
                break;

            case R.id.progress_font:
                loadPreviewHtml(newProgress + 50);
                break;
        }
    }
}
