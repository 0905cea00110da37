/*
 * Shows a block of text in which each word from a supplied list becomes a tappable link, with the
 * translation of the selected word rendered in a WebView below. onCreate reads the text and the
 * word list from the launching intent. A background SpanBuildTask then calls highlightMatches once
 * per word to build spannedText, and showText installs it and looks up selectedWord. Tapping a
 * link (WordLinkSpan) changes selectedWord and reruns lookupWord, and tapping the translation view
 * may open the full entry. The views, spannedText, selectedWord and both highlight spans are
 * package fields that these helper classes read and write directly.
 */
package com.evrivo.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.GestureDetector;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrivo.langenscheidt.base_03fa.german_english.Dictionary;
import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.EvriVoApplication;
import com.evrivo.langenscheidt.base_03fa.german_english.ThemeManager;

import java.util.ArrayList;

public class ClipboardActivity extends ThemeActivity
{
  WebView webView;
  LinearLayout contentLayout;
  TextView textView;

  /**
   * Built off the UI thread by SpanBuildTask; it stays null until that task has run.
   */
  SpannableStringBuilder spannedText;
  String selectedWord;
  /**
   * One shared instance, so setting it on a new range moves the highlight instead of adding a
   * second one.
   */
  Object highlightSpan = new BackgroundColorSpan(Color.rgb(0xFF, 0x92, 0x00));
  /**
   * Marks the first match found while spannedText is built; ClipboardTouchListener removes it and
   * sets this back to null on the first touch of the text.
   */
  Object activeSpan;
  private Dictionary dictionary;
  private ImageButton helpButton;

  /**
   * Finds the next whole-word occurrence of findStr at or after startingIndex, decorates it in
   * span and returns the index just past it, or -1 when none is left. A hit counts only if each
   * side is a text edge or a character from the separator set. Example: in "Der Hund", findStr
   * "und" hits at 5, but 'H' precedes it, so the search resumes at 8, finds nothing and returns
   * -1.
   */
  final int highlightMatches( final String findStr, final String text, final int startingIndex, final SpannableStringBuilder span )
  {
    int firstIndex = startingIndex;

    while( true )
    {
      firstIndex = text.indexOf( findStr, firstIndex );
      final int len = findStr.length();

      if( firstIndex == -1 )
      {
        return firstIndex;
      }

      boolean leftOK = true;

      if( firstIndex > 0 )
      {
        //check that the character before the matched text is a space or punctuation mark (between these marks word searches are separate)
        leftOK = " .,!?;:()~/[]<>".indexOf( text.charAt( firstIndex - 1 ) ) != -1;
      }

      boolean rightOK = true;

      // A match that ends exactly at the end of text needs no right-hand check.
      if( firstIndex + len < text.length() )
      {
        if( !leftOK || " .,!?;:()~/[]<>".indexOf( text.charAt( firstIndex + len ) ) == -1 )
        {
          rightOK = false;
        }
      }

      if( !leftOK || !rightOK )
      {
        // Step past the rejected hit so indexOf cannot return it again.
        firstIndex = firstIndex + len;
        continue;
      }
      break;
    }
    final int len = findStr.length();
    final int lastIndex = findStr.length() + firstIndex;

    // Only the first match made while activeSpan is null gets the background colour; later matches
    // get just the size and link spans.
    if( activeSpan == null )
    {
      //highlight text color
      activeSpan = new BackgroundColorSpan( Color.rgb( 0xFF, 0x92, 0x00 ) );
      span.setSpan( activeSpan, firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
    }

    //large text appearance
    span.setSpan( new TextAppearanceSpan( this, android.R.style.TextAppearance_Large ), firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
    //hyperlink functionality
    span.setSpan( new WordLinkSpan( this, findStr, firstIndex ), firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

    return firstIndex + len;
  }

  /**
   * Runs on the UI thread once the spans exist; the lookup fills the WebView for the currently
   * selected word.
   */
  void showText( final SpannableStringBuilder span )
  {
    final ClipboardTouchListener touch = new ClipboardTouchListener( this );
    textView.setText( span );
    textView.setOnTouchListener( touch );
    lookupWord( webView, selectedWord );
  }

  final void lookupWord( final WebView view, final String word )
  {
    final WebTranslationProgress progress = new WebTranslationProgress( this, view );
    ( (EvriVoApplication)getApplicationContext() ).getLauncher().lookUpWord( word, progress );
  }

  /**
   * Re-inflates the layout for the new configuration, so every view field is rebound and the
   * already built spannedText is shown again without rebuilding its spans.
   */
  @Override
  public void onConfigurationChanged( final Configuration newConfig )
  {
    super.onConfigurationChanged( newConfig );
    ThemeManager.applyTheme( this );
    setContentView( R.layout.clipboard );

    initViews( dictionary );
    showText( spannedText );
  }

  private void initViews( final Dictionary dictionary )
  {
    textView = (TextView)this.findViewById( R.id.text );
    textView.setMovementMethod( LinkMovementMethod.getInstance() );

    webView = (WebView)this.findViewById( R.id.translation );
    contentLayout = (LinearLayout)this.findViewById( R.id.container );
    helpButton = (ImageButton)this.findViewById( R.id.help );
    helpButton.setOnClickListener( new ShowInfoClickListener( this ) );
    ( (TextView)this.findViewById( android.R.id.title ) ).setText( R.string.CLIPBOARD_TITLE );
    final GestureDetector gestureDetector = new GestureDetector( this, new TapTranslateListener( this, dictionary ) );
    webView.setOnTouchListener( new GestureTouchListener( this, gestureDetector ) );
  }

  @Override
  protected void onCreate( final Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    // Must come before setContentView, as Android requires for window features.
    requestWindowFeature( Window.FEATURE_NO_TITLE );
    setContentView( R.layout.clipboard );

    dictionary = ( (EvriVoApplication)getApplicationContext() ).getLauncher().getDictionary();

    initViews( dictionary );

    final Intent incomeIntent = getIntent();
    final String text = incomeIntent.getStringExtra( "word" );
    final ArrayList<String> list = incomeIntent.getStringArrayListExtra( "list" );

    // Requires a non-empty "list" extra; its first entry is the word translated when the screen
    // opens.
    selectedWord = list.get( 0 );

    new SpanBuildTask( this, text, list ).execute();
  }
}
