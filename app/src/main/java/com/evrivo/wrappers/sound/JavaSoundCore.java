/*
 * Adapts the Java SoundCore to ISoundCore by passing each call to one shared SoundCore field. The
 * exception is saving, which writes to a temporary sibling file first. saveTextToFile looks up the
 * word's index and then reuses saveIndexToFile.
 */
package com.evrivo.wrappers.sound;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldExceptionStr;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.sound.SoundCore;
import com.evrivo.sound.SoundData;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The sound base read by the Java SoundCore; a sound is decoded to a WAV file under a temporary name, then renamed. */
public class JavaSoundCore implements ISoundCore {
    private final SoundCore core = new SoundCore();

    public void open(String dir, String name, sldTranslatorListener[] listeners, sldPRC prc)
            throws sldExceptionResource, sldExceptionStr {
        core.open(dir, name, listeners, prc);
    }

    public void close() throws sldExceptionResource {
        core.close();
    }

    public void setStringManager(sldStr stringManager) {
        core.setStringHandler(stringManager);
    }

    public int getSoundIndex(String word) throws IOException {
        return core.findWord(word);
    }

    public SoundData readSoundData(int index) throws sldExceptionResource, IOException {
        return core.getSoundData(index);
    }

    public void saveIndexToFile(int index, String path) throws sldExceptionResource, IOException {
        File file = new File(path);
        // The temporary name is path plus ".tmp", e.g. a/b.wav becomes a/b.wav.tmp, so a failed
        // write never leaves a partial file under the final name.
        File tmp = new File(path + ".tmp");
        try {
            core.writeSoundData(index, new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp))));
            // renameTo reports failure by returning false rather than throwing, so that result is
            // turned into an IOException here.
            if (!tmp.renameTo(file))
                throw new IOException("cannot rename " + tmp);
        } finally {
            // Runs in every case: after a successful rename the temporary path no longer exists
            // and the delete finds nothing; after a failed write or rename it removes the partial
            // file.
            tmp.delete();
        }
    }

    public void saveTextToFile(String text, String path) throws IOException {
        int index = core.findWord(text);
        // -1 is findWord's not-found value, as ISoundCore documents for getSoundIndex.
        if (index == -1)
            throw new IOException("no sound for " + text);
        try {
            saveIndexToFile(index, path);
        } catch (sldExceptionResource e) {
            throw new IOException(e.getMessage());
        }
    }

    public IDictionaryInfo getInfo() {
        return core.getInfo();
    }
}
