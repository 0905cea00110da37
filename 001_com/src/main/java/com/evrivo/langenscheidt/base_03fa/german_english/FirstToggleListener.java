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
            this.loadBase.mainSelected = isChecked;
            int k;
            if( isChecked )
            {
                k = 1;
            }
            else
            {
                k = -1;
            }
            this.loadBase.totalSize = k * this.loadBase.thirdSizesBase[0] + this.loadBase.totalSize;
            LoadBase.recheckOptions(loadBase);
            this.loadBase.updateSizeText(this.loadBase.selectedMode);
        }
    }

    final LoadBase loadBase;
}
