/*
 * Shows a two-page dialog as an Activity with no title bar, then returns its choice to the caller
 * as a "showMessageVirtualKeyboard" boolean extra with RESULT_OK. The state field records which
 * page is showing: it starts on the first page, and onSecondaryLayoutShown switches it to the
 * second. The Back key either ends the dialog with the current flag from the first page, or brings
 * the first page back from the second. The three buttons get listener objects that hold this
 * activity.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IncomingMessageDialog extends Activity {

    final static int STATE_FIRST_PAGE = 1;
    final static int STATE_SECOND_PAGE = 2;

    int state;
    LinearLayout primaryLayout;
    LinearLayout secondaryLayout;
    CheckBox virtualKeyboardCheckBox;
    boolean showVirtualKeyboard;

    /**
     * The result is always RESULT_OK, and the extra carries whatever showVirtualKeyboard holds at
     * that moment (true unless changed elsewhere).
     */
    final void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("showMessageVirtualKeyboard", showVirtualKeyboard);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    final void onSecondaryLayoutShown() {
        state = STATE_SECOND_PAGE;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_incoming_message);

        primaryLayout = (LinearLayout)findViewById(R.id.id_primary_layout);
        secondaryLayout = (LinearLayout)findViewById(R.id.id_secondary_layout);
        virtualKeyboardCheckBox = (CheckBox)findViewById(R.id.id_pointXvirtual_keyboard);

        // The dialog opens on the primary layout, so the secondary layout is hidden and the state
        // is reset to the first page.
        secondaryLayout.setVisibility(View.GONE);
        showVirtualKeyboard = true;
        state = STATE_FIRST_PAGE;

        final TextView valueTextView = (TextView)findViewById(R.id.id_disclaimer_value);

        // The pocket PC text stays in place when the SDK string parses to a value below 5, or when
        // it cannot be parsed at all, because the NumberFormatException is swallowed.
        int modelStringId = R.string.dialog_incoming_message_pocket_pc;
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
                // "2.0" build starts from Android API 5
                modelStringId = R.string.dialog_incoming_message_android;
            }
        }
        catch (NumberFormatException e) {
        }
        // The chosen model name is inserted into the formatted disclaimer string resource.
        valueTextView.setText(getString(R.string.dialog_incoming_message_value, getString(modelStringId)));

        findViewById(R.id.id_second_confirm_btn).setOnClickListener(new ConfirmClickListener(this));
        findViewById(R.id.id_agree_btn).setOnClickListener(new AgreeClickListener(this));
        findViewById(R.id.id_disagree_btn).setOnClickListener(new DisagreeClickListener(this));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the Back key as consumed on both pages; every other key is handled
        // by the default Activity behaviour.
        boolean bRet = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (state) {
                case STATE_FIRST_PAGE:
                    finishWithResult();
                    break;
                // Back on the second page only swaps the layouts and resets the state, without
                // finishing the activity.
                case STATE_SECOND_PAGE:
                    secondaryLayout.setVisibility(View.GONE);
                    primaryLayout.setVisibility(View.VISIBLE);
                    state = STATE_FIRST_PAGE;
                    break;
            }
        }
        else {
            bRet = super.onKeyDown(keyCode, event);
        }
        
        return bRet;
    }
}
