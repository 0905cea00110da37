package com.evrivo.langenscheidt.base_03fa.german_english;

final class ProgressUpdateRunnable
	implements Runnable
{
	final StreamingBase base;
	final float progress;
	
	ProgressUpdateRunnable(StreamingBase streamingbase, float progres)
	{
		super();
		base = streamingbase;
		progress = progres;
	}

	@Override
	public final void run()
	{
		base.statusText.setText(base.context.getString(R.string.load_progress_file)+" "+base.currentFile+" "+base.context.getString(R.string.load_progress_of)+" "+base.totalFiles);
		float f = (float)(base.completedBytes + base.currentBytes) / progress;
		base.progressBar.setSecondaryProgress((int)(f * 100F));
	}
}
