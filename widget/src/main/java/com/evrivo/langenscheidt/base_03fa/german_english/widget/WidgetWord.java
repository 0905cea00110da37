/*
 * Drives a home-screen widget that shows one dictionary word fetched from a content provider,
 * keeps settings for each widget, and refreshes itself on a timer or on system events. A
 * WidgetWordState for each widget restores its settings and cached word from SharedPreferences,
 * then asks a WordRequester for a new word. The requester runs after a Handler delay and starts an
 * AsyncTask that queries the provider. It hands the resulting WordWrap, or null, back to
 * actionUpdateCallback, which stores the word and redraws; populate then picks the word layout or
 * a message layout from curState. The static checkOn methods pass broadcast events to every
 * registered state, and DirectionManager supplies the fixed directions used by the settings screen
 * and by the provider query.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply only the two layout resources; state creation, persistence, fetching and
 * drawing are all handled here.
 */
abstract public class WidgetWord extends WidgetBase {

    /**
     * Used by restoreState when a widget has no stored flag, so a new widget starts with timed
     * refresh switched on.
     */
    public static final boolean UPDATE_INTERVAL_DEFAULT_ENABLED = true;
    /**
     * 60,000 ms; refresh timestamps are also rounded down to this granularity.
     */
    private static final int MINUTE = 1000 * 60;
    /**
     * 3,600,000 ms; the largest interval, 24 hours, is 86,400,000, which still fits in an int.
     */
    private static final int HOUR = 1000 * 60 * 60;
    /**
     * Intent extra keys shared by actionSettings, which fills them, and actionSettingsCallback,
     * which reads them from the intent it receives.
     */
    public static String EXTRA_UPDATE_INTERVAL_ENABLED = "extra_update_interval_enabled";
    public static String EXTRA_UPDATE_INTERVAL_VALUE = "extra_update_interval_value";
    public static String EXTRA_DIRECTION_VALUE = "extra_direction_value";
    // когда добавляются новые значения их нужно добавлять и сюда и в values!!!
    public static UpdateInterval[] UPDATE_INTERVALS = new UpdateInterval[]{new UpdateInterval("5min", R.string.shdd_widget_word_settings_autoupdate_interval_value_5min, MINUTE * 5), // 5 min
            new UpdateInterval("15min", R.string.shdd_widget_word_settings_autoupdate_interval_value_15min, MINUTE * 15), // 15 min
            new UpdateInterval("30min", R.string.shdd_widget_word_settings_autoupdate_interval_value_30min, MINUTE * 30), // 30 min
            new UpdateInterval("1hour", R.string.shdd_widget_word_settings_autoupdate_interval_value_1hour, HOUR), // 1 hour
            new UpdateInterval("3hours", R.string.shdd_widget_word_settings_autoupdate_interval_value_3hours, HOUR * 3), // 3 hours
            new UpdateInterval("6hours", R.string.shdd_widget_word_settings_autoupdate_interval_value_6hours, HOUR * 6), // 6 hours
            new UpdateInterval("12hours", R.string.shdd_widget_word_settings_autoupdate_interval_value_12hours, HOUR * 12), // 12 hours
            new UpdateInterval("1day", R.string.shdd_widget_word_settings_autoupdate_interval_value_1day, HOUR * 24), // 24 hours
    };
    /**
     * This is the last entry, the one-day interval; valueOf also falls back to it for unknown ids.
     */
    public static final UpdateInterval UPDATE_INTERVAL_DEFAULT = UPDATE_INTERVALS[UPDATE_INTERVALS.length - 1];

    public WidgetWord(String widgetName) {
        super(widgetName);
    }

    /**
     * prepareMessage and fillShare set the ids title, definition, message, widget, update,
     * update_ani and settings on whichever layout these two methods return, so both layouts are
     * addressed through those ids.
     */
    protected abstract int getLayout(Context ctx);

    protected abstract int getLayoutMessage(Context ctx);

    @Override
    protected WidgetWordState createWidgetState(Context ctx, int appWidgetID) {
        // Each widget id gets its own state object, which loads its saved settings and word while
        // it is being constructed.
        return new WidgetWordState(ctx, appWidgetID, this);
    }

    /**
     * A selectable refresh period: id is the string stored in preferences and passed through
     * intents, label is a string resource and millis is the period.
     */
    public static class UpdateInterval {
        /**
         * It is shared by all instances and must be assigned before toString is called, because
         * toString resolves the label through it with no null check.
         */
        public static Context ctx;
        public final String id;
        public final int label;
        public final long millis;

        public UpdateInterval(String id, int label, long millis) {
            this.id = id;
            this.label = label;
            this.millis = millis;
        }

        @Override
        public String toString() {
            return ctx.getResources().getString(label);
        }

        /**
         * Maps a stored id back to the shared instance, so callers can compare intervals with !=;
         * an unknown or null id, such as "2hours", yields the one-day default.
         */
        static UpdateInterval valueOf(String id) {
            for (UpdateInterval ui : UPDATE_INTERVALS)
                if (ui.id.equals(id))
                    return ui;
            return UPDATE_INTERVAL_DEFAULT;
        }
    }

    /**
     * A dictionary direction: dictId is the id sent to the provider, and localizedMap maps a
     * language code, or the key "default", to a display name.
     */
    public static class Direction {
        public final String dictId;
        public final HashMap<String, String> localizedMap;

        public Direction(String dictId, HashMap<String, String> localizedMap) {
            this.dictId = dictId;
            this.localizedMap = localizedMap;
        }

        @Override
        public String toString() {
            // Reads the static DirectionManager.ctx, which must be set before a Direction is
            // printed.
            return getLocalized(DirectionManager.ctx);
        }

        public String getLocalized(Context ctx) {
            // With a German locale, lang is "de" and the German name is returned; any language
            // with no entry, such as "fr", gets the "default" name.
            String lang = ctx.getResources().getConfiguration().locale.getLanguage();
            return localizedMap.get(localizedMap.containsKey(lang) ? lang : "default");
        }
    }

    /**
     * Holds a fixed list of directions, built once in the static initializer from the
     * space-separated id string.
     */
    public static class DirectionManager {
        /**
         * The trailing space is removed by trim before splitting in loadDirections.
         */
        private static String DICT_IDS = "808666689 808666690 ";

        /**
         * Kept alongside directions so that isSingleDictionary can count the ids.
         */
        private static List<String> dictIds;
        private static Direction[] directions;

        public static Context ctx;
        /**
         * Display names keyed by dictionary id, filled in the static block before loadDirections
         * reads them.
         */
        private static HashMap<String, HashMap<String, String>> LOCALIZED_DIRECTIONS = new HashMap<String, HashMap<String, String>>();

        static {
            LOCALIZED_DIRECTIONS.put("808666689", new HashMap<String, String>());
            LOCALIZED_DIRECTIONS.get("808666689").put("default", "German-English");
            LOCALIZED_DIRECTIONS.get("808666689").put("de", "Deutsch-Englisch");

            LOCALIZED_DIRECTIONS.put("808666690", new HashMap<String, String>());
            LOCALIZED_DIRECTIONS.get("808666690").put("default", "English-German");
            LOCALIZED_DIRECTIONS.get("808666690").put("de", "Englisch-Deutsch");

            if (LOCALIZED_DIRECTIONS == null) {
                LOCALIZED_DIRECTIONS = new HashMap<String, HashMap<String, String>>();
                LOCALIZED_DIRECTIONS.put("808663108", new HashMap<String, String>());
                LOCALIZED_DIRECTIONS.get("808663108").put("default", "German-Russian");
                LOCALIZED_DIRECTIONS.get("808663108").put("ru", "Немецко-Русский");

                LOCALIZED_DIRECTIONS.put("808663109", new HashMap<String, String>());
                LOCALIZED_DIRECTIONS.get("808663109").put("default", "Russian-German");
                LOCALIZED_DIRECTIONS.get("808663109").put("ru", "Русско-Немецкий");
            }

            // Must run after the map is filled, because each Direction captures its id's map entry
            // when it is built.
            loadDirections();
        }

        public static Direction[] getDirections() {
            return directions;
        }

        /**
         * Linear search by id; a null or unknown id, as restoreState passes when nothing is
         * stored, falls back to the first direction, the first id in DICT_IDS.
         */
        public static Direction getDirectionByDictId(String id) {
            for (Direction direction : directions) {
                if (direction.dictId.equals(id)) {
                    return direction;
                }
            }
            return directions[0];
        }

        /**
         * True only when DICT_IDS holds a single id; with the two ids shown it returns false.
         */
        public static boolean isSingleDictionary() {
            return dictIds.size() == 1;
        }

        private static void loadDirections() {
            // "808666689 808666690 " trims and splits into two tokens, giving a fixed-size list of
            // two ids.
            dictIds = Arrays.asList(DICT_IDS.trim().split(" "));
            directions = new Direction[dictIds.size()];
            for (int i = 0; i < dictIds.size(); i++) {
                directions[i] = new Direction(dictIds.get(i), LOCALIZED_DIRECTIONS.get(dictIds.get(i)));
            }
        }
    }

    /**
     * Walks every widget type and every state in the inherited widgets map, casting each state to
     * WidgetWordState, and lets it decide whether a media event warrants a retry.
     */
    static void checkOnMediaChanged(Context ctx, Intent intent) {
        for (Class<? extends WidgetBase> wtypeClass : widgets.keySet()) {
            for (WidgetStateEntry entry : widgets.get(wtypeClass)) {
                ((WidgetWordState) entry.widgetState).checkNeedUpdateOnMediaChanged(ctx, intent);
            }
        }
    }

    /**
     * The same fan-out for time broadcasts; the intent is not read, because each state compares
     * the current minute with its own interval.
     */
    static void checkOnTimeChanged(Context ctx, Intent intent) {
        for (Class<? extends WidgetBase> wtypeClass : widgets.keySet()) {
            for (WidgetStateEntry entry : widgets.get(wtypeClass)) {
                ((WidgetWordState) entry.widgetState).checkNeedUpdateOnTimeChanged(ctx);
            }
        }
    }

    /**
     * The same fan-out for package events, so a state that failed because the dictionary package
     * was missing can retry.
     */
    static void checkOnPackageChanged(Context ctx, Intent intent) {
        for (Class<? extends WidgetBase> wtypeClass : widgets.keySet()) {
            for (WidgetStateEntry entry : widgets.get(wtypeClass)) {
                ((WidgetWordState) entry.widgetState).checkNeedUpdateOnPackageChanged(ctx, intent);
            }
        }
    }

    /**
     * getPackageInfo throws when the package is absent, and the catch turns that into false.
     */
    private static boolean isEvriVoInstalled(Context ctx) {
        boolean isInstalled = false;
        try {
            PackageInfo dictPackInfo = ctx.getPackageManager().getPackageInfo("com.evrivo.langenscheidt.base_03fa.german_english", 0);
            if (dictPackInfo != null) {
                isInstalled = true;
            }
        } catch (Exception e) {
        }
        return isInstalled;
    }

    /**
     * The state for a single widget: curState holds one of the four STATE_ codes, while isUpdating
     * and isUpdatingStealth keep requests from overlapping.
     */
    private static class WidgetWordState extends WidgetState {
        /**
         * The STATE_ values double as result codes that WordRequester passes to
         * actionUpdateCallback; STATE_INITIALIZING equals the int default 0, so a new state starts
         * in it.
         */
        private static int STATE_INITIALIZING = 0;
        private static int STATE_NORMAL = 1;
        private static int STATE_NO_APP = 2;
        private static int STATE_NO_RESULT = 3;

        /**
         * Each key is a suffix prefixed with the widget id, so widget 7 stores its direction under
         * "7_direction" and several widgets share one preferences file.
         */
        private static final String PREFS_KEY_UPDATE_INTERVAL_ENABLED = "_update_inverval_enabled";
        private static final String PREFS_KEY_UPDATE_INTERVAL_VALUE = "_update_inverval_value";
        private static final String PREFS_KEY_UPDATE_INTERVAL_LAST_TIME = "_update_inverval_last_time";
        private static final String PREFS_KEY_DIRECTION = "_direction";
        private static final String PREFS_KEY_DIRECTION_CHANGES_FLAG = "_direction_changes_flag";
        private static final String PREFS_KEY_WORD_TITLE = "_word_title";
        private static final String PREFS_KEY_WORD_DEFINITION = "_word_definition";
        private static final String PREFS_KEY_WORD_DICT_URI = "_word_dict_uri";
        /**
         * Loaded in restoreState, written by saveState and changed by actionSettingsCallback.
         */
        private boolean settingsUpdateInvervalEnabled;
        private UpdateInterval settingsUpdateInvervalValue;
        /**
         * Wall-clock time of the last timed refresh, rounded down to the minute wherever this
         * class sets it.
         */
        private long settingsUpdateInvervalLastTime;
        private Direction settingsDirection;
        /**
         * Stays false until a first word arrives or the user picks a direction; while it is false
         * and no word is cached, the provider is queried with no dictionary id.
         */
        private boolean settingsDirectionChangesFlag;

        /**
         * Null until a word is restored or fetched; populate shows word content only when this is
         * set.
         */
        private WordWrap word;
        private int curState;
        /**
         * Marks background refreshes, which show no toast on failure; both flags block new
         * requests in actionUpdate and actionUpdateStealth.
         */
        private boolean isUpdatingStealth;
        private WidgetWord widgetWord;
        /**
         * The last started provider query, kept so that a forced update can cancel it.
         */
        private AsyncTask<Void, Void, Object> runningRequest;

        public WidgetWordState(Context ctx, int appWidgetID, WidgetWord widgetWord) {
            super(ctx, appWidgetID);
            this.widgetWord = widgetWord;
            // Loads everything before the first draw, which may already schedule a refresh.
            restoreState(ctx);
        }

        @Override
        protected void restoreState(Context ctx) {
            // A missing last-time defaults to now, so a widget with no stored time waits a full
            // interval before its first timed refresh.
            settingsUpdateInvervalEnabled = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(String.valueOf(appWidgetId) + PREFS_KEY_UPDATE_INTERVAL_ENABLED, WidgetWord.UPDATE_INTERVAL_DEFAULT_ENABLED);
            settingsUpdateInvervalValue = UpdateInterval.valueOf(ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(String.valueOf(appWidgetId) + PREFS_KEY_UPDATE_INTERVAL_VALUE, WidgetWord.UPDATE_INTERVAL_DEFAULT.id));
            settingsUpdateInvervalLastTime = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(String.valueOf(appWidgetId) + PREFS_KEY_UPDATE_INTERVAL_LAST_TIME, System.currentTimeMillis());
            // With no stored direction the lookup receives null and returns the first direction.
            settingsDirection = DirectionManager.getDirectionByDictId(ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(String.valueOf(appWidgetId) + PREFS_KEY_DIRECTION, null));
            settingsDirectionChangesFlag = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(String.valueOf(appWidgetId) + PREFS_KEY_DIRECTION_CHANGES_FLAG, false);
            // Runs last because its time check reads the interval settings loaded above.
            restoreWord(ctx);
        }

        private void restoreWord(Context ctx) {
            word = WordWrap.restoreFrom(ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE), appWidgetId);
            // With no cached word, a word is fetched quietly after 1555 ms; curState keeps its
            // initial value, so the loading message shows until the callback arrives.
            if (word == null) {
                actionUpdateStealth(ctx, 1555);
            } else {
                // A cached word counts as normal unless the interval has already elapsed, in which
                // case a quiet refresh is scheduled and curState is left as it was.
                if (!checkNeedUpdateOnTimeChanged(ctx))
                    curState = STATE_NORMAL;
            }
        }

        @Override
        public void saveState(Context ctx) {
            // commit writes synchronously, blocking the calling thread until the values are
            // stored.
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean(String.valueOf(appWidgetId) + PREFS_KEY_UPDATE_INTERVAL_ENABLED, settingsUpdateInvervalEnabled)
                    .putString(String.valueOf(appWidgetId) + PREFS_KEY_UPDATE_INTERVAL_VALUE, settingsUpdateInvervalValue.id)
                    .putLong(String.valueOf(appWidgetId) + PREFS_KEY_UPDATE_INTERVAL_LAST_TIME, settingsUpdateInvervalLastTime)
                    .putString(String.valueOf(appWidgetId) + PREFS_KEY_DIRECTION, settingsDirection.dictId)
                    .putBoolean(String.valueOf(appWidgetId) + PREFS_KEY_DIRECTION_CHANGES_FLAG, settingsDirectionChangesFlag)
                    .commit();
            // The word is written in a separate step, so actionUpdateCallback can store a new word
            // without rewriting the settings.
            saveWord(ctx);
        }

        private void saveWord(Context ctx) {
            // A null word writes null values, which SharedPreferences treats as removing the keys,
            // so restoreFrom later finds no title and returns null.
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(String.valueOf(appWidgetId) + PREFS_KEY_WORD_TITLE, word == null ? null : word.title)
                    .putString(String.valueOf(appWidgetId) + PREFS_KEY_WORD_DEFINITION, word == null ? null : word.prepareDefinitionToSerialization())
                    .putString(String.valueOf(appWidgetId) + PREFS_KEY_WORD_DICT_URI, word == null ? null : word.dictUri.toString())
                    .commit();
        }

        @Override
        public void deleteState(Context ctx) {
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .remove(String.valueOf(appWidgetId) + PREFS_KEY_UPDATE_INTERVAL_ENABLED)
                    .remove(String.valueOf(appWidgetId) + PREFS_KEY_UPDATE_INTERVAL_VALUE)
                    .remove(String.valueOf(appWidgetId) + PREFS_KEY_UPDATE_INTERVAL_LAST_TIME)
                    .remove(String.valueOf(appWidgetId) + PREFS_KEY_DIRECTION)
                    .remove(String.valueOf(appWidgetId) + PREFS_KEY_DIRECTION_CHANGES_FLAG)
                    .commit();
            // Removes both the settings keys and the word keys for this widget id.
            deleteWord(ctx);
        }

        private void deleteWord(Context ctx) {
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .remove(String.valueOf(appWidgetId) + PREFS_KEY_WORD_TITLE)
                    .remove(String.valueOf(appWidgetId) + PREFS_KEY_WORD_DEFINITION)
                    .remove(String.valueOf(appWidgetId) + PREFS_KEY_WORD_DICT_URI)
                    .commit();
        }

        @Override
        public RemoteViews createRemoteViews(Context ctx, Object... params) {
            // Passing "message" as the first parameter selects the message layout, which populate
            // uses for loading and error states.
            if (params != null && params.length > 0 && "message".equals(params[0])) {
                return new RemoteViews(ctx.getPackageName(), widgetWord.getLayoutMessage(ctx));
            } else {
                return new RemoteViews(ctx.getPackageName(), widgetWord.getLayout(ctx));
            }
        }

        @Override
        public void actionAppLaunch(Context ctx, Intent intent) {
            // The check is repeated on every tap, so a removed package is noticed here and the
            // widget switches to its no-app state before the toast.
            if (!isEvriVoInstalled(ctx)) {
                curState = STATE_NO_APP;
                updateViews(ctx);
                showToast(ctx, R.string.shdd_widget_word_cant_launch_no_app);
            } else {
                Intent appIntent = new Intent("com.evrivo.langenscheidt.base_03fa.german_english");
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With a cached word, the "dict" extra is a two-element array holding the title
                // and the dictionary URI, and the client extra follows.
                if (word != null) {
                    appIntent.putExtra("dict", new String[]{word.title, word.dictUri.toString()});
                    fillIntentClient(ctx, appIntent);
                }
                ctx.startActivity(appIntent);
            }
        }

        private void fillIntentClient(Context ctx, Intent intent) {
            try {
                PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                intent.putExtra("client", Uri.parse("client://widget " + widgetWord.widgetName + "/?" + "packageName=" + pInfo.packageName + "&" + "versionCode=" + pInfo.versionCode + "&" + "versionName=" + pInfo.versionName).toString());
            } catch (Exception e) {
            }
        }

        @Override
        public void actionUpdate(Context ctx) {
            // A tap while any request is running is ignored, so at most one delayed requester is
            // queued per state.
            if (isUpdating || isUpdatingStealth)
                return;
            isUpdating = true;
            // updateViews runs before the 555 ms delay ends, so the widget draws the update
            // animation first; this request is not stealth, so a failure shows a toast.
            new Handler().postDelayed(new WordRequester(ctx, this, false, false), 555);
            updateViews(ctx);
        }

        /**
         * Like actionUpdate, but silent on failure and with a delay chosen by the caller, 555 or
         * 1555 ms in this class.
         */
        private void actionUpdateStealth(Context ctx, long customTimeout) {
            if (isUpdating || isUpdatingStealth)
                return;
            isUpdatingStealth = true;
            new Handler().postDelayed(new WordRequester(ctx, this, true, false), customTimeout);
            updateViews(ctx);
        }

        /**
         * Skips both the guard and the delay: the flags are overwritten, the requester runs at
         * once, and isForce makes it cancel any running query.
         */
        private void actionUpdateForceNow(Context ctx) {
            isUpdating = false;
            isUpdatingStealth = true;
            new WordRequester(ctx, this, true, true).run();
            updateViews(ctx);
        }

        @Override
        public void actionUpdateCallback(Context ctx, int resultCode, Object resultObject) {
            // A result that arrives when neither flag is set is dropped.
            if (!isUpdating && !isUpdatingStealth)
                return;
            isUpdating = false;
            isUpdatingStealth = false;
            // resultCode is one of the STATE_ constants, so the state becomes normal, no-result or
            // no-app.
            curState = resultCode;
            // The first successful word fixes the direction to the dictionary it came from, read
            // from its URI path; later results leave the chosen direction alone.
            if (!settingsDirectionChangesFlag && resultObject != null) {
                settingsDirectionChangesFlag = true;
                settingsDirection = DirectionManager.getDirectionByDictId(((WordWrap) resultObject).getDictId());
            }
            // A null result clears the cached word, so populate falls through to a message.
            word = (WordWrap) resultObject;

            saveWord(ctx);
            if (word != null)
                actionReinit(ctx);
            else
                updateViews(ctx);
        }

        @Override
        public void actionSettings(Context ctx) {
            // The screen size goes out as REAL_WIDTH and REAL_HEIGHT, together with the current
            // settings and the action the settings screen is given for its callback.
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Intent intent = new Intent(ctx, WidgetSettingsActivity.class)
                    .putExtra(REAL_WIDTH, display.getWidth())
                    .putExtra(REAL_HEIGHT, display.getHeight())
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    .putExtra(WidgetWord.EXTRA_UPDATE_INTERVAL_ENABLED, settingsUpdateInvervalEnabled)
                    .putExtra(WidgetWord.EXTRA_UPDATE_INTERVAL_VALUE, settingsUpdateInvervalValue.id)
                    .putExtra(WidgetWord.EXTRA_DIRECTION_VALUE, settingsDirection.dictId)
                    .putExtra("settings_cb_action", widgetWord.ACTION_WIDGET_SETTINGS_CB())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }

        @Override
        public void actionSettingsCallback(Context ctx, Intent intent) {
            // Intervals are compared by identity, which works because valueOf always returns an
            // element of UPDATE_INTERVALS.
            if (settingsUpdateInvervalEnabled != intent.getExtras().getBoolean(WidgetWord.EXTRA_UPDATE_INTERVAL_ENABLED) || settingsUpdateInvervalValue != UpdateInterval.valueOf(intent.getExtras().getString(WidgetWord.EXTRA_UPDATE_INTERVAL_VALUE))) {
                settingsUpdateInvervalEnabled = intent.getExtras().getBoolean(WidgetWord.EXTRA_UPDATE_INTERVAL_ENABLED);
                settingsUpdateInvervalValue = UpdateInterval.valueOf(intent.getExtras().getString(WidgetWord.EXTRA_UPDATE_INTERVAL_VALUE));
                // A changed interval restarts the countdown from the current minute: a time of
                // 125,000 ms becomes 120,000, so a 5min interval is next due at 420,000.
                settingsUpdateInvervalLastTime = System.currentTimeMillis();
                settingsUpdateInvervalLastTime -= settingsUpdateInvervalLastTime % MINUTE;
            }
            // force hard UPDATE :(
            if (settingsDirection != DirectionManager.getDirectionByDictId(intent.getExtras().getString(WidgetWord.EXTRA_DIRECTION_VALUE))) {
                // A different direction makes the shown word stale, so the direction is marked as
                // chosen and fetched at once; otherwise a redraw is enough.
                settingsDirection = DirectionManager.getDirectionByDictId(intent.getExtras().getString(WidgetWord.EXTRA_DIRECTION_VALUE));
                settingsDirectionChangesFlag = true;
                actionUpdateForceNow(ctx);
            } else {
                updateViews(ctx);
            }
            // Saved after both branches, so interval and direction changes persist while the
            // forced fetch is still running.
            saveState(ctx);
        }

        @Override
        protected RemoteViews populate(Context ctx, boolean reinit, Object... params) {
            // Checked first, so a cached word whose interval had elapsed at restore still shows
            // the loading message until the callback.
            if (curState == STATE_INITIALIZING) {
                return prepareMessage(ctx, createRemoteViews(ctx, "message"), R.string.shdd_widget_word_loading);
            } else if (word != null) {
                // Having a word forces the normal state, whatever code the last result stored.
                curState = STATE_NORMAL;
                return prepareWord(ctx, createRemoteViews(ctx));
            } else {
                // Both branches show the same text, but the code chosen decides whether later
                // media or package events trigger a retry.
                if (!isEvriVoInstalled(ctx)) {
                    curState = STATE_NO_APP;
                    return prepareMessage(ctx, createRemoteViews(ctx, "message"), R.string.shdd_widget_word_no_dictionary);
                } else {
                    curState = STATE_NO_RESULT;
                    return prepareMessage(ctx, createRemoteViews(ctx, "message"), R.string.shdd_widget_word_no_dictionary);
                }
            }
        }

        /**
         * The title gets a single space, the definition is hidden and the message view is shown.
         */
        private RemoteViews prepareMessage(Context ctx, RemoteViews rv, int messageResID) {
            rv.setTextViewText(R.id.title, " ");
            rv.setViewVisibility(R.id.definition, View.GONE);
            rv.setViewVisibility(R.id.message, View.VISIBLE);
            rv.setTextViewText(R.id.message, ctx.getString(messageResID));
            fillShare(ctx, rv);
            return rv;
        }

        /**
         * Mirrors prepareMessage with the message hidden; both paths end in fillShare, so the
         * click handlers are set again on every redraw.
         */
        private RemoteViews prepareWord(Context ctx, RemoteViews rv) {
            rv.setTextViewText(R.id.title, word.title);
            rv.setViewVisibility(R.id.title, View.VISIBLE);
            rv.setTextViewText(R.id.definition, word.definition);
            rv.setViewVisibility(R.id.definition, View.VISIBLE);
            rv.setViewVisibility(R.id.message, View.GONE);
            fillShare(ctx, rv);
            return rv;
        }

        private void fillShare(Context ctx, RemoteViews rv) {
            rv.setOnClickPendingIntent(R.id.widget, prepareOnClickPendingIntent(ctx, widgetWord.ACTION_WIDGET_APP_LAUNCH()));
            rv.setOnClickPendingIntent(R.id.update, prepareOnClickPendingIntent(ctx, widgetWord.ACTION_WIDGET_UPDATE()));
            rv.setOnClickPendingIntent(R.id.update_ani, prepareOnClickPendingIntent(ctx, widgetWord.ACTION_WIDGET_UPDATE()));
            rv.setOnClickPendingIntent(R.id.settings, prepareOnClickPendingIntent(ctx, widgetWord.ACTION_WIDGET_SETTINGS()));
            // Exactly one of the static update icon and the animated one is visible; the animation
            // shows while any request runs or while the state is initializing.
            rv.setViewVisibility(R.id.update, (!isUpdating && !isUpdatingStealth) && curState != STATE_INITIALIZING ? View.VISIBLE : View.GONE);
            rv.setViewVisibility(R.id.update_ani, (isUpdating || isUpdatingStealth) || curState == STATE_INITIALIZING ? View.VISIBLE : View.GONE);
        }

        /**
         * Only the no-app and no-result states retry, using a quiet refresh after 555 ms.
         */
        public void checkNeedUpdateOnMediaChanged(Context ctx, Intent intent) {
            if (curState != STATE_NORMAL && curState != STATE_INITIALIZING)
                actionUpdateStealth(ctx, 555);
        }

        /**
         * Returns true when it scheduled a refresh: with a last time of 120,000 and the 5min
         * interval of 300,000, a refresh is due once the rounded current time reaches 420,000.
         */
        public boolean checkNeedUpdateOnTimeChanged(Context ctx) {
            if (settingsUpdateInvervalEnabled) {
                long currTime = System.currentTimeMillis();
                currTime -= currTime % MINUTE;
                if (settingsUpdateInvervalLastTime + settingsUpdateInvervalValue.millis <= currTime) {
                    actionUpdateStealth(ctx, 555);
                    // The new time is stored before the fetch finishes, so a failed fetch waits a
                    // full interval for the next timed try.
                    settingsUpdateInvervalLastTime = currTime;
                    saveState(ctx);
                    return true;
                }
            }
            return false;
        }

        /**
         * The same retry rule as for media events.
         */
        public void checkNeedUpdateOnPackageChanged(Context ctx, Intent intent) {
            if (curState != STATE_NORMAL && curState != STATE_INITIALIZING)
                actionUpdateStealth(ctx, 555);
        }
    }

    /**
     * An immutable word: definitionRaw is the serialized form that is stored and received, and
     * definition is the styled text parsed from it once in the constructor.
     */
    private static class WordWrap {
        public final String title;
        public final URI dictUri;
        public final CharSequence definition;
        public final byte[] definitionRaw;

        public WordWrap(String title, byte[] definitionRaw, URI dictUri) {
            this.title = title;
            this.dictUri = dictUri;
            this.definitionRaw = definitionRaw;
            this.definition = createDefinition(definitionRaw);
        }

        /**
         * The dictionary id is the URI path without its leading slash, so the path "/123" gives
         * "123".
         */
        private String getDictId() {
            return dictUri.getPath().substring(1);
        }

        /**
         * Rebuilds a CharSequence, spans included, from bytes in Parcel form; setDataPosition(0)
         * is needed because unmarshall leaves the read position at the end, and a null array
         * throws here.
         */
        private static CharSequence createDefinition(byte[] definitionRaw) {
            Parcel in = Parcel.obtain();
            in.unmarshall(definitionRaw, 0, definitionRaw.length);
            in.setDataPosition(0);
            CharSequence ret = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            in.recycle();
            return ret;
        }

        /**
         * Stored as text through Hex.encode; restoreFrom and the provider query turn it back with
         * Hex.decode.
         */
        public String prepareDefinitionToSerialization() {
            return new String(Hex.encode(definitionRaw));
        }

        /**
         * Returns null when no title is stored, or when decoding the definition or parsing the URI
         * throws, for example on a malformed URI; that exception is caught and logged.
         */
        public static WordWrap restoreFrom(SharedPreferences shp, int appWidgetID) {
            WordWrap word = null;
            String title = shp.getString(String.valueOf(appWidgetID) + WidgetWordState.PREFS_KEY_WORD_TITLE, null);
            if (title != null) {
                try {
                    word = new WordWrap(title, Hex.decode(shp.getString(String.valueOf(appWidgetID) + WidgetWordState.PREFS_KEY_WORD_DEFINITION, null)), new URI(shp.getString(String.valueOf(appWidgetID) + WidgetWordState.PREFS_KEY_WORD_DICT_URI, null)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return word;
        }
    }

    /**
     * A Runnable posted through a Handler or run directly; it checks the package, then starts an
     * AsyncTask whose result goes back to the state.
     */
    private static class WordRequester implements Runnable {
        private Context ctx;
        private WidgetWordState ws;
        private boolean isStealth;
        private boolean isForce;

        public WordRequester(Context ctx, WidgetWordState ws, boolean isStealth, boolean isForce) {
            this.ctx = ctx;
            this.ws = ws;
            this.isStealth = isStealth;
            this.isForce = isForce;
        }

        @Override
        public void run() {
            // A missing package ends the request at once with the no-app code, and only a request
            // the user started shows a toast.
            if (!isEvriVoInstalled(ctx)) {
                ws.actionUpdateCallback(ctx, WidgetWordState.STATE_NO_APP, null);
                if (!isStealth)
                    showToast(ctx, R.string.shdd_widget_word_update_error_no_app);
            } else {
                // Only forced requests cancel the previous query; cancel(false) lets it finish,
                // but isCancelled then makes its onPostExecute drop the result.
                if (isForce && ws.runningRequest != null)
                    ws.runningRequest.cancel(false);
                ws.runningRequest = new AsyncTask<Void, Void, Object>() {
                    @Override
                    protected Object doInBackground(Void... params) {
                        // Runs off the UI thread, and the provider query happens here.
                        return getFromEvriVo(ctx, ws);
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // A cancelled task reports nothing, because the flags it would clear now
                        // belong to the newer request.
                        if (isCancelled())
                            return;
                        // A null result covers both an empty cursor and any parse failure inside
                        // the query.
                        if (result == null) {
                            ws.actionUpdateCallback(ctx, WidgetWordState.STATE_NO_RESULT, null);
                            if (!isStealth) {
                                showToast(ctx, R.string.shdd_widget_word_update_error_no_result);
                            }
                        } else {
                            ws.actionUpdateCallback(ctx, WidgetWordState.STATE_NORMAL, result);
                        }
                    }
                };
                ws.runningRequest.execute();
            }
        }
    }

    /**
     * Reads the title, definition and dict_uri columns of the first row; before any word or
     * direction choice, the URI ends without an id.
     */
    private static WordWrap getFromEvriVo(Context ctx, WidgetWordState ws) {
        WordWrap word = null;
        String dictId = (ws.word != null || ws.settingsDirectionChangesFlag) ? ws.settingsDirection.dictId : "";
        Cursor cur = ctx.getContentResolver().query(Uri.parse("content://com.evrivo.langenscheidt.base_03fa.german_english.widget/" + dictId), null, null, null, null);
        try {
            // A null cursor, a cursor with zero rows or a failed moveToFirst all leave word null.
            if (cur != null && cur.getCount() != 0 && cur.moveToFirst()) {
                word = new WordWrap(cur.getString(cur.getColumnIndex("title")), Hex.decode(cur.getString(cur.getColumnIndex("definition"))), new URI(cur.getString(cur.getColumnIndex("dict_uri"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including when building the WordWrap throws.
            if (cur != null)
                cur.close();
        }
        return word;
    }

    /**
     * Builds the toast from the custom toast layout and its message view rather than through
     * Toast.makeText.
     */
    private static void showToast(Context ctx, int resourceId) {
        Toast toast = new Toast(ctx);
        View view = LayoutInflater.from(ctx).inflate(R.layout.toast, null);
        ((TextView) view.findViewById(R.id.message)).setText(resourceId);
        toast.setView(view);
        toast.show();
    }
}
