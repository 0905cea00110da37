/*
 * Checks pronunciation from three screens: a list row's button in Start, the sound link in an
 * article page, and LookupCard's list. A ShadowAudioTrack listener copies every audio chunk
 * written into one shared buffer; awaitPlayed polls that buffer, and assertCachedWav compares it
 * byte for byte with the single WAV file left in the sound cache. The static helpers
 * (installParts, start, type, settle, row, open, page) run in a fixed order: parts are copied, the
 * activity is built, the notice is answered, the word is typed, and the screen is laid out before
 * rows are searched.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.media.AudioFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Pronunciation through the screens: the parts are installed where LoadBase puts them, the app starts
 * and a word is played from its list row, from its article and from LookupCard's list.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    /**
     * Written by the audio listener and read by awaitPlayed; both synchronize on this object.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * Appends every chunk handed to any AudioTrack, so the buffer ends up holding the whole played
     * sound in order.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = new ShadowAudioTrack.OnAudioDataWrittenListener() {
        @Override
        public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        DictionaryTest.resetRegistration();
        // The listener registry is static in ShadowAudioTrack, so it is added per test here and
        // removed in tearDown; otherwise listeners from earlier tests would stay registered.
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    /** Copies the shipped parts into the data folder LoadBase downloads into (storage 1, the default). */
    static void installParts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(StartThread.getDataPath(context, ClientState.getStorageSound()));
        dir.mkdirs();
        // REPLACE_EXISTING lets every test call this again even though the files are already in
        // place.
        for (File part : new File("src/main/data/parts").listFiles()) {
            Files.copy(part.toPath(), new File(dir, part.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Starts the launcher activity, answers the keyboard notice if it comes, and types word. */
    static Start start(String word) throws Exception {
        installParts();
        Start start = Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Only the keyboard notice (request code 2) is answered, with RESULT_OK and
        // showMessageVirtualKeyboard=false; any other started activity is left alone.
        ShadowActivity.IntentForResult notice = Shadows.shadowOf(start).getNextStartedActivityForResult();
        if (notice != null && notice.requestCode == 2) {
            Shadows.shadowOf(start).receiveResult(notice.intent, Activity.RESULT_OK,
                    new Intent().putExtra("showMessageVirtualKeyboard", false));
        }
        settle(start, ListView.class);
        type(start, word);
        return start;
    }

    static void type(Activity start, String word) throws InterruptedException {
        EditText input = StartApp.find(start.getWindow().getDecorView(), EditText.class);
        input.requestFocus();
        input.setText(word);
        // Puts the cursor after the last typed character, as typing would.
        input.setSelection(word.length());
        settle(start, ListView.class);
    }

    /** Runs the main looper, its clock included (the list follows the typed word after 300 ms). */
    static void settle(Activity activity, Class<? extends View> wanted) throws InterruptedException {
        StartApp.settle(activity, wanted);
        // StartApp.settle alone never moves the looper clock; idling for a full second passes the
        // 300 ms delay, so the list has been refreshed for the typed word.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** The list row showing word, laid out as on screen. */
    static View row(Activity activity, String word) {
        View root = activity.getWindow().getDecorView();
        // List rows exist as child views only after measure and layout; a 480x800 screen is
        // assumed, so only the rows that fit on it are searched.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        ListView list = StartApp.find(root, ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.word);
            if (title != null && title.getText().toString().equals(word)) {
                return list.getChildAt(i);
            }
        }
        // The message lists every visible row's text, to show what the list held instead.
        throw new AssertionError("no row " + word + " in view: " + StartApp.texts(list));
    }

    /** Taps a list row and starts the article screen it asks for. */
    static Activity open(Activity start, View row) throws Exception {
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // Passing the adapter's item id makes the click reach the list's item listener as a real
        // tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle(null, null);
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        // The activity is built from whatever class the started intent names, so the helper
        // follows whichever screen the click chose.
        Activity article = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle(article, WebView.class);
        return article;
    }

    /** The article page once the translating thread has written all of it. */
    static String page(Activity article) throws InterruptedException {
        WebView web = StartApp.find(article.getWindow().getDecorView(), WebView.class);
        String html = "";
        // Polls up to 200 times, 50 ms apart (about 10 s), until the last loaded page ends with
        // </HTML>; after that it returns whatever was loaded last, possibly "".
        for (int i = 0; i < 200 && !html.endsWith("</HTML>"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL() == null ? ""
                    : Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.trim();
            Thread.sleep(50);
        }
        return html;
    }

    /** Waits until AudioTrack got samples; returns them. */
    private byte[] awaitPlayed() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            synchronized (played) {
                // Even when samples arrive at once, nothing is returned before the sixth round, so
                // chunks written a little later still land in the buffer.
                if (played.size() > 0 && i > 4) {
                    return played.toByteArray();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing played");
    }

    /** The cached WAV: a 44-byte header whose sizes match the file, then the samples AudioTrack got. */
    private static void assertCachedWav(byte[] samples) throws Exception {
        File[] cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "soundCache").listFiles();
        // Exactly one file is expected, so the sound cache must start empty in each test.
        assertEquals(1, cached.length);
        byte[] wav = Files.readAllBytes(cached[0].toPath());
        assertEquals("RIFF", new String(wav, 0, 4, "ISO-8859-1"));
        assertEquals("WAVE", new String(wav, 8, 4, "ISO-8859-1"));
        // Standard 44-byte WAV layout: the RIFF size at offset 4 is the file length minus 8, the
        // sample rate is at 24, and the data size at 40 is the length minus 44; a 32044-byte file
        // holds 32036 and 32000.
        assertEquals(wav.length - 8, le32(wav, 4));
        assertEquals(16000, le32(wav, 24));
        assertEquals(wav.length - 44, le32(wav, 40));
        assertEquals(wav.length - 44, samples.length);
        assertTrue(java.util.Arrays.equals(java.util.Arrays.copyOfRange(wav, 44, wav.length), samples));
        int loud = 0;
        // Decodes 16-bit little-endian signed samples: the low byte is masked, and the high byte
        // keeps its sign through the shift. Bytes 0x18,0xFC give 0x18 | -1024 = -1000, whose
        // absolute value is 1000, so the peak must exceed that.
        for (int i = 0; i + 1 < samples.length; i += 2) {
            loud = Math.max(loud, Math.abs((short) ((samples[i] & 0xFF) | samples[i + 1] << 8)));
        }
        assertTrue("speech, not silence: " + loud, loud > 1000);
    }

    /**
     * Little-endian 32-bit read; bytes 0x80,0x3E,0x00,0x00 give 0x3E80 = 16000.
     */
    private static int le32(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    @Test
    public void listRowSoundButtonPlaysTheWord_wordWithoutSoundHasNone() throws Exception {
        Start start = start("Haus");
        View haus = row(start, "Haus");
        View button = haus.findViewById(R.id.action_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        View heim = row(start, "Heim");
        // A word without a recording has its button removed from the layout, not just hidden.
        assertEquals(View.GONE, heim.findViewById(R.id.action_button).getVisibility());
        button.performClick();
        assertCachedWav(awaitPlayed());
        // a sound file that is not there reads as no audio and stays absent
        File missing = new File(start.getCacheDir(), "missing.wav");
        assertNull(start.getDictionary().readAudioData(0, missing));
        assertFalse(missing.exists());
    }

    @Test
    public void articleSoundIconPlaysTheWord() throws Exception {
        Start start = start("Hund");
        Activity article = open(start, row(start, "Hund"));
        String html = page(article);
        WebView web = StartApp.find(article.getWindow().getDecorView(), WebView.class);
        // Takes the first sound: URL that the page's script would navigate to and hands it to the
        // WebViewClient, as the WebView would when the icon is tapped.
        Matcher link = Pattern.compile("window.location='(sound:[^']*)'").matcher(html);
        assertTrue(html, link.find());
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        assertCachedWav(awaitPlayed());
    }

    @Test
    public void lookupCardPlaysTheWord() throws Exception {
        installParts();
        // LookupCard is built on its own, without Start; its search field is set directly instead
        // of through type().
        LookupCard card = Robolectric.buildActivity(LookupCard.class).setup().get();
        settle(card, ListView.class);
        card.searchField.setText("Katze");
        settle(card, ListView.class);
        View button = row(card, "Katze").findViewById(R.id.action_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertCachedWav(awaitPlayed());
    }
}
