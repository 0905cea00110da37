/*
 * Link span over one matched word in the clipboard text. Its URL is the word itself, and start is
 * the word's offset in the text.
 */
package com.evrivo.ui;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.evrivo.langenscheidt.base_03fa.german_english.R;

final class WordLinkSpan extends URLSpan
{
  private int start;
  final ClipboardActivity activity;

  public WordLinkSpan( final ClipboardActivity activity, final String url, final int start )
  {
    super( url );
    this.activity = activity;
    this.start = start;
  }

  /**
   * A tap on a word other than the selected one makes it the selected word, reloads the
   * translation and moves the shared highlight to this span's range. A repeat tap on the selected
   * word does nothing.
   */
  @Override
  public final void onClick( final View view )
  {
    if( activity.selectedWord == null || !activity.selectedWord.equals( getURL() ) )
    {
      activity.selectedWord = getURL();
      activity.lookupWord( activity.webView, activity.selectedWord );

      final int iStart = start;
      // The end is start plus the word length; for example, "Hund" at offset 4 covers 4 to 8.
      final int iEnd = activity.selectedWord.length() + iStart;
      //clear previous highlighting
      activity.spannedText.removeSpan( activity.highlightSpan );
      //do highlighting
      activity.spannedText.setSpan( activity.highlightSpan, iStart, iEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

      activity.textView.setText( activity.spannedText );
    }
  }

  /**
   * Draws every link in the app's hyperlink colour, bold and underlined, in place of the default
   * link style.
   */
  @Override
  public final void updateDrawState( final TextPaint textPaint )
  {
    final int color = activity.getResources().getColor( R.color.hyperlink_color );
    textPaint.setColor( color );
    textPaint.setFakeBoldText( true );
    textPaint.setUnderlineText( true );
  }
}
