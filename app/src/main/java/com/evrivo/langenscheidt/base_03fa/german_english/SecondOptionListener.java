/*
 * When the second option becomes checked, enables LoadBase's next button and refreshes the size
 * text for mode 2; unchecking is ignored, so the next button stays enabled.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.widget.CompoundButton;

final class SecondOptionListener implements CompoundButton.OnCheckedChangeListener
{
    SecondOptionListener(final LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked)
    {
        if( isChecked )
        {
            this.loadBase.nextButton.setEnabled(true);
            this.loadBase.updateSizeText(2);
        }
    }

    final LoadBase loadBase;
}
