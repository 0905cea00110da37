/*
 * Creates one BroadcastReceiver, registers it under three intent filters in onCreate and
 * unregisters it in onDestroy. Each broadcast is routed by its action to one of WidgetWord's three
 * check methods.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Kept running by the widgets (each broadcast they get starts it): passes the clock ticks, media and
 * package changes to the word widgets, which then update on their interval or when the app comes back.
 */
public class WidgetService extends Service {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                WidgetWord.checkOnTimeChanged(context, intent);
            } else if (action != null && action.startsWith("android.intent.action.MEDIA_")) {
                // Reached for the media actions, which share this prefix.
                WidgetWord.checkOnMediaChanged(context, intent);
            } else {
                // Only the package filter is left, so package added, replaced and removed
                // broadcasts land here.
                WidgetWord.checkOnPackageChanged(context, intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter time = new IntentFilter(Intent.ACTION_TIME_TICK);
        time.addAction(Intent.ACTION_TIME_CHANGED);
        time.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Android delivers ACTION_TIME_TICK only to receivers registered in code, so ticks arrive
        // only while this service is alive.
        registerReceiver(receiver, time);
        IntentFilter media = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        media.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        media.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: data URI, and a filter naming no scheme would match none
        // of them.
        media.addDataScheme("file");
        registerReceiver(receiver, media);
        IntentFilter pkg = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        pkg.addAction(Intent.ACTION_PACKAGE_REPLACED);
        pkg.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package:<name> data, so this scheme is needed for the same
        // reason.
        pkg.addDataScheme("package");
        registerReceiver(receiver, pkg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, which runs onCreate
        // and registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
