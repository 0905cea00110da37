/*
 * Launcher ties together dictionary loading, word lookup, translation and sound playback for the
 * dictionary screens. initialize must run before initDictionaries, which loads a Bundle through
 * StartThread and then restores saved preferences, history and favorites; most other methods read
 * that Bundle, and isLoaded reports whether it exists. UI requests become Messages with a "what"
 * code and a data bundle, posted to a LauncherHandler. Translations run on a new thread or on the
 * ThreadManager's background looper and report through an ITranslationProgress. Sound reads and
 * playback share one single-thread executor, and ClientState statics carry the current word, last
 * word and selection between these paths.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.langenscheidt.base_03fa.german_english.flash.WrappersActionDB;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import com.evrivo.sound.SoundData;
import java.io.File;
import android.os.HandlerThread;
import android.os.Process;

public class Launcher {
    /**
     * Player uses this activity to run its refresh callback on the UI thread.
     */
    Activity activity;
    BaseBuilder builder;
    private Dictionary dictionary;
    Context context;
    private Favorites favorites;
    private LicenseTask loadTask;
    private HistorySimple history = new HistorySimple();
    /**
     * Codes used here: 1 carries a WordItem as obj, 2 a word with "dictId", 3 a word index under
     * "position" with "dictId", and 5 a morpho word id under "position".
     */
    private Handler handler = new LauncherHandler(this);
    TranslateActivity translateActivity;
    private ITranslationProgress progress;
    StartThread startThread;

    /**
     * With one worker thread, each Player and the PlaySoundRunnable it queues run one after
     * another in submission order.
     */
    final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Null until initDictionaries loads successfully and again after release; isLoaded and
     * getDictionary depend on this.
     */
    Bundle state = null;
    sldTranslatorListener translatorListeners[];
    Object lock = new Object();

    /**
     * A new activity replaces the held one only when none is held or the held one is finishing, so
     * a second screen cannot displace a live one; returns this so calls can be chained.
     */
    public final Launcher setActivity(Activity activity) {
        if (this.activity == null || this.activity.isFinishing()) {
            this.activity = activity;
        }
        return this;
    }

    public final void sendPosition(int slot, int wordId) {
        handler.sendMessage(createPositionMessage(slot, wordId));
    }

    /**
     * The slot goes under "dictId" and the word index under "position"; sendLinkMessage adds a
     * "link" key to the same message before sending it.
     */
    private Message createPositionMessage(int deviceSlot, int wordId) {
        Message msg = Message.obtain(handler, 3);
        msg.getData().putInt("position", wordId);
        msg.getData().putInt("dictId", deviceSlot);
        return msg;
    }

    private Message createWordMessage(String word, int deviceSlot) {
        Message msg = Message.obtain(handler, 2);
        msg.getData().putString("word", word);
        msg.getData().putInt("dictId", deviceSlot);
        return msg;
    }

    /**
     * A slot of -1 selects the current dictionary. The progress indicator is shown only when a
     * holder is given and the dictionary reports no sound for wordId; that flag and the holder go
     * to ListRefreshRunnable, which Player posts to the UI thread once loading ends.
     */
    public final void playWord(int slot, int wordId, String word, ViewHolderList holder) {
        boolean shouldRefreshList = false;
        Dictionary d = (slot != -1) ? state.getDictionary(slot) : getDictionary();
        if (holder != null && !d.hasSound(wordId)) {
            shouldRefreshList = true;
        }
        if (shouldRefreshList) {
            holder.showProgress();
        }
        executor.execute(new Player(this, word, d, wordId, new ListRefreshRunnable(this, shouldRefreshList, holder)));
    }

    /**
     * Stores the word as both last and current word before finishing the screen with result code
     * 2, since RESULT_CANCELED is 0.
     */
    final void closeWithResult(WordItem wi) {
        ClientState.setLastWord(wi.getWord());
        ClientState.setCurrentWord(wi);
        if (null != translateActivity) {
            translateActivity.setResult(Activity.RESULT_CANCELED + 2);
            translateActivity.finish();
        }
    }

    /**
     * The transcription is first resolved to a word index; when findInfoIndex returns -1 nothing
     * is sent.
     */
    public final void sendLinkMessage(int deviceSlot, String transcription, String word) {
        Dictionary dict = state.getDictionary(deviceSlot);
        int wordId = dict.findInfoIndex(transcription);
        if (wordId != -1) {
            Message msg = createPositionMessage(deviceSlot, wordId);
            if (word != null) {
                msg.getData().putString("link", word);
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * Must run before initDictionaries, which uses the context, favorites and startThread set
     * here; the listeners built here use false and may be rebuilt by initDictionaries.
     */
    public final void initialize(Context ctx) {
        context = ctx;
        ClientState.loadPreferences(Start.getStatePrefs(context));
        ClientState.loadFontSize(context);
        ClientState.loadTextSize(context);
        favorites = new Favorites(context);
        translatorListeners = Start.createHtmlListeners(context.getApplicationContext(), false);
        startThread = new StartThread(context, translatorListeners);
    }

    final void processWordItem(WordItem wi) {
        // Items with neither an original word id nor morpho state are ignored.
        if (wi != null && (wi.getOriginalWordId() != -1 || wi.getMorpho() != null)) {
            ClientState.setCurrentWord(wi);
            Dictionary d = getDictionaryFor(wi);
            d.applyFilterState(wi);
            ClientState.setLastWord(wi.getWord());
            ClientState.setSelectedIndex(wi.getWordId());
            // the history keeps only the part of the word before the first tab
            String word = wi.getWord();
            int tab = word.indexOf("\t");
            // The trim changes wi itself, so translate and the current word, which is the same
            // object, also get the trimmed text, while setLastWord above received the full string;
            // for "Haus\tnoun" the item becomes "Haus".
            wi.setWord(tab >= 0 ? word.substring(0, tab) : word);
            history.addItem(wi);
            Message msg = Message.obtain(handler, 5);
            msg.getData().putInt("position", wi.getMorphoWordId());
            handler.sendMessage(msg);
            translate(wi);
        }
    }

    /**
     * A new translation starts only when no progress exists or the current one reports
     * isCancelled; a TranslationProgress reports that from its creation until onComplete and again
     * after onStart.
     */
    final synchronized void translate(WordItem wi) {
        if (progress == null || progress.isCancelled()) {
            // In the Merriam-Webster configuration an item with pending morpho closes the screen
            // with a result, yet the translation below is still started; that configuration also
            // expands the item.
            boolean isMerriamWebster = context.getString(R.string.translator_name).equals("Merriam-Webster");
            if (isMerriamWebster && wi.hasPendingMorpho()) {
                closeWithResult(wi);
            }

            wi.setExpanded(isMerriamWebster);
            wi.setSelected(true);
            new Thread(new TranslateRunnable(this, wi, progress = new TranslationProgress(this))).start();
        }
    }

    /**
     * Needs state loaded and activity set. Defaults are filter state 0 and an empty last word; the
     * scroll position is seeded with the display width.
     */
    private void restoreState() {
        SharedPreferences prefs = activity.getSharedPreferences("PREFS_STATE", Context.MODE_PRIVATE);
        String direction = prefs.getString("ActiveDirection", null);
        if (direction != null) {
            dictionary = state.getDictionary(new Direction(direction));
        }
        getDictionary().setFilterState(prefs.getInt("FilterState", 0));
        ClientState.setBusy(true);
        ClientState.setLastWord(prefs.getString("TranslationWord", ""));
        ClientState.setScrollPosition(activity.getWindowManager().getDefaultDisplay().getWidth());
        ClientState.setLanguage(Language.fromIsoCode(context.getString(R.string.iso_code)));
        ClientState.loadFontSize(context);
        ClientState.loadTextSize(context);
    }

    public final void setDictionary(Dictionary d) {
        dictionary = d;
    }

    public final void setTranslateActivity(TranslateActivity ta) {
        translateActivity = ta;
    }

    /**
     * Locked items are copied so the shared item is not modified. A morpho lookup that throws is
     * only printed, leaving morpho null, and processWordItem then drops the item unless it has an
     * original word id.
     */
    public final void lookUpItem(WordItem wordItem) {
        if (wordItem != null) {
            if (wordItem.isLocked()) {
                wordItem = new WordItem(wordItem);
            }
            if (wordItem.getMorpho() == null) {
                try {
                    wordItem.setMorpho(getDictionaryFor(wordItem).getMorphoState(wordItem.getWord()));
                } catch (sldExceptionResource sldExceptionResource) {
                    sldExceptionResource.printStackTrace();
                } catch (sldExceptionInternal sldExceptionInternal) {
                    sldExceptionInternal.printStackTrace();
                }
            }
            processWordItem(wordItem);
        }
    }

    /**
     * Runnables are dropped when null or when no ThreadManager exists, i.e. before
     * initDictionaries creates one or after release.
     */
    public final void submitToThreadManager(Runnable r) {
        if (r != null && threadManager != null) {
            threadManager.post(r);
        }
    }

    public final void sendWordMessage(String word, int slot, int wordId) {
        Message msg = createWordMessage(word, slot);
        msg.getData().putInt("wordId", wordId);
        handler.sendMessage(msg);
    }

    /**
     * With byCurrentDirection the message goes to the pair dictionary's dictId; if the slot has no
     * dictionary or no pair, nothing is sent.
     */
    public final void sendWordWithLink(String word, int slot, boolean byCurrentDirection, String link) {
        boolean shouldSend = true;
        if (byCurrentDirection) {
            Dictionary d = state.getDictionary(slot);
            shouldSend = (d != null && d.hasPairDictionary());
            if (shouldSend) {
                slot = d.getPairDictionaryView().dictId;
            }
        }
        if (shouldSend) {
            Message msg = createWordMessage(word, slot);
            if (link != null) {
                msg.getData().putString("link", link);
            }
            handler.sendMessage(msg);
        }
    }

    final Bundle getState() {
        return state;
    }

    public final void startLoadTask(Handler handler, boolean exit, boolean isForeground) {
        // Each call replaces loadTask, so cancelLoadTask aborts only the latest task.
        loadTask = new LicenseTask(this, exit, isForeground);
        loadTask.execute(handler);
    }

    public final Handler getHandler() {
        return handler;
    }


    public final synchronized Dictionary getDictionary() {
        // Lazily picks the Bundle's default dictionary on first use and returns null while nothing
        // is loaded.
        return dictionary == null ? (state == null ? null : (dictionary = state.getDefaultDictionary())) : dictionary;
    }

    /**
     * Switches to the dictionary for the reversed direction of the current one; state must be
     * loaded.
     */
    public final void updateDirection() {
        Direction direction = getDictionary().getDirection().reverse();
        dictionary = state.getDictionary(direction);
    }

    public final boolean isLoaded() {
        return state != null;
    }

    /**
     * Loads when nothing is loaded or forceReload is set; on a load error state is left as it was
     * and false is returned. When already loaded, only the saved preferences are re-applied. The
     * ThreadManager is created once and survives reloads.
     */
    public final boolean initDictionaries(boolean createHtmlListeners, boolean forceReload) {
        boolean succeed = true;
        if (!isLoaded() || forceReload) {
            translatorListeners = Start.createHtmlListeners(context.getApplicationContext(), createHtmlListeners);
            startThread.setListeners(translatorListeners);
            startThread.load();
            if (!startThread.hasError()) {
                state = startThread.getBundle();
                restoreState();
                loadHistory();
                favorites.load();
                PhoneticRenderer.init(context);
                WrappersActionDB.init(activity);
                if (threadManager == null)
                    threadManager = new ThreadManager(this);
            } else {
                succeed = false;
            }
        } else {
            restoreState();
        }
        return succeed;
    }

    // the screen goes to the background: keep the history; back in front: the services wait again
    public final void pause() {
        saveHistory();
    }

    public final void resume() {
        // Marks the client busy again whenever the screen returns to the front.
        ClientState.setBusy(true);
    }

    public final StartThread getStartThread() {
        return startThread;
    }

    private synchronized void loadHistory() {
        try {
            getDictionary().getDirection().reverse();
            // An IOException is only printed, so the history keeps whatever it held before.
            history.load(Start.getPrefs(context));
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public final synchronized void saveHistory() {
        try {
            // Any exception from saving is caught and printed, so pause never fails on it.
            history.save(Start.getPrefs(context));
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Null items are ignored; unlike processWordItem this skips history, filter and handler
     * messages.
     */
    static void showAndTranslate(Launcher launcher, WordItem wi) {
        if (wi != null) {
            ClientState.setCurrentWord(wi);
            launcher.translate(wi);
        }
    }

    public final void sendItem(WordItem obj) {
        // Code 1 carries the item itself as the message obj.
        Message msg = Message.obtain(handler, 1, obj);
        handler.sendMessage(msg);
    }

    public final void cancelLoadTask() {
        if (loadTask != null)
            loadTask.abort();
    }

    /**
     * Returns null for a null item or when no dictionary matches its language id; a found
     * dictionary gets the item's filter state applied before return.
     */
    public final Dictionary getDictionaryFor(WordItem wi) {
        Dictionary dict = null;
        if (wi != null) {
            Dictionary found = state.getDictionary(wi.getLanguageId());
            if (found != null) {
                found.applyFilterState(wi);
                dict = found;
            }
        }
        return dict;
    }

    public final TranslateActivity getTranslateActivity() {
        return translateActivity;
    }

    private ThreadManager threadManager;

    /**
     * After release isLoaded is false and submitToThreadManager drops work until initDictionaries
     * runs again.
     */
    public final void release() {
        if (state != null) {
            state.close();
            state = null;
        }
        if (threadManager != null) {
            threadManager.quit();
            threadManager = null;
        }
    }

    public final HistorySimple getHistory() {
        return history;
    }

    public final Favorites getFavorites() {
        return favorites;
    }

    /**
     * Looks the word up in the current dictionary, resets the item's selection, pending, timeout
     * and morpho position fields, then runs the translation on the ThreadManager with the caller's
     * progress.
     */
    public final synchronized void lookUpWord(String word, ITranslationProgress p) {
        Dictionary d = getDictionary();
        WordItem wordItem = d.lookupWithFallback(word, -1, true);
        wordItem.setSelected(false);
        wordItem.markConsumed();
        wordItem.clearPending();
        wordItem.resetTimeout();
        wordItem.setMorphoWordId(-1);
        MorphoState morpho = wordItem.getMorpho();
        if (morpho != null) {
            // -1 clears the selected morpho form so the full entry is translated.
            morpho.formIndex = -1;
        }
        wordItem.setExpanded(true);
        getDictionaryFor(wordItem).applyFilterState(wordItem);
        submitToThreadManager(new TranslateRunnable(this, wordItem, p));
    }

    public final BaseBuilder getBuilder() {
        return builder;
    }

    public final void stopStartThread() {
        startThread.cancel();
    }

    /**
     * Tracks how many items a translation has processed and a moving average of items per second,
     * and uses them to set the translation screen's update delay.
     */
    public static class TranslationProgress implements ITranslationProgress {
        final Launcher launcher;
        private int count = 0;
        private double rate = 0;
        private long interval = 0;
        private long startTime;
        private boolean stopped = true;

        public TranslationProgress(Launcher launcher) {
            this.launcher = launcher;
        }

        @Override
        public final synchronized void onStart() {
            // Folds the count gathered since onComplete into the speed average before clearing it,
            // then shows the builder's text if a builder was set.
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
                    // Example: 50 items in 500 ms gives 100 per second; with a prior rate of 80
                    // over 1 sample the new rate is (100 + 80) / 2 = 90 and the sample count
                    // becomes 2. Once 30 samples exist the rate stays fixed.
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

        /**
         * Without a count, sample or rate the delay is 1000 ms. When count * 1000 / rate exceeds
         * 1000, e.g. 200 items at 100 per second giving 2000, the delay drops to 0; otherwise it
         * is left unchanged.
         */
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
            // Sets the time updateSpeed measures from and clears all statistics for the new run.
            startTime = System.currentTimeMillis();
            stopped = false;
            rate = 0;
            interval = 0;
            count = 0;
        }

    }

    /**
     * Loads one word's sound data under the dictionary's lock, then queues playback on the
     * launcher's executor.
     */
    public static class Player implements Runnable {
        final Launcher launcher;
        private Dictionary dictionary;
        byte[] audio;
        private int wordIndex;
        private String word;
        private Runnable callback;

        public Player(Launcher launcher, String word, Dictionary dictionary, int wordIndex, Runnable refreshCallback) {
            this.launcher = launcher;
            this.dictionary = dictionary;
            this.wordIndex = wordIndex;
            this.callback = refreshCallback;
            this.word = word;
        }

        @Override
        public void run() {
            // Locking the dictionary serializes sound reads on that dictionary across threads.
            synchronized (dictionary) {
                File tmpFile;
                int sampleRate;
                try {
                    tmpFile = dictionary.getSoundFile(wordIndex, word);
                    SoundData sd = dictionary.getSoundData(wordIndex);
                    // 22050 Hz is used when the dictionary returns no SoundData.
                    sampleRate = ((sd != null) ? sd.freq : 22050);
                    audio = dictionary.readAudioData(wordIndex, tmpFile);
                } catch (Exception e) {
                    return;
                } finally {
                    if (callback != null) {
                        launcher.activity.runOnUiThread(callback);
                    }
                }
                // Queued on the same single-thread executor, so playback starts only after this
                // run returns.
                launcher.executor.execute(new PlaySoundRunnable(this, tmpFile, sampleRate));
            }
        }

    }

    /**
     * Runs posted Runnables in order on its own background-priority HandlerThread; quit stops that
     * looper.
     */
    public static class ThreadManager {
        private static final String NAME = "ThreadManager";
        final Launcher launcher;
        private Handler handler;

        public ThreadManager(Launcher launcher) {
            this.launcher = launcher;
            HandlerThread ht = new HandlerThread(NAME, Process.THREAD_PRIORITY_BACKGROUND);
            ht.start();
            handler = new Handler(ht.getLooper());
        }

        public final void quit() {
            if (handler != null) {
                handler.getLooper().quit();
            }
        }

        public final void post(Runnable r) {
            handler.post(r);
        }

    }
}
