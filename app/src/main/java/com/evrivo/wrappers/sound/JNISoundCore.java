package com.evrivo.wrappers.sound;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.sound.SoundData;
import com.evrivo.sound.jni.Native;

import java.io.File;
import java.io.IOException;

/**
 * The sound base read by the native library (sound.jni.Native), which lies beside the sound files
 * as libsound.so. The native core reads the file itself and compares words itself, so the PRC
 * reader and the string manager are not used. It gives no dictionary info.
 */
public class JNISoundCore implements ISoundCore {
    private final Native core = new Native();

    public void open(String dir, String name, sldTranslatorListener[] listeners, sldPRC prc)
            throws sldExceptionResource {
        try {
            Native.load(new File(dir, System.mapLibraryName("sound")).getAbsolutePath());
            if (core.open(new File(dir, name + ".prc").getAbsolutePath(), name, "") != 0)
                throw new sldExceptionResource(516);
        } catch (UnsatisfiedLinkError e) {
            throw new sldExceptionResource(516);
        }
    }

    public void close() {
        core.close();
    }

    public void setStringManager(sldStr stringManager) {
    }

    public int getSoundIndex(String word) {
        return core.findWord(word);
    }

    public SoundData readSoundData(int index) {
        return (SoundData) core.getSoundInfo(index, 0);
    }

    public void saveIndexToFile(int index, String path) throws IOException {
        if (core.writeWord(index, path) != 0)
            throw new IOException("cannot write sound " + index);
    }

    public void saveTextToFile(String text, String path) throws IOException {
        if (core.writeWord(text, path) != 0)
            throw new IOException("cannot write sound for " + text);
    }

    public IDictionaryInfo getInfo() {
        return null;
    }
}
