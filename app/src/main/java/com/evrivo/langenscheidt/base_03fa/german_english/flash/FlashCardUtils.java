/*
 * Describes dictionary words for the flash-cards application, either as a dict: URI listing picked
 * words or as four string extras on an intent.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.flash;

import android.content.Intent;
import android.net.Uri;

import com.evrivo.langenscheidt.base_03fa.german_english.LookupCard;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import com.evrivo.langenscheidt.base_03fa.german_english.WordItem;

public final class FlashCardUtils {
	/** dict:/<dictId>?ids=<p1,p2,..>&state=<filter>: the words picked in LookupCard's list (positions). */
	public static Uri buildUriForIds(LookupCard card, WordItem first, long[] ids) {
		// Joins the ids with commas and no trailing separator, so {4, 9, 12} becomes "4,9,12".
		StringBuilder list = new StringBuilder();
		for (long id : ids) {
			if (list.length() > 0)
				list.append(',');
			list.append(id);
		}
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("dict");
		// The path segment comes from the first word's language id, and the state parameter from
		// its dictionary id.
		builder.appendPath(String.valueOf(first.getLanguageId()));
		builder.appendQueryParameter("ids", list.toString());
		builder.appendQueryParameter("state", String.valueOf(first.getDictionaryId()));
		return builder.build();
	}

	/** The card of one word: its text, its sound, its article link and the sound of the article's word. */
	public static Intent putCardExtras(Intent intent, WordItem item) {
		// The expression sound uses the morpho word id and the definition sound uses the lookup
		// id, both with the same word text.
		Uri expressionSound = Start.soundUri(item.getLanguageId(), item.getMorphoWordId(), item.getWord());
		Uri definitionUri = Start.dictUri(item);
		Uri definitionSound = Start.soundUri(item.getLanguageId(), item.getLookupId(), item.getWord());

		intent.putExtra("wordExpr", item.getWord());
		intent.putExtra("soundExpr", expressionSound.toString());
		intent.putExtra("wordDef", definitionUri.toString());
		intent.putExtra("soundDef", definitionSound.toString());
		// Returns the same intent it was given, so calls can be chained.
		return intent;
	}
}
