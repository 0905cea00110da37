/*
 * Drives a launch the way Android does, and prints what each screen shows, for runs by hand
 * controlled by system properties. Other tests reuse its static helpers: settle runs the main
 * looper until a view appears, find does a depth-first search for the first shown view of a class,
 * and texts flattens a view tree to " | "-separated text. show must come after settle, because it
 * reads the loaded page and the list rows laid out at 480x800.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does, with Robolectric as the host: the launcher activity gets an
 * ACTION_MAIN intent, the words of -Dword are typed into the search field, -Dopen=true presses Enter
 * to open the translation. Prints what the screens show and writes PNG screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved from the package manager, so the test follows whatever
        // the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = (Activity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // the keyboard notice (IncomingMessageDialog, request 2) comes first: the user closes it with Back
        org.robolectric.shadows.ShadowActivity.IntentForResult notice = Shadows.shadowOf(start).getNextStartedActivityForResult();
        // The notice is actually run: Back is pressed in it, and its own result code and intent
        // are delivered to the launcher activity.
        if (notice != null) {
            Activity dialog = Robolectric.buildActivity(IncomingMessageDialog.class, notice.intent).setup().get();
            dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Shadows.shadowOf(start).receiveResult(notice.intent, Shadows.shadowOf(dialog).getResultCode(), Shadows.shadowOf(dialog).getResultIntent());
        }
        settle(start, ListView.class);
        // Without -Dword the default "" skips typing entirely.
        String word = System.getProperty("word", "");
        if (word.length() > 0) {
            EditText input = find(start.getWindow().getDecorView(), EditText.class);
            input.requestFocus();
            input.setText(word);
            input.setSelection(word.length());
            // With a null activity, settle returns after its sixth idle, without waiting for any
            // view.
            settle(null, null);
        }
        show(start, "start");
        // Boolean.getBoolean is true only when the system property "open" equals "true", ignoring
        // case.
        if (Boolean.getBoolean("open")) {
            EditText input = find(start.getWindow().getDecorView(), EditText.class);
            // Both the down and the up event are sent, as one key press produces.
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            settle(null, null);
            Intent next = Shadows.shadowOf(start).getNextStartedActivity();
            if (next == null) {
                System.out.println("(nothing opened)");
                return;
            }
            Activity article = (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            settle(article, WebView.class);
            show(article, "article");
        }
    }

    /** Runs the main looper until a view of the given class shows or 10 seconds pass. */
    static void settle(Activity activity, Class<? extends View> wanted) throws InterruptedException {
        // Up to 200 rounds 50 ms apart (about 10 s). The earliest return is at i == 5, after six
        // idles, and if the view never appears it returns without failing.
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (i > 4 && (activity == null || find(activity.getWindow().getDecorView(), wanted) != null)) {
                return;
            }
            Thread.sleep(50);
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Pre-order search in child order; only views that are shown, that is, visible along with
        // all their ancestors, can match, and null is returned when none does.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        // The window's title view may be absent, in which case no title line is printed.
        TextView title = (TextView) root.findViewById(android.R.id.title);
        if (title != null) {
            System.out.println("title: " + title.getText());
        }
        WebView web = find(root, WebView.class);
        if (web != null) {
            // A page loaded with a base URL is preferred, then a plain loadData page, then a
            // placeholder.
            String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null
                    ? Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data
                    : Shadows.shadowOf(web).getLastLoadData() != null ? Shadows.shadowOf(web).getLastLoadData().data : "(no page loaded)";
            // (?s) lets '.' span newlines, and \1 makes each block end at its own closing tag;
            // removing style and script blocks leaves only page text for Html.fromHtml to print.
            System.out.println(android.text.Html.fromHtml(html.replaceAll("(?s)<(style|script)[^>]*>.*?</\\1>", "")).toString().trim());
        }
        // The first and last visible positions are known only after layout, here on a 480x800
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        ListView list = find(root, ListView.class);
        if (list != null && list.getAdapter() != null) {
            for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
                // Each visible row is rebuilt fresh from the adapter (no recycled view), and the
                // selected one is marked with "> ".
                System.out.println((i == list.getSelectedItemPosition() ? "> " : "  ") + texts(list.getAdapter().getView(i, null, list)));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Under native graphics mode the drawing produces real pixels, which are written lossless
        // as PNG to target/<name>.png relative to the working directory.
        root.draw(new Canvas(bitmap));
        File out = new File("target", name + ".png");
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    static String texts(View view) {
        // Any TextView, including EditText, returns its text at once; a group joins the non-empty
        // texts of its VISIBLE children with " | ", so a row with visible "Haus" and "house" gives
        // "Haus | house".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String part = texts(((ViewGroup) view).getChildAt(i));
                if (part.length() > 0 && ((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                    text.append(text.length() > 0 ? " | " : "").append(part);
                }
            }
        }
        return text.toString();
    }
}
