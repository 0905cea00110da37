package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.StringTokenizer;

final class ClipboardSearchTask extends AsyncTask
{
	private Dictionary dictionary;
	private boolean exactMatch;
	private StringTokenizer tokenizer;
	private String word;
	private ProgressDialog progressDialog;
	final ClipboardManager owner;

    public ClipboardSearchTask(ClipboardManager clipmgr, Dictionary dict, StringTokenizer tok, String word)
    {
        super();
        owner = clipmgr;
        dictionary = dict;
        exactMatch = true;
        tokenizer = tok;
        this.word = word;
        if(!clipmgr.activity.isFinishing())
            progressDialog = ProgressDialog.show(clipmgr.activity, null, clipmgr.activity.getString(R.string.clipboard_checking));
    }

    @Override
	protected final Object doInBackground(Object[] aobj)
    {
        return ClipboardManager.findValidWords(owner, dictionary, exactMatch, tokenizer);
    }

    @Override
	protected final void onPostExecute(Object arraylist) 
    {
    	ArrayList array = (ArrayList)arraylist;
        super.onPostExecute(array);
        if(!owner.activity.isFinishing() && progressDialog.isShowing())
            progressDialog.dismiss();

        if (array.isEmpty())
        {
        	((Start)owner.activity).updateSearch(true);
        } else
        {
            owner.activity.startActivity((new Intent(owner.activity, com.evrivo.ui.ClipboardActivity.class)).putExtra("word", word).putStringArrayListExtra("list", array));
            return;
        }
    }
}
