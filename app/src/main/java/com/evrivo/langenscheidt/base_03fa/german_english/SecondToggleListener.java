/*
 * Tracks the morphology toggle in LoadBase: unless a load is running, it records the choice in
 * morphoSelected, adds or subtracts the morphology size from totalSize, then rechecks options and
 * redraws the size text for the current mode.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.widget.CompoundButton;

final class SecondToggleListener implements CompoundButton.OnCheckedChangeListener
{
    SecondToggleListener(final LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked)
    {
        if( !this.loadBase.loading )
        {
            this.loadBase.morphoSelected = isChecked;
            int sign;
            if( isChecked )
            {
                sign = 1;
            }
            else
            {
                sign = -1;
            }
            // Example: a total of 100 plus a morphology size of 25 gives 125 on check, and
            // unchecking subtracts it back to 100.
            this.loadBase.totalSize = sign * this.loadBase.morphoSizesBase[0] + this.loadBase.totalSize;
            LoadBase.recheckOptions(loadBase);
            this.loadBase.updateSizeText(this.loadBase.selectedMode);
        }
    }

    final LoadBase loadBase;
}
