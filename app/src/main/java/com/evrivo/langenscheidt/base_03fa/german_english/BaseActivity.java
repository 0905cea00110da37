/*
 * Base list activity that plays word sounds asynchronously through its own Handler. playSound
 * packs the word id and dictionary id into a Message and posts it after a 10 ms delay. The row
 * holder is kept in pendingViews, keyed by that message. onCreate hides the title bar and ties the
 * volume keys to the music stream.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.evrivo.ui.ThemeListActivity;

import java.util.WeakHashMap;

/**
 * Базовая активность списка, проигрывающая звук слов через Handler.
 */
public class BaseActivity extends ThemeListActivity implements IPlaySound {
    protected Launcher launcher;

    private Handler handler = new BaseActivityHandler(this);
    /**
     * Weak keys mean that an entry, on its own, does not keep its message reachable.
     */
    WeakHashMap pendingViews = new WeakHashMap();

    Message createMessage(int what, int wordId) {
        Message msg = Message.obtain(handler, what);
        android.os.Bundle data = msg.getData();
        // The key "position" carries the word id, not a list position.
        data.putInt("position", wordId);

        return msg;
    }

    @Override
    public final void playSound(ViewHolderList holder, int dictId) {
        Message msg = createMessage(0, holder.wordId);
        msg.getData().putInt("dictId", dictId);
        pendingViews.put(msg, holder);
        handler.sendMessageDelayed(msg, 10);
    }


    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
