/*
 * Builds the spanned clipboard text off the UI thread and hands it to the activity. doInBackground
 * copies the text into a SpannableStringBuilder, calls highlightMatches once per list word in list
 * order and stores the result in activity.spannedText. onPostExecute then runs on the UI thread
 * and calls showText.
 */
package com.evrivo.ui;

import android.os.AsyncTask;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.Iterator;

final class SpanBuildTask extends AsyncTask
{
    final ClipboardActivity activity;
    private String word;
    private ArrayList words;

    public SpanBuildTask( final ClipboardActivity activity, final String word, final ArrayList words )
    {
        this.activity = activity;
        this.word = word;
        this.words = words;
    }

    @Override
    protected final Object doInBackground( final Object[] params )
    {
        int start = 0;
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append( word );

        for( final Iterator iterator = words.iterator(); iterator.hasNext(); )
        {
            final String match = ( String )iterator.next();
            // Each search starts where the previous match ended. After a miss, indexOf treats the
            // returned -1 as 0, so the next word is searched from the start of the text.
            start = activity.highlightMatches( match, word, start, builder );
        }
        activity.spannedText = builder;
        return activity.spannedText;
    }

    @Override
    protected final void onPostExecute( final Object result )
    {
        final SpannableStringBuilder builder = (SpannableStringBuilder)result;
        super.onPostExecute( builder );
        activity.showText( builder );
    }
}
