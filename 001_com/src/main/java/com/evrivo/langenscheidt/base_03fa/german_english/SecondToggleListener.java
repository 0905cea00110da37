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
        if( !this.loadBase.updatingChecks )
        {
            this.loadBase.secondPartChecked = isChecked;
            int k;
            if( isChecked )
            {
                k = 1;
            }
            else
            {
                k = -1;
            }
            this.loadBase.totalSize = k * this.loadBase.secondPartSizes[0] + this.loadBase.totalSize;
            LoadBase.access$1300(loadBase);
            this.loadBase.selectOption(this.loadBase.selectedOption);
        }
    }

    final LoadBase loadBase;
}
