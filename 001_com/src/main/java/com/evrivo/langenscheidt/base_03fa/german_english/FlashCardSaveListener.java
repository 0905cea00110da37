package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.View;

import com.evrivo.langenscheidt.base_03fa.german_english.flash.FlashCardUtils;

final class FlashCardSaveListener implements View.OnClickListener
{
    FlashCardSaveListener(final LookupCard card)
    {
        this.card = card;
    }

    @Override
    public final void onClick(final View view)
    {
        final LookupCard card = this.card;
        final SparseBooleanArray selected = card.getListView().getCheckedItemPositions();
        long[] arrayLong = new long[selected.size()];
        int j = 0;
        for( int i = 0; i < selected.size(); i = 1 + i )
            if( selected.valueAt(i) )
                arrayLong[( j++ )] = card.getListAdapter().getItemId(selected.keyAt(i));
        if( j != arrayLong.length )
        {
            final long[] arrayLong3 = new long[j];
            System.arraycopy(arrayLong, 0, arrayLong3, 0, j);
            arrayLong = arrayLong3;
        }
        if( arrayLong.length == 0 )
        {
            Utils.showToastMessage(card, card.getString(R.string.cant_create_word_card_empty_toast));
            return;
        }
        final Uri uri = FlashCardUtils.buildUriForIds(card
            , (WordItem) ( card.getListAdapter().getItem((int) arrayLong[0])
            ), arrayLong
        );
        final Intent intent = new Intent();
        intent.setData(uri);
        card.setResult(-1, intent);
        card.finish();
    }

    final LookupCard card;
}
