/*
 * Builds and holds the Start screen's widgets: the search field, the pen reader view, the
 * backspace button and the title. The search field is created first because the pen reader and the
 * backspace button both attach to it. The data files are unpacked before the pen reader is built
 * because it receives their directory. release clears the flag and every reference except the pen
 * reader.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

import com.application.PenReaderInApp.PenReaderView;

public class Widgets {

    private WidgetInput input;
    private WidgetBtnBackSpace backSpaceButton;
    private WidgetTitle title;
    private PenReaderView penReader;

    private boolean initialized = false;
    
    public Widgets(Start start) {
        input = new WidgetInput(start);

        // On a first run, or after a version change, this unpacks the bundled archive on the
        // calling thread.
        String path = Utils.extractDataFiles(start);

        WidgetInput.class.toString();
        String libFilePath = start.getFilesDir().getAbsolutePath() + "/lib/";

        penReader = new PenReaderView(start, new PenreaderCallback(new WidgetsPenreaderAdapter(this, start)), path, true, R.drawable.pen_switcher, R.drawable.pen_switcher_on);
        penReader.setExternalEditText(input.getEditText());


        backSpaceButton = new WidgetBtnBackSpace(start, R.id.backspaceBtn, input.getEditText());
        title = new WidgetTitle(start);

        // Set last, so isInitialized returns true only after every widget has been built.
        initialized = true;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void release() {
        input = null;
        backSpaceButton = null;
        title = null;
        initialized = false;
    }

    public final WidgetTitle getTitle() {
        return title;
    }

    public final WidgetInput getInput() {
        return input;
    }

    public final WidgetBtnBackSpace getBackSpaceButton() {
        return backSpaceButton;
    }

    public final View getPenReaderView() {
        return penReader;
    }

}
