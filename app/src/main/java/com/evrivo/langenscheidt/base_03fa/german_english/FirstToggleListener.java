/*
 * Tracks the sound toggle in LoadBase: unless a load is running, it records the choice in
 * soundSelected, adds or subtracts the sound size from totalSize, then rechecks options and
 * redraws the size text for the current mode.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.widget.CompoundButton;

final class FirstToggleListener implements CompoundButton.OnCheckedChangeListener
{
    FirstToggleListener(final LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked)
    {
        if( !this.loadBase.loading )
        {
            this.loadBase.soundSelected = isChecked;
            int sign;
            if( isChecked )
            {
                sign = 1;
            }
            else
            {
                sign = -1;
            }
            // Example: a total of 100 plus a sound size of 40 gives 140 on check, and unchecking
            // subtracts it back to 100.
            this.loadBase.totalSize = sign * this.loadBase.soundSizesBase[0] + this.loadBase.totalSize;
            LoadBase.recheckOptions(loadBase);
            this.loadBase.updateSizeText(this.loadBase.selectedMode);
        }
    }

    final LoadBase loadBase;
}
