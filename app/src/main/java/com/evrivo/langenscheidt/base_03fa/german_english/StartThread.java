package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;
import android.os.Environment;

import com.evrivo.engine.IProtectedResource;
import com.evrivo.engine.sldDecoder;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldTranslatorListener;

import java.io.File;

/**
 * Opens the dictionary: the two main files (ids from strings R.string.main_file1/R.string.main_file2) from the data
 * folder of the chosen storage when they are installed there, otherwise from the APK's assets;
 * links the two directions, adds the sound and morphology parts when their files are installed,
 * and builds the Bundle.
 */
public class StartThread {

	private final Context context;
	private sldTranslatorListener[] listeners;
	private sldDecoder decoder;
	private sldDecoder pairDecoder;
	private Bundle bundle;
	private boolean error;
	private volatile boolean cancelled;

	public StartThread(Context context, sldTranslatorListener[] listeners) {
		this.context = context;
		this.listeners = listeners;
	}

	public final void setListeners(sldTranslatorListener[] listeners) {
		this.listeners = listeners;
	}

	// True while the external storage is still being checked: Start waits for its MEDIA_* broadcast.
	public static boolean isRunning() {
		return Environment.MEDIA_CHECKING.equals(Environment.getExternalStorageState());
	}

	/**
	 * The data folder of a storage, ending with '/': 1 is the external storage's folder named by
	 * the brand string (R.string.brand), any other value the same folder in the app's own files.
	 */
	public static String getDataPath(Context context, int storage) {
		File root = storage == 1 ? Environment.getExternalStorageDirectory() : context.getFilesDir();
		return new File(root, context.getString(R.string.brand)).getAbsolutePath() + "/";
	}

	// True when every non-empty id has its <id>.prc in dir.
	public static boolean filesExist(String[] ids, String dir) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] != null && ids[i].length() > 0 && !new File(dir, ids[i] + ".prc").isFile()) {
				return false;
			}
		}
		return true;
	}

	// Runs the start-up work on the calling thread.
	public final void execute() {
		load();
	}

	public final synchronized void load() {
		error = false;
		cancelled = false;
		bundle = null;
		try {
			String[] mainIds = { context.getString(R.string.main_file1), context.getString(R.string.main_file2) };
			String dir = getDataPath(context, ClientState.getStorageBase());
			boolean installed = filesExist(mainIds, dir);

			decoder = open(dir, mainIds[0], installed);
			pairDecoder = null;
			if (mainIds[1].length() > 0) {
				pairDecoder = open(dir, mainIds[1], installed);
				decoder.setPair(pairDecoder);
			}

			Sound sound = null;
			String soundDir = getDataPath(context, ClientState.getStorageSound());
			if (!cancelled && filesExist(new String[] { context.getString(R.string.swl) }, soundDir)) {
				try {
					sound = new Sound(context, soundDir, decoder);
				} catch (Exception e) {
					e.printStackTrace();
					sound = null;
				}
			}

			Morphology morphology = null;
			String morphoDir = getDataPath(context, ClientState.getStorageMorph());
			if (!cancelled && filesExist(new String[] { context.getString(R.string.morpho_file1) }, morphoDir)) {
				morphology = new Morphology(context, morphoDir, decoder);
			}

			if (!cancelled) {
				bundle = new Bundle(decoder, null, sound, morphology);
			} else {
				error = true;
			}
		} catch (sldException e) {
			e.printStackTrace();
			error = true;
			bundle = null;
		}
	}

	private sldDecoder open(String dir, String id, boolean installed) throws sldException {
		sldPRC prc = installed ? new sldPRCFile() : new sldPRCBundle(context);
		sldDecoder result = new sldDecoder();
		result.open(dir, id, listeners, prc);
		return result;
	}

	public final boolean hasError() {
		return error;
	}

	public final Bundle getBundle() {
		return bundle;
	}

	public final Bundle getDictionaries() {
		return getBundle();
	}

	// Stops using the files that were opened (before they are replaced, or when the app stops).
	public final void cancel() {
		cancelled = true;
		synchronized (this) {
			if (bundle != null) {
				bundle.close();
				bundle = null;
			}
		}
	}

	// The component that registers a serial number: 0 the main dictionary, 1 its other direction.
	public final IProtectedResource getComponent(int type) {
		return type == 1 && pairDecoder != null ? pairDecoder : decoder;
	}
}
