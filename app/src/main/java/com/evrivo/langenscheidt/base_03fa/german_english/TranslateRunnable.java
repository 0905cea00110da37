/*
 * Translates one word item on a background thread while holding launcher.lock, so it never runs
 * alongside other code that takes that lock. First it hands the progress sink and the word item to
 * the launcher's translator listeners. Then it makes one engine call chosen by the word's state,
 * and the values these calls return are not kept.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.engine.IBrandDictionary;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.HtmlBuilder;

final class TranslateRunnable implements Runnable
{
    public TranslateRunnable( final Launcher launcher, final WordItem wordItem, final ITranslationProgress progress )
    {
        this.launcher = launcher;
        this.word = wordItem;
        this.progress = progress;
    }

    @Override
    public final void run()
    {
        synchronized( launcher.lock )
        {
            // The bound is the length minus one, so with three listeners only indices 0 and 1 are
            // set up.
            for( int i = 0; i < (-1 + launcher.translatorListeners.length); i++ )
            {
                if( launcher.translatorListeners[i] instanceof BaseBuilder )
                    ( (BaseBuilder) launcher.translatorListeners[i] ).setProgress( progress );
                if( launcher.translatorListeners[i] instanceof HtmlBuilder )
                    ( (HtmlBuilder) launcher.translatorListeners[i] ).setWordItem( word );
            }
            try
            {
                // A word with pending morphology is rendered through listener 0, which must be an
                // HtmlBuilder. A resolved word fetches brand info text when the engine dictionary
                // supports it, and any other word fetches its word text by the original word id.
                if( word.hasPendingMorpho() )
                {
                    ( (HtmlBuilder) launcher.translatorListeners[0] ).renderWord( word );
                }
                else if( word.isResolved() )
                {
                    final Dictionary dictionary = launcher.getDictionaryFor( word );
                    if( dictionary.dictionary instanceof IBrandDictionary )
                        ( (IBrandDictionary) dictionary.dictionary ).getInfoText( word.getOriginalWordId() );
                }
                else
                {
                    launcher.getDictionaryFor( word ).getWordTextByIndex( word.getOriginalWordId() );
                }
            }
            catch( final sldExceptionResource e )
            {
                e.printStackTrace();
                progress.onStart();
            }
            catch( final sldExceptionInternal e )
            {
                e.printStackTrace();
                progress.onStart();
            }
            catch( final NullPointerException e )
            {
                e.printStackTrace();
                progress.onStart();
            }
        }
    }

    final Launcher          launcher;
    ITranslationProgress    progress;
    WordItem                word;
}
