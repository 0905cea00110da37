/*
 * Updates a status text with the current file and total file count, and sets the secondary
 * progress bar from the base's byte counts.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class ProgressUpdateRunnable
	implements Runnable
{
	final StreamingBase base;
	final float totalSize;
	
	ProgressUpdateRunnable(StreamingBase base, float totalSize)
	{
		super();
		this.base = base;
		this.totalSize = totalSize;
	}

	@Override
	public final void run()
	{
		base.statusText.setText(base.context.getString(R.string.load_progress_file)+" "+base.currentFile+" "+base.context.getString(R.string.load_progress_of)+" "+base.totalFiles);
		// Float division: completed 30, current 10 and total 200 give 0.2, shown as 20.
		float fraction = (base.completedBytes + base.currentBytes) / totalSize;
		base.progressBar.setSecondaryProgress((int)(fraction * 100F));
	}
}
