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

    public SpanBuildTask( final ClipboardActivity clipboardactivity, final String s, final ArrayList arraylist )
    {
        activity = clipboardactivity;
        word = s;
        words = arraylist;
    }

    @Override
    protected final Object doInBackground( final Object[] aobj )
    {
        int i = 0;
        final SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder();
        spannablestringbuilder.append( ( CharSequence )word );

        for( final Iterator iterator = words.iterator(); iterator.hasNext(); )
        {
            final String s = ( String )iterator.next();
            i = activity.highlightMatches( s, word, i, spannablestringbuilder );
        }
        activity.spannedText = spannablestringbuilder;
        return activity.spannedText;
    }

    @Override
    protected final void onPostExecute( final Object obj )
    {
        final SpannableStringBuilder spannablestringbuilder = (SpannableStringBuilder)obj;
        super.onPostExecute( ( Object )spannablestringbuilder );
        activity.showText( spannablestringbuilder );
    }
}
