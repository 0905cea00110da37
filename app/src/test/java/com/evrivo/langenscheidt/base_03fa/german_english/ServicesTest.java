/*
 * Exercises the app's outward entry points from another app's point of view: a search-suggestion
 * query whose chosen row is replayed as a VIEW intent into Start, the dictionary content provider,
 * the bound RemoteEvriVoService, and the card eject and mount broadcasts. Every test shares the
 * context that setUp obtains from DictionaryTest.startPastNotices. The service test goes through
 * remote(), so each AIDL call is written into and read back from parcels. The sound part must be
 * copied into the data path before the service is created, because the sound calls read it from
 * there.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.paragon.Iservice.IEvrivoService;
import com.paragon.Iservice.IRemoteService;
import com.paragon.Iservice.IRemoteServiceCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What other apps reach: search suggestions (and Start's VIEW intent), the dictionary provider, the bound service. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Replaced before each test by setUp, so no test sees state the previous test left in this
     * field.
     */
    Context context;

    @Before
    public void setUp() throws Exception {
        context = DictionaryTest.startPastNotices();
    }

    @Test
    public void searchSuggestionsOpenTheWordInStart() throws Exception {
        // The last path segment, "Ha", is the typed prefix; each matching headword becomes one row
        // of the suggestion cursor.
        Cursor c = context.getContentResolver().query(
                Uri.parse("content://" + context.getPackageName() + "/search_suggest_query/Ha"), null, null, null, null);
        List<String> words = new ArrayList<String>();
        while (c.moveToNext()) {
            words.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        // Rows are expected in a fixed order: both German-English hits first, then the
        // English-German one, with the direction in brackets after the word.
        assertEquals("[Hand (germ-engl), Haus (germ-engl), hand (engl-germ)]", words.toString());
        assertTrue(c.moveToFirst());
        String snippet = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2));
        assertTrue(snippet, snippet.startsWith("Hand") && snippet.contains("hand"));
        assertTrue(c.moveToNext()); // markup tags count for nothing toward the snippet's length
        assertTrue(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)).contains("house"));
        assertTrue(c.moveToFirst());

        // the system search turns the picked row into a VIEW intent: data = intent data + "/" + data id
        Uri data = Uri.parse(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)) + "/"
                + c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
        // The same column read as an int is the dictionary id that Start must pass on as the
        // "dictId" extra.
        int dictId = c.getInt(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        c.close();
        Start start = Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_VIEW, data)).setup().get();
        Intent open = null;
        // Start handles the VIEW intent off the main thread, so the looper is run up to 100 times,
        // stopping as soon as Start has recorded a started activity.
        for (int i = 0; i < 100 && open == null; i++) {
            StartApp.settle(null, null);
            open = shadowOf(start).getNextStartedActivity();
        }
        assertEquals(TranslateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Hand", open.getStringExtra("word"));
        assertEquals(dictId, open.getIntExtra("dictId", 0));
    }

    @Test
    public void dictionaryProviderGivesTheTranslation() {
        String base = "content://" + context.getPackageName() + ".dict/dict/";
        // Dictionary 1 yields an empty cursor here, while the default dictionary's own id finds
        // entry 16.
        Cursor c = context.getContentResolver().query(Uri.parse(base + "1?id=16"), null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
        int dictId = DictionaryProvider.dictionaries.getDefaultDictionary().getDictId();
        c = context.getContentResolver().query(Uri.parse(base + dictId + "?id=16"), null, null, null, null);
        assertTrue(c.moveToFirst());
        // Column 0 carries the entry id that was asked for in the query string.
        assertEquals(16, c.getInt(0));
        assertTrue(c.getString(c.getColumnIndex("html")).contains("house"));
        assertTrue(c.getString(c.getColumnIndex("text")).startsWith("Haus"));
        c.close();
    }

    /** A binder as another process holds it: no local interface, every call marshalled through parcels. */
    static IBinder remote(final IBinder binder) {
        // This plain Binder has no attached interface, so Stub.asInterface on it builds a proxy
        // instead of returning the real stub, and every call is marshalled through transact into
        // the wrapped binder.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * The same service is bound twice with different action suffixes and hands back a different
     * interface for each.
     */
    IBinder bind(RemoteEvriVoService service, String action) {
        return remote(service.onBind(new Intent(context.getPackageName() + action)));
    }

    @Test
    public void remoteServiceTranslatesForABoundClient() throws Exception {
        // The sound part goes where the app looks for sound data; without it getSoundId and
        // saveSound below have nothing to read.
        File dir = new File(StartThread.getDataPath(context, ClientState.getStorageSound()));
        dir.mkdirs();
        Files.copy(new File("src/main/data/parts/03FA_sound.prc").toPath(), new File(dir, "03FA_sound.prc").toPath());
        RemoteEvriVoService bound = Robolectric.buildService(RemoteEvriVoService.class).create().get();
        IEvrivoService service = IEvrivoService.Stub.asInterface(bind(bound, ".IEvrivoService"));
        IRemoteService remote = IRemoteService.Stub.asInterface(bind(bound, ".IRemoteService"));
        int dictId = service.getCurrentDictId();
        // A reverse dictionary must exist, and it must not be the current one.
        assertTrue(service.getReverseDictId() != -1 && service.getReverseDictId() != dictId);

        // The URI form is dict:/<dictId>?id=<entry>&state=0; entry 16 is "Haus", as the provider
        // test shows.
        Uri haus = Uri.parse("dict:/" + dictId + "?id=16&state=0");
        String html = service.getTranslation(haus, true);
        String plain = service.getTranslation(haus, false);
        assertTrue(html, html.contains("<") && html.contains("house"));
        assertTrue(plain, plain.startsWith("Haus") && plain.contains("house") && !plain.contains("<"));
        // No callback has been registered yet at this point.
        assertFalse(service.isRegistered());

        final CountDownLatch done = new CountDownLatch(1);
        // The callback is wrapped with remote() too, so the service calls back through parcels;
        // any onResult, failed or not, releases the latch.
        IRemoteServiceCallback callback = IRemoteServiceCallback.Stub.asInterface(remote(new IRemoteServiceCallback.Stub() {
            public void onResult(String result, boolean failed) {
                done.countDown();
            }
        }));
        remote.registerCallback(callback);
        Uri apfel = Uri.parse("dict:/" + dictId + "?id=0&state=0");
        // requestTranslation only starts the work; the result is announced through the callback,
        // so the test waits up to 10 s before reading the translation back.
        service.requestTranslation(apfel);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(service.getTranslation(apfel, true).contains("apple"));

        // With id=-1 no entry is given, and the sound is looked up by the word after '#'.
        Uri auto = Uri.parse("dict:/" + dictId + "?id=-1&state=0#Auto");
        int soundId = service.getSoundId(auto);
        assertTrue(soundId >= 0);
        assertTrue(service.getSoundFrequency(soundId, dictId) > 0);
        File wav = new File(context.getCacheDir(), "auto.wav");
        assertTrue(service.saveSound(wav.getPath(), soundId, dictId));
        // A WAV header is 44 bytes, so a larger file holds at least some samples.
        assertTrue(wav.length() > 44);
        // A word without a recording gives -1 rather than an id.
        assertEquals(-1, service.getSoundId(Uri.parse("dict:/" + dictId + "?id=-1&state=0#Tisch")));
    }

    @Test
    public void cardEjectClosesTheDictionariesAndMountReopensThem() {
        RemoteEvriVoService bound = Robolectric.buildService(RemoteEvriVoService.class).create().get();
        // The query opens the provider's dictionaries, so both holders are non-null before the
        // eject.
        context.getContentResolver().query(Uri.parse("content://" + context.getPackageName() + ".dict/dict/1?id=0"),
                null, null, null, null).close();
        assertNotNull(bound.dictionaries);
        assertNotNull(DictionaryProvider.dictionaries);
        Uri card = Uri.fromFile(Environment.getExternalStorageDirectory());
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, card));
        // Broadcasts are delivered on the main looper and only reach the receivers once it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(bound.dictionaries);
        assertNull(DictionaryProvider.dictionaries);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, card));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bound.dictionaries);
        assertNotNull(DictionaryProvider.dictionaries);
    }
}
