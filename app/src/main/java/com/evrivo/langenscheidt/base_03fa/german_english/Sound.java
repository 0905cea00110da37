/*
 * Wraps a dictionary's sound component. The constructor builds a source SoundBase and a pair
 * SoundBase that share one AccentRemover, and initializes the source base, which in turn
 * initializes the pair base from the dictionary's pair. It then makes sure a soundCache directory
 * exists under the app cache. SoundBase renders text or sound indexes to .wav files in that
 * directory and tracks them in a shared static list capped near ten files. Player plays raw 16-bit
 * mono PCM through one reused AudioTrack. cacheDir is static and set only by the constructor, so
 * clearCache needs a Sound to have been built first.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.evrivo.engine.IDictionary;
import com.evrivo.engine.IPairDictionary;
import com.evrivo.engine.sldDecoder;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.sound.AccentRemover;
import com.evrivo.sound.SoundData;
import com.evrivo.wrappers.sound.ISoundCore;
import com.evrivo.wrappers.sound.JNISoundCore;
import com.evrivo.wrappers.sound.JavaSoundCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Sound {
    /**
     * Absolute path of the cache directory; SoundBase reads it through owner to build cache file
     * names.
     */
    String cachePath;
    private String prefix;
    private String sourceLabel;
    private String targetLabel;
    private SoundBase soundBase;
    private static File cacheDir;    
    /**
     * Shared by every Sound instance and both of its bases; holds File objects in insertion order,
     * with the oldest at index 0.
     */
    static ArrayList cachedFiles = new ArrayList();
    private static Player player;

	public Sound(Context context, String dir, sldDecoder decoder) 
			throws Exception {
		prefix = dir;
	    SoundBase pairBase;
	    sldTranslatorListener listeners[] = Start.createHtmlListeners(context, false);
		AccentRemover accentRemover = new AccentRemover();
		sourceLabel = context.getString(R.string.swl);
		targetLabel = context.getString(R.string.twl);
		soundBase = new SoundBase(this, accentRemover);
		pairBase = new SoundBase(this, accentRemover);
		// Passing true lets the source base also initialize pairBase from the dictionary's pair,
		// using targetLabel as that base's index name.
		soundBase.initialize(decoder, prefix, sourceLabel, targetLabel, pairBase, listeners, true);
		cachePath = context.getCacheDir().getAbsolutePath() + "/soundCache";
		cacheDir = new File(cachePath);
		if(!cacheDir.exists()) {
			// An existing directory is reused; if creation fails, a bare Exception aborts
			// construction.
			if(!cacheDir.mkdirs())
				throw new Exception();
		}			
	}
	
    /**
     * Lazily creates one Player for the process; later calls ignore their context. There is no
     * synchronization, so this relies on callers on one thread.
     */
    public static Player getPlayer(Context context) {
        if (player == null)
            player = new Player(context);
        return player;
    }
	
    public static void clearCache() {
    	File [] files = cacheDir.listFiles();
    	// listFiles returns null if the directory is missing or unreadable; in that case only the
    	// list is cleared.
    	if (files!= null)
	    	for(File file: files) {
	    		file.delete();
	    	}
    	cachedFiles.clear();
    }
    
	/**
	 * @return the soundBase
	 */
	public final SoundBase getSoundBase() {
		return soundBase;
	}

	public static class Player {
	    private AudioManager audioManager;
	    private AudioTrack track;
	    private int savedVolume;

	    Player(Context context) {
	        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    }

	    /**
	     * Null data is ignored. Any previous track is stopped and released first, so only one
	     * AudioTrack exists at a time. The buffer is sized to the whole clip, so a single write
	     * queues all of it.
	     */
	    public final void play(byte[] soundData, int sampleRateInHz) {
	        if(null != soundData) {
	            if(track != null) {
	            	track.stop();
	            	track.release();
	            }
	            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, soundData.length, AudioTrack.MODE_STREAM);
	            track.setStereoVolume(1.0F, 1.0F);

	            track.play();
	            track.write(soundData, 0, soundData.length);
	            track.stop();
	        }
	    }
	}

	public static class SoundBase {

	    final Sound owner;
	    private String fileTag;
		private AccentRemover accentRemover;
		private ISoundCore core;
		private SoundBase pairBase;
			
	    public SoundBase(Sound owner, AccentRemover accentRemover) {
	    	this.owner = owner;
	    	// The core implementation is fixed once, at construction, by
	    	// ClientState.isAutoTranslate().
	    	if(ClientState.isAutoTranslate())
	    		core = new JNISoundCore();
	    	else
	    		core = new JavaSoundCore();
	        this.accentRemover = accentRemover;
	    }

	    final void initialize(IDictionary dictionary, String prefix, String indexName, String pairIndexName, SoundBase pairBase, sldTranslatorListener [] listeners, boolean inflection) {
	        try {
	        	fileTag = indexName;
	        	this.pairBase = pairBase;
	            // An empty index name marks a base without sounds; core becomes null, so
	            // isAvailable returns false.
	            if(indexName.compareTo("") != 0) {
	            	core.open(prefix, indexName, listeners, new sldPRCFile());  
	            	core.setStringManager(dictionary.getStringManager());
	            }
	            else
	            	core = null;
	            // The pair base gets "" as its own pair index name and inflection false, which
	            // stops the recursion after one level.
	            if(inflection && dictionary instanceof IPairDictionary)
	            	pairBase.initialize(((IPairDictionary)dictionary).getPair(), prefix, pairIndexName, "", this, listeners, false);           
	        } catch (sldException e) {
	        	core = null;
	            e.printStackTrace();

	        }    	
	    }
	    
	    private File indexFile(int id) {
	    	// For example, fileTag X and id 42 give cachePath/X_42.wav.
	    	return new File(owner.cachePath + '/' + fileTag + "_" + id + ".wav");    	
	    }
	    
	    public final synchronized File getTextFile(String text) throws IOException {
	    	// The text is keyed by the Base64 of its default-charset bytes, and fileTag keeps the
	    	// two language bases' files apart.
	    	File file = new File(owner.cachePath + '/' + fileTag + "_" + Base64.encode(text.getBytes()) + ".wav");
	    	if(!file.exists()) 
	    		renderTextToFile(text, file);
	    	
			// Polls every 500 ms until the file appears, with no timeout; an interrupt ends the
			// wait, and the file may still be missing.
			try {
				while (!file.exists()) Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			if(!owner.cachedFiles.contains(file)) {
				owner.cachedFiles.add(file);
				// Adding an eleventh file deletes the oldest one. It is dropped from the list only
				// if the delete succeeds, so the list can stay above ten. The lock is per base,
				// but the list is shared by both bases.
				if(owner.cachedFiles.size() > 10) {
					if(((File)owner.cachedFiles.get(0)).delete()) 
						owner.cachedFiles.remove(0);
				}
			}
	    	return file;
	    }

		public final void renderIndexToFile(int index, File file) throws sldExceptionResource, IOException {
			core.saveIndexToFile(index, file.getAbsolutePath());
		}

		public final void renderTextToFile(String text, File file) throws IOException  {
			core.saveTextToFile(text, file.getAbsolutePath());
		}

	    public final boolean isAvailable() {
	    	return core != null;
	    }
	    
	    public final synchronized boolean isIndexCached(int id) {
	        return indexFile(id).exists();
	    }

		/**
		 * @return the core
		 */
		public final ISoundCore getCore() {
			return core;
		}

		public final ISoundCore getSoundCore() {
			return core;
		}

		/**
		 * Uses the same wait-and-evict path as getTextFile, keyed by numeric index instead of
		 * text.
		 */
		public final synchronized File fetchIndexFile(int id) throws sldExceptionResource, IOException {
	    	File file = indexFile(id);
	    	if(!file.exists()) 
	    		renderIndexToFile(id, file);
	    	
			try {
				while (!file.exists()) Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			if(!owner.cachedFiles.contains(file)) {
				owner.cachedFiles.add(file);
				if(owner.cachedFiles.size() > 10) {
					if(((File)owner.cachedFiles.get(0)).delete()) 
						owner.cachedFiles.remove(0);
				}
			}
	    	return file;
		}
			
		/**
		 * @return the pairBase
		 */
		public final SoundBase getPairBase() {
			return pairBase;
		}

		/**
		 * Reads straight from the core, bypassing the file cache; this requires isAvailable() to
		 * be true.
		 */
		public final SoundData getSoundData(int valueId) throws sldExceptionResource, IOException {
			return core.readSoundData(valueId);	
		}
	}
	
}
