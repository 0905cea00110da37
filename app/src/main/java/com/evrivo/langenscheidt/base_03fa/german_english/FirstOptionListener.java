/*
 * When the first option becomes checked, enables LoadBase's next button and refreshes the size
 * text for mode 1; unchecking is ignored, so the next button stays enabled.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.widget.CompoundButton;

final class FirstOptionListener implements CompoundButton.OnCheckedChangeListener
{
    FirstOptionListener(final LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked)
    {
        if( isChecked )
        {
            this.loadBase.nextButton.setEnabled(true);
            this.loadBase.updateSizeText(1);
        }
    }

    final LoadBase loadBase;
}
