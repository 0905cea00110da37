package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads dictionary part files for LoadBase: each file <id>.prc comes from the address in
 * R.string.download_url followed by "<id>.prc" and is written as <id>.tmp into the data folder of
 * the chosen storage, then renamed. A .tmp left by a cancelled or failed download is resumed
 * (HTTP Range). Results go to LoadBase.progressHandler: 0 cancelled, 1 done, 2 error (text under
 * "Error"), 3 the last file is in place.
 */
public class StreamingBase {
	private static final int TIMEOUT = 30000;

	final Context context;
	final TextView statusText;
	final ProgressBar progressBar;
	volatile boolean cancelled;
	long completedBytes;
	long currentBytes;
	int currentFile;
	int totalFiles;
	private final HashMap<String, String> titles = new HashMap<String, String>();

	public StreamingBase(LoadBase base, TextView statusText, ProgressBar progressBar, Button button) {
		this.context = base;
		this.statusText = statusText;
		this.progressBar = progressBar;
		button.setOnClickListener(new StreamingClickListener(this));
	}

	/**
	 * [0] the size of the part (the sizes of its non-empty ids), [1] and [2] the bytes of it that
	 * are already in the data folder of storage 1 and 2 (whole files count their size, a .tmp its
	 * length).
	 */
	public final long[] getDownloadedSize(String[] ids, int[] sizes) {
		long[] result = new long[3];
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == null || ids[i].length() == 0) {
				continue;
			}
			result[0] += sizes[i];
			for (int storage = 1; storage <= 2; storage++) {
				String dir = StartThread.getDataPath(context, storage);
				File temp = new File(dir, ids[i] + ".tmp");
				if (new File(dir, ids[i] + ".prc").isFile()) {
					result[storage] += sizes[i];
				} else if (temp.isFile()) {
					result[storage] += Math.min(temp.length(), sizes[i]);
				}
			}
		}
		return result;
	}

	// {available, total} bytes of storage 1 (external) or 2 (internal)
	public static long[] getStorageSpace(int storage) {
		File path;
		if (storage == 1) {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return new long[2];
			}
			path = Environment.getExternalStorageDirectory();
		} else {
			path = Environment.getDataDirectory();
		}
		try {
			StatFs stat = new StatFs(path.getPath());
			return new long[] { stat.getAvailableBytes(), stat.getTotalBytes() };
		} catch (IllegalArgumentException e) {
			return new long[2];
		}
	}

	/**
	 * Starts the download on its own thread: the files of ids (names are their titles for
	 * messages) except the indexes in skip and the empty ids, into the data folder of storage mode;
	 * total is the size of all selected parts, selected the part of it already there.
	 */
	public final void download(int mode, long total, long selected, String[] ids, String[] names, ArrayList skip) {
		String base = context.getString(R.string.download_url);
		String[] urls = new String[ids.length];
		cancelled = false;
		totalFiles = 0;
		currentFile = 0;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == null || ids[i].length() == 0) {
				if (!skip.contains(i))
					skip.add(Integer.valueOf(i));
				continue;
			}
			urls[i] = base + ids[i] + ".prc";
			titles.put(ids[i], names[i]);
			if (!skip.contains(i))
				totalFiles++;
		}
		new Thread(new DownloadRunnable(this, selected, skip, urls, ids, total, mode), "StreamingBase").start();
	}

	public final void cancel() {
		cancelled = true;
	}

	// The progress panel's button cancels the download
	final void handleButtonClick() {
		cancel();
	}

	/**
	 * Fetches one file into tmpName (in the data folder of storage) and renames it to
	 * <name>.prc; size is the whole download's size, for the progress. A file already in place is
	 * left as it is.
	 */
	final void downloadFile(String fileUrl, String tmpName, long size, int storage, String name) throws IOException {
		File dir = new File(StartThread.getDataPath(context, storage));
		File target = new File(dir, name + ".prc");
		currentFile++;
		if (target.isFile()) {
			return;
		}
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		File temp = new File(dir, tmpName);
		long have = temp.isFile() ? temp.length() : 0;
		currentBytes = 0;
		HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (have > 0) {
				connection.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = connection.getResponseCode();
			boolean append = code == HttpURLConnection.HTTP_PARTIAL && have > 0;
			if (code != HttpURLConnection.HTTP_OK && !append) {
				throw new IOException(title(name) + ": HTTP " + code);
			}
			if (!append && have > 0) {
				// the server sends the whole file again
				completedBytes -= have;
				have = 0;
			}
			long length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(temp, append);
			byte[] buffer = new byte[8192];
			try {
				int n;
				while (!cancelled && (n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					currentBytes += n;
					progressBar.post(new ProgressUpdateRunnable(this, (float) size));
				}
			} finally {
				out.close();
				in.close();
			}
			if (cancelled) {
				return;
			}
			if (length >= 0 && currentBytes != length) {
				throw new IOException(title(name) + ": " + currentBytes + " of " + length + " bytes");
			}
			if (!temp.renameTo(target)) {
				throw new IOException("Cannot write " + target);
			}
			if (currentFile >= totalFiles) {
				notifyLoader(3, null);
			}
		} finally {
			connection.disconnect();
			completedBytes += currentBytes;
			currentBytes = 0;
		}
	}

	private String title(String id) {
		String title = titles.get(id);
		return title != null && title.length() > 0 ? title : id;
	}

	// Sends the result to LoadBase's handler: 0 cancelled, 1 done, 2 error with its text, 3 complete
	static void notifyLoader(int code, String message) {
		Message msg = Message.obtain(LoadBase.progressHandler, code);
		msg.getData().putString("Error", message);
		msg.sendToTarget();
	}

	// After the last failed attempt the progress starts again from nothing
	static void resetProgress(StreamingBase base) {
		base.completedBytes = 0;
		base.currentBytes = 0;
		base.currentFile = 0;
		base.progressBar.post(new ProgressUpdateRunnable(base, Float.MAX_VALUE));
	}
}
