/*
 * Checks clipboard tokens for dictionary words on a background thread while a progress dialog is
 * shown. With no valid words, the Start activity refreshes its search. Otherwise an activity opens
 * that lists the words found.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.StringTokenizer;

final class ClipboardSearchTask extends AsyncTask
{
	private Dictionary dictionary;
	private boolean applyMorphology;
	private StringTokenizer tokenizer;
	private String word;
	private ProgressDialog progressDialog;
	final ClipboardManager owner;

    public ClipboardSearchTask(ClipboardManager owner, Dictionary dictionary, StringTokenizer tokenizer, String word)
    {
        super();
        this.owner = owner;
        this.dictionary = dictionary;
        // Always true; no constructor argument changes it.
        applyMorphology = true;
        this.tokenizer = tokenizer;
        this.word = word;
        // The dialog appears as soon as the task is constructed, before execute. It is skipped
        // while the activity is finishing.
        if(!owner.activity.isFinishing())
            progressDialog = ProgressDialog.show(owner.activity, null, owner.activity.getString(R.string.clipboard_checking));
    }

    @Override
	protected final Object doInBackground(Object[] params)
    {
        return ClipboardManager.findValidWords(owner, dictionary, applyMorphology, tokenizer);
    }

    @Override
	protected final void onPostExecute(Object result) 
    {
    	// Runs on the UI thread; the result is the list returned by findValidWords.
    	ArrayList words = (ArrayList)result;
        super.onPostExecute(words);
        if(!owner.activity.isFinishing() && progressDialog.isShowing())
            progressDialog.dismiss();

        // owner.activity is cast to Start here, so the owner's activity must be a Start.
        if (words.isEmpty())
        {
        	((Start)owner.activity).updateSearch(true);
        } else
        {
            // The clipboard word and the found list go out as the "word" and "list" extras.
            owner.activity.startActivity((new Intent(owner.activity, com.evrivo.ui.ClipboardActivity.class)).putExtra("word", word).putStringArrayListExtra("list", words));
            return;
        }
    }
}
