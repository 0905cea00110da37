/*
 * Turns the checked rows of a LookupCard list into a flash card result. It gathers the adapter ids
 * of the checked rows and refuses an empty selection with a toast. Otherwise it finishes the card
 * with RESULT_OK and an intent whose data is a URI built by FlashCardUtils.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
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
        long[] ids = new long[selected.size()];
        int count = 0;
        // The sparse array can hold positions whose value is false, so only true entries count;
        // for example, three entries with one false give a count of 2 and a trimmed array of
        // length 2.
        for( int i = 0; i < selected.size(); i++ )
            if( selected.valueAt(i) )
                ids[count++] = card.getListAdapter().getItemId(selected.keyAt(i));
        if( count != ids.length )
        {
            final long[] trimmed = new long[count];
            System.arraycopy(ids, 0, trimmed, 0, count);
            ids = trimmed;
        }
        if( ids.length == 0 )
        {
            Utils.showToastMessage(card, card.getString(R.string.cant_create_word_card_empty_toast));
            return;
        }
        // The word item passed along is the adapter item at index ids[0].
        final Uri uri = FlashCardUtils.buildUriForIds(card
            , (WordItem) ( card.getListAdapter().getItem((int) ids[0])
            ), ids
        );
        final Intent intent = new Intent();
        intent.setData(uri);
        card.setResult(Activity.RESULT_OK, intent);
        card.finish();
    }

    final LookupCard card;
}
