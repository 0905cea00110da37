/*
 * Downloads up to six files to temporary ".tmp" paths through the streaming base, retrying the
 * whole set up to three times. It reports the outcome to the loader: code 0 when cancelled, 1 on
 * success, and 2 with the last error's message after the third failure.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.util.Log;

import java.util.ArrayList;

final class DownloadRunnable
	implements Runnable
{
	final StreamingBase base;
	final long offset;
	final ArrayList skipIndexes;
	final String[] urls;
    final long expectedSize;
    final int flags;
    final String[] fileNames;

	DownloadRunnable(StreamingBase base, long offsetVal, ArrayList indexList, String[] urlsList, String[] namesList, long sizeVal, int flagsVal)
	{
		super();
		this.base = base;
		offset = offsetVal;
		skipIndexes = indexList;
		urls = urlsList;
		fileNames = namesList;
		expectedSize = sizeVal;
		flags = flagsVal;
	}

	@Override
	public final void run()
	{
		String message = null;
		Exception exception = null;
		base.completedBytes = offset;
		int attempt = 0;
		do
		{
			attempt++;
			int j = 0;
			// each attempt starts without an error
			exception = null;
			base.currentFile = 0;
			// urls and fileNames need at least six entries. Indexes in skipIndexes are passed
			// over, and so is every index once cancelled is set.
			while(j < 6) 
			{
				try
				{
					if(!base.cancelled && !skipIndexes.contains(j))
						base.downloadFile(urls[j], "/" + fileNames[j] + ".tmp", expectedSize, flags, fileNames[j]);
				}
				catch(Exception e)
				{
					Log.e(getClass().getName(), "Unable to initialize the download for fileUrl=" + urls[j], e);
					exception = e;
					// The first failing file ends this attempt. The next attempt starts again at
					// index 0, while completedBytes keeps its starting offset.
					break;
				}
				j++;
			}
		
			if(base.cancelled)
			{
				StreamingBase.notifyLoader(0, "");
				return;
			}		
			if(!base.cancelled && exception == null)
			{
				StreamingBase.notifyLoader(1, "NO_ERROR");
				return;
			}
			
			if(base.cancelled || attempt >= 3)
				break;
			try
			{
				// For example, a failure on attempt 1 waits 3 s and retries; an interrupted sleep
				// is only printed.
				Thread.sleep(3000L);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}while(true);
	
		StreamingBase.resetProgress(base);
		if(exception != null)
			message = exception.getMessage();
		StreamingBase.notifyLoader(2, message);
	}
}
