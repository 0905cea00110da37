package com.evrivo.wrappers.sound;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldExceptionStr;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.sound.SoundData;

import java.io.IOException;

/** A sound base: finds a word's sound and writes it as a WAV file. */
public interface ISoundCore {
    void open(String dir, String name, sldTranslatorListener[] listeners, sldPRC prc)
            throws sldExceptionResource, sldExceptionStr;

    void close() throws sldExceptionResource;

    void setStringManager(sldStr stringManager);

    /** The sound's index for a word, or -1. */
    int getSoundIndex(String word) throws IOException;

    SoundData readSoundData(int index) throws sldExceptionResource, IOException;

    void saveIndexToFile(int index, String path) throws sldExceptionResource, IOException;

    void saveTextToFile(String text, String path) throws IOException;

    IDictionaryInfo getInfo();
}
