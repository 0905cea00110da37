package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An update of the dictionary files put into a data folder as one zip archive (ARCHIVE_NAME in the
 * folder of storage 1 or 2): extract() unpacks its files into that folder and removes it.
 */
final class UpdateBase {
	static final String ARCHIVE_NAME = "update.zip";

	private final Context context;
	private File archive;

	UpdateBase(Context context) {
		this.context = context;
	}

	// True when a data folder holds an update archive
	final boolean hasArchive() {
		for (int storage = 1; storage <= 2; storage++) {
			File file = new File(StartThread.getDataPath(context, storage), ARCHIVE_NAME);
			if (file.isFile()) {
				archive = file;
				return true;
			}
		}
		return false;
	}

	// Unpacks the archive's files (folders in entry names are dropped) and deletes it
	final boolean extract() {
		if (archive == null && !hasArchive()) {
			return false;
		}
		File dir = archive.getParentFile();
		byte[] buffer = new byte[8192];
		try {
			ZipFile zip = new ZipFile(archive);
			try {
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					if (entry.isDirectory()) {
						continue;
					}
					File target = new File(dir, new File(entry.getName()).getName());
					File temp = new File(dir, target.getName() + ".tmp");
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(temp);
					try {
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
					target.delete();
					if (!temp.renameTo(target)) {
						throw new IOException("Cannot write " + target);
					}
				}
			} finally {
				zip.close();
			}
			return archive.delete();
		} catch (IOException e) {
			Log.e("UpdateBase", "Unable to extract " + archive, e);
			return false;
		}
	}
}
