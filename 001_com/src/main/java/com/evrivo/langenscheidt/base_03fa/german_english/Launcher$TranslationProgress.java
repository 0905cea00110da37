package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;

public class Launcher$TranslationProgress implements ITranslationProgress {
    final Launcher launcher;
    private int count = 0;
    private double rate = 0;
    private long interval = 0;
    private long startTime;
    private boolean stopped = true;

    public Launcher$TranslationProgress(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final synchronized void onStart() {
        updateSpeed();
        count = 0;
        stopped = true;
        TranslateActivity activity = launcher.getTranslateActivity();
        if (activity == null) {
            return;
        }
        if (launcher.builder != null) {
            activity.showTranslation(launcher.builder.getText());
        }
        activity.onTranslationDone();
    }

    private synchronized void setRate(double rate) {
        this.rate = rate;
    }

    private synchronized void setInterval(long interval) {
        this.interval = interval;
    }

    // running average of the processing speed over at most 30 samples
    private synchronized boolean updateSpeed() {
        long d = (System.currentTimeMillis() - startTime);
        if (d > 0) {
            double r = getRate();
            long i = getInterval();
            int c = getCount();
            if (d != 0 && c != 0 && i < 30) {
                r = (((double) c) * 1000 / d + (r * i)) / (i + 1);
                setRate(r);
                setInterval(i + 1);
            }
        }
        return true;
    }

    private synchronized int getCount() {
        return count;
    }

    private synchronized double getRate() {
        return rate;
    }

    private synchronized long getInterval() {
        return interval;
    }

    private synchronized void adjustDelay() {
        if (launcher.getTranslateActivity() == null) {
            return;
        }
        double r = getRate();
        long i = getInterval();
        int c = getCount();
        if (c == 0 || i == 0 || r == 0) {
            launcher.getTranslateActivity().setUpdateDelay(1000L);
        } else if (((double) c) * 1000 / r > 1000) {
            launcher.getTranslateActivity().setUpdateDelay(0L);
        }
    }

    @Override
    public final synchronized void setProgress(int count) {
        this.count = count;
        adjustDelay();
    }

    @Override
    public final void setBuilder(BaseBuilder builder) {
        launcher.builder = builder;
    }

    @Override
    public final synchronized boolean isCancelled() {
        return stopped;
    }

    @Override
    public final synchronized void onComplete() {
        startTime = System.currentTimeMillis();
        stopped = false;
        rate = 0;
        interval = 0;
        count = 0;
    }

}
