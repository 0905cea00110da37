package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Starts the widget the way a home screen does, with Robolectric as the host and the app's own
 * WidgetProvider serving it: a widget of -Dwidget=small|large (default large) is bound, its
 * AppWidgetProvider receives APPWIDGET_UPDATE, and the RemoteViews it sends are applied. Prints the
 * texts shown and writes target/widget_<name>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartWidget.Host.class)
public class StartWidget {
    static final String APP = "com.evrivo.langenscheidt.base_03fa.german_english";
    private static int nextId = 1;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        serveApp(context);
        String name = System.getProperty("widget", "large");
        Class<? extends WidgetBase> type = "small".equals(name) ? WidgetWordSmall.class : WidgetWordLarge.class;
        int id = addWidget(context, type);
        update(context, type, id);
        final View view = settle(context, id);
        System.out.println("== widget " + name + " (" + type.getSimpleName() + ")");
        System.out.println(texts(view));
        show(view, "widget_" + name);
    }

    /**
     * Installs the app and its WidgetProvider (authority <app>.widget), which reads the app's own
     * resources and assets: its context is the application's with the app's resource APK.
     */
    @SuppressWarnings("deprecation")
    static void serveApp(Context context) {
        PackageInfo app = new PackageInfo();
        app.packageName = APP;
        Shadows.shadowOf(context.getPackageManager()).installPackage(app);
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(System.getProperty("app.resources"));
        final Resources resources = new Resources(assets, context.getResources().getDisplayMetrics(),
                context.getResources().getConfiguration());
        Context appContext = new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return resources;
            }

            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = APP + ".widget";
        WidgetProvider provider = new WidgetProvider();
        provider.attachInfo(appContext, info);
        ShadowContentResolver.registerProviderInternal(info.authority, provider);
    }

    /** Binds a new widget id to the given widget, as a home screen does when the user places it. */
    static int addWidget(Context context, Class<? extends WidgetBase> type) {
        int id = nextId++;
        Shadows.shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(id, new ComponentName(context, type));
        return id;
    }

    /**
     * Delivers APPWIDGET_UPDATE to a new instance of the widget's receiver, as Android does
     * (Robolectric would hand an explicit broadcast to every receiver whose filter matches).
     */
    static void update(Context context, Class<? extends WidgetBase> type, int id) throws Exception {
        type.newInstance().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(context, type))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
    }

    /** The home screen's part: views null (sent before a re-init) leave the widget as it is until the next ones. */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, android.widget.RemoteViews views) {
            if (views != null) {
                super.updateAppWidget(appWidgetId, views);
            }
        }
    }

    /** The applied view of a widget. */
    static View view(Context context, int id) {
        return Shadows.shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
    }

    /** Runs the main looper (its clock too) until the widget shows a title or a message, at most 10 s. */
    static View settle(final Context context, final int id) throws Exception {
        settle(new Callable<Boolean>() {
            public Boolean call() {
                View view = view(context, id);
                return view != null && (text(view, R.id.title).trim().length() > 0
                        || view.findViewById(R.id.message).getVisibility() == View.VISIBLE
                        && !text(view, R.id.message).equals(context.getString(R.string.shdd_widget_word_loading)));
            }
        });
        return view(context, id);
    }

    static boolean settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    static String text(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String part = texts(((ViewGroup) view).getChildAt(i));
                if (part.length() > 0) {
                    text.append(text.length() > 0 ? "\n" : "").append(part);
                }
            }
        }
        return text.toString();
    }

    static void show(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 160);
        // drawn as it stands after the layout's fade-in (off a window the animation would stay at its start)
        ((ViewGroup) view).setLayoutAnimation(null);
        Bitmap bitmap = Bitmap.createBitmap(480, 160, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File out = new File("target", name + ".png");
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
