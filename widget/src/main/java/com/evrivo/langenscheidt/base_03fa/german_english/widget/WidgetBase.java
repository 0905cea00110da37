/*
 * Routes app widget broadcasts to one state object per widget id. Each concrete provider registers
 * itself in a static map keyed by its class when it is constructed, and that instance then acts as
 * the factory for the WidgetState objects of its class. A second static map holds, for each class,
 * the widget id and state pairs created so far. Broadcasts are matched against action names built
 * from the widget name, the id is read from the intent extras, and checkExists finds or lazily
 * creates the state before the call is forwarded. Every received broadcast ends by starting
 * WidgetService.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Базовый провайдер виджетов. Для каждого идентификатора виджета хранит экземпляр <code>WidgetState</code>,
 * создаваемый через {@link #createWidgetState(Context, int)}, и передаёт ему полученные действия.
 */
public abstract class WidgetBase extends AppWidgetProvider {
    public static final String REAL_WIDTH = "REAL_WIDTH";
    public static final String REAL_HEIGHT = "REAL_HEIGHT";
    protected final String widgetName;
    /**
     * Per-subclass prefix for custom actions, so each provider reacts only to its own broadcasts;
     * for the name "small" the update action is the package name plus
     * ".widget.small.action.UPDATE".
     */
    protected final String ACTION_PREFIX;
    /**
     * Action names are methods rather than constants because they depend on the instance's
     * ACTION_PREFIX.
     */
    protected String ACTION_WIDGET_APP_LAUNCH() {
        return ACTION_PREFIX + ".APP_LAUNCH";
    }
    protected String ACTION_WIDGET_UPDATE() {
        return ACTION_PREFIX + ".UPDATE";
    }
    protected String ACTION_WIDGET_SETTINGS() {
        return ACTION_PREFIX + ".SETTINGS";
    }
    protected String ACTION_WIDGET_SETTINGS_CB() {
        return ACTION_PREFIX + ".SETTINGS_CB";
    }
    protected String ACTION_WIDGET_REINIT() {
        return ACTION_PREFIX + ".REINIT";
    }
    /**
     * Holds at most one provider instance per concrete class; each construction replaces the
     * earlier entry, and checkExists uses whichever instance is stored to create new states.
     */
    protected final static HashMap<Class<? extends WidgetBase>, WidgetBase> widgetStateFactories =
            new HashMap<Class<? extends WidgetBase>, WidgetBase>();
    /**
     * States live only in this static map, so they last as long as the process. WidgetStateEntry
     * does not override equals or hashCode here, so each set compares entries by identity and only
     * the search in checkExists keeps one entry per id.
     */
    protected static HashMap<Class<? extends WidgetBase>, HashSet<WidgetStateEntry>> widgets =
            new HashMap<Class<? extends WidgetBase>, HashSet<WidgetStateEntry>>();
    public WidgetBase(String widgetName) {
        super();
        this.widgetName = widgetName;
        ACTION_PREFIX = "com.evrivo.langenscheidt.base_03fa.german_english.widget." + widgetName + ".action";
        // Registration makes this class known to checkExists and extUpdateViews; without it,
        // creating a state for this class would find no factory.
        widgetStateFactories.put(getClass(), this);
    }

    /**
     * Each id gets its state found or created, then updateViews builds views without forced
     * reinitialisation and pushes them to the widget.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            final int appWidgetId = appWidgetIds[i];
            checkExists(context, getClass(), appWidgetId).updateViews(context);
        }
    }
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            final int appWidgetId = appWidgetIds[i];
            deleteWidgetState(context, getClass(), appWidgetId);
        }
    }
    /**
     * Draws the widgets of this provider's component that already exist when the provider is first
     * enabled; a null id array skips the update.
     */
    public void onEnabled(Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        if (appWidgetIds != null) {
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }
    /**
     * Called when the last widget of this class is removed, so all states of this class are
     * deleted and the set emptied.
     */
    public void onDisabled(Context context) {
        deleteAll(context, getClass());
    }

    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Deletion uses the single id in EXTRA_APPWIDGET_ID; if that extra is missing nothing is
        // deleted, and this broadcast is never passed to super.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            final int appWidgetId = extractAppWidgetIdOnAction(context, intent);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[]{appWidgetId});
            }
        }
        else if (ACTION_WIDGET_UPDATE().equals(action)) {
            onActionUpdate(context, intent);
        }
        else if (ACTION_WIDGET_SETTINGS().equals(action)) {
            onActionSettings(context, intent);
        }
        else if (ACTION_WIDGET_SETTINGS_CB().equals(action)) {
            onActionSettingsCallback(context, intent);
        }
        else if (ACTION_WIDGET_APP_LAUNCH().equals(action)) {
            onAppLaunch(context, intent);
        }
        else if (ACTION_WIDGET_REINIT().equals(action)) {
            onActionReinit(context, intent);
        }
        else {
            // Standard broadcasts not handled above go to AppWidgetProvider, which dispatches them
            // to onUpdate, onEnabled, onDisabled and the other callbacks here.
            super.onReceive(context, intent);
        }
        // Runs after every branch, including broadcasts that were ignored for lack of a widget id.
        context.startService(new Intent(context, WidgetService.class));
    }

    /**
     * The five action handlers share one pattern: an intent without a widget id is ignored,
     * otherwise the state is found or created and the matching action method is called.
     */
    protected void onActionUpdate(Context ctx, Intent intent) {
        final int appWidgetId = extractAppWidgetIdOnAction(ctx, intent);
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            checkExists(ctx, this.getClass(), appWidgetId).actionUpdate(ctx);
        }
    }

    protected void onActionSettings(Context ctx, Intent intent) {
        final int appWidgetId = extractAppWidgetIdOnAction(ctx, intent);
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            checkExists(ctx, this.getClass(), appWidgetId).actionSettings(ctx);
        }
    }

    protected void onActionSettingsCallback(Context ctx, Intent intent) {
        final int appWidgetId = extractAppWidgetIdOnAction(ctx, intent);
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            checkExists(ctx, this.getClass(), appWidgetId).actionSettingsCallback(ctx, intent);
        }
    }

    protected void onAppLaunch(Context ctx, Intent intent) {
        final int appWidgetId = extractAppWidgetIdOnAction(ctx, intent);
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            checkExists(ctx, this.getClass(), appWidgetId).actionAppLaunch(ctx, intent);
        }
    }

    protected void onActionReinit(Context ctx, Intent intent) {
        final int appWidgetId = extractAppWidgetIdOnAction(ctx, intent);
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            checkExists(ctx, this.getClass(), appWidgetId).actionReinit(ctx);
        }
    }
    
    /**
     * checkExists runs first, so if no state exists yet one is created through the factory only to
     * have deleteState run on it. The loop stops at the first entry with the id; the break is
     * needed because removing from the set and then continuing the for-each would throw
     * ConcurrentModificationException.
     */
    protected static void deleteWidgetState(Context ctx,
            Class<? extends WidgetBase> widgetClass, int appWidgetId) {
        final WidgetState ws = checkExists(ctx, widgetClass, appWidgetId);
        ws.deleteState(ctx);
        HashSet<WidgetStateEntry> wsEntries = widgets.get(widgetClass);
        if (wsEntries != null)
            for (WidgetStateEntry wsEntry : wsEntries) {
                if (wsEntry.widgetId == appWidgetId) {
                    wsEntries.remove(wsEntry);
                    break;
                }
            }
    }

    /**
     * Each entry's state is looked up by its id, which is already in the set, so no entry is added
     * during the loop; the set is cleared only after the loop, since changing it mid-iteration
     * would break the iteration.
     */
    protected static void deleteAll(Context ctx,
            Class<? extends WidgetBase> widgetClass) {
        HashSet<WidgetStateEntry> wsEntries = widgets.get(widgetClass);
        if (wsEntries != null) {
            for (WidgetStateEntry wsEntry : wsEntries) {
                final WidgetState ws = checkExists(ctx, widgetClass, wsEntry.widgetId);
                ws.deleteState(ctx);
            }
            wsEntries.clear();
        }
    }


    /**
     * Find-or-create lookup. It scans the map for the class, returns the state whose id matches,
     * and otherwise creates the class's set if needed, asks the registered factory instance to
     * build a state and stores it. For example, the first call for class WidgetWordSmall and id 7
     * creates a state, and a second call returns that same object. A provider of widgetClass must
     * have been constructed in this process, otherwise the factory lookup returns null.
     */
    private static WidgetState checkExists(Context ctx,
            Class<? extends WidgetBase> widgetClass, int appWidgetId) {

        for (Map.Entry<Class<? extends WidgetBase>, HashSet<WidgetStateEntry>> entry : widgets.entrySet()) {
            if (widgetClass == entry.getKey()) {
                for (WidgetStateEntry wsEntry : entry.getValue())
                    if (wsEntry.widgetId == appWidgetId)
                        return wsEntry.widgetState;
                break;
            }
        }
        if (widgets.get(widgetClass) == null) {
            widgets.put(widgetClass, new HashSet<WidgetStateEntry>());
        }
        HashSet<WidgetStateEntry> set = widgets.get(widgetClass);
        WidgetState ws = widgetStateFactories.get(widgetClass).createWidgetState(ctx, appWidgetId);
        set.add(new WidgetStateEntry(appWidgetId, ws));
        return ws;
    }

    /**
     * Returns INVALID_APPWIDGET_ID when the intent has no extras or no EXTRA_APPWIDGET_ID, which
     * the callers use as the signal to do nothing.
     */
    private static int extractAppWidgetIdOnAction(Context ctx, Intent intent) {
        final Bundle extras = intent.getExtras();
        int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (extras != null && extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
        }
        return widgetId;
    }

    /**
     * True once any provider has been constructed in this process, meaning at least one factory is
     * available.
     */
    protected static final boolean isInitialized() {
        if (widgetStateFactories.isEmpty()) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Rebroadcasts the given intent's extras under the action named by its "settings_cb_action"
     * extra. When that action is a provider's SETTINGS_CB name and the extras hold
     * EXTRA_APPWIDGET_ID, onReceive routes it to that widget's actionSettingsCallback.
     */
    public static void extSettingsChanged(Context ctx, Intent extras) {
        Intent intent = new Intent(extras.getStringExtra("settings_cb_action"));
        intent.putExtras(extras);
        ctx.sendBroadcast(intent);
    }

    /**
     * Does nothing until some provider has been constructed. Otherwise, for every registered
     * class, it asks the platform for the current widget ids, then finds or creates each state and
     * redraws it.
     */
    public static void extUpdateViews(Context ctx) {
        if (isInitialized()) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            for (Map.Entry<Class<? extends WidgetBase>, WidgetBase> entry : widgetStateFactories.entrySet()) {
                Class<? extends WidgetBase> widgetClass = entry.getKey();
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, widgetClass));
                if (appWidgetIds != null) {
                    for (int i = 0; i < appWidgetIds.length; i++) {
                        final int appWidgetId = appWidgetIds[i];
                        WidgetState ws = checkExists(ctx, widgetClass, appWidgetId);
                        ws.updateViews(ctx);
                    }
                }
            }
        }
    }

    /**
     * Factory hook called by checkExists once for each class and id pair that has no state yet.
     */
    protected abstract WidgetState createWidgetState(Context ctx, int appWidgetId);

    /**
     * Pairs a widget id with its state inside the per-class sets.
     */
    protected static class WidgetStateEntry {
        public final int widgetId;

        public final WidgetState widgetState;

        public WidgetStateEntry(int widgetId, WidgetState widgetState) {
            this.widgetId = widgetId;
            this.widgetState = widgetState;
        }
    }
    /**
     * Per-widget state and behaviour. Subclasses supply persistence (restore, save, delete) and
     * view building through populate, while the action methods default to doing nothing.
     */
    protected abstract static class WidgetState {
        public static final String PREFS = "WIDGET";
        /**
         * Поддерживается ли {@link android.widget.ViewFlipper} для <code>RemoteViews</code>.
         */
        public static final boolean IS_FLIPPER_SUPPORTS = isFlipperSupported();

        /**
         * Checks whether ViewFlipper carries the RemoteViews.RemoteView annotation, meaning it may
         * appear in remote layouts. Any Error thrown while checking leaves the result false, and
         * the value is computed once when the class is initialised.
         */
        private static boolean isFlipperSupported() {
            boolean supports = false;
            try {
                supports = ViewFlipper.class.isAnnotationPresent(RemoteViews.RemoteView.class);
            } catch (Error e) {
                // здесь не надо ничего делать
            }
            return supports;
        }

        public final int appWidgetId;
        
        /**
         * Выполняется ли сейчас обновление контента виджета.
         */
        protected boolean isUpdating;
        
        /**
         * Извлечь настроечные параметры виджета <code>WidgetState</code> из файла настроечных параметров.
         * @param ctx
         */
        protected abstract void restoreState(Context ctx);
        
        /**
         * Сохранить настроечные параметры виджета <code>WidgetState</code> в файл настроечных параметров.
         * @param ctx
         */
        public abstract void saveState(Context ctx);
        
        /**
         * Удалить данные, сохраненные для виджета, находящегося в контексте <code>ctx</code>.
         * @param ctx
         */
        public abstract void deleteState(Context ctx);

        /**
         * Создать <code>RemoteViews</code> - ту часть виджета, которая непосредственно отображается на экране.
         * @param ctx
         * @param params доп.параметры отображения
         * @return {@link RemoteViews}
         */
        public abstract RemoteViews createRemoteViews(Context ctx, Object... params);

        /**
         * Заполнить <code>RemoteViews</code> текущим содержимым/состоянием.
         * @param ctx
         * @param forceReinit Если задано, то происходит полная переинициализация <code>RemoteViews</code>.
         * @param params Параметры, предназначенные для отображения. Их может и не быть.
         */
        protected abstract RemoteViews populate(Context ctx, boolean forceReinit, Object... params);

        public WidgetState(Context ctx, int appWidgetId) {
            super();
            this.appWidgetId = appWidgetId;
        }

        /**
         * The default action handlers are empty; subclasses override the ones their widget needs.
         */
        public void actionAppLaunch(Context ctx, Intent intent) {}

        public void actionUpdate(Context ctx) {}

        /**
         * Обработать результат действия (обычно update контента) с виджетом.
         * @param ctx
         * @param resultCode
         * @param resultObject
         */
        public void actionUpdateCallback(Context ctx, int resultCode, Object resultObject) {}

        public void actionSettings(Context ctx) {}

        public void actionSettingsCallback(Context ctx, Intent intent) {}

        /**
         * Unlike updateViews, asks populate for a full rebuild with forceReinit true; the widget
         * is then updated first with null and then with the new views.
         */
        public void actionReinit(Context ctx) {
            final RemoteViews views = populate(ctx, true);
            AppWidgetManager.getInstance(ctx).updateAppWidget(appWidgetId, null);
            AppWidgetManager.getInstance(ctx).updateAppWidget(appWidgetId, views);
        }

        /**
         * Обновить отображение виджета.
         * @param ctx
         */
        public void updateViews(Context ctx) {
            // Passes no extra params, so populate must cope with an empty params array.
            final RemoteViews views = populate(ctx, false);
            AppWidgetManager.getInstance(ctx).updateAppWidget(appWidgetId, views);
        }

        /**
         * Builds a broadcast carrying this widget's id for onReceive to route. The id doubles as
         * the request code, so widgets sharing an action still get distinct PendingIntents, and
         * FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
         */
        public PendingIntent prepareOnClickPendingIntent(Context ctx, String action) {
            final Intent intent = new Intent(action);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            return PendingIntent.getBroadcast(ctx, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        
        /**
         * Прервать выполнение действия (обычно update контента), запущенное ранее.
         */
        public void cancel(Context ctx) {
            // Only clears the flag; subclasses that run real work must check isUpdating or
            // override this to stop it.
            isUpdating = false;
        }
    }
}
