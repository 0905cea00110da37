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
		base.statusText.setText(base.context.getString(0x7f07003b)+" "+base.currentFile+" "+base.context.getString(0x7f07003c)+" "+base.totalFiles);
		float f = (float)(base.completedBytes + base.currentBytes) / progress;
		base.progressBar.setSecondaryProgress((int)(f * 100F));
	}
}
