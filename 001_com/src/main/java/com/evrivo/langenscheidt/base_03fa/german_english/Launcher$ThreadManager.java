package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class Launcher$ThreadManager {
    private static final String NAME = "ThreadManager";
    final Launcher launcher;
    private Handler handler;

    public Launcher$ThreadManager(Launcher launcher) {
        this.launcher = launcher;
        HandlerThread ht = new HandlerThread(NAME, Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        handler = new Handler(ht.getLooper());
    }

    public final void quit2() {
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    public final void post(Runnable r) {
        handler.post(r);
    }

}
