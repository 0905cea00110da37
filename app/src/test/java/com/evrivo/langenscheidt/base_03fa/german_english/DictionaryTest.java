/*
 * Checks the German-English dictionary that StartThread builds from the sample files, with a
 * Recorder in place of the article builder so every delivered run can be inspected. Each test
 * starts in open(): the registration singletons are nulled by reflection, listeners are built
 * through Start.createListeners, the thread loads synchronously and the bundle's default
 * dictionary is kept. The tests cover headword search and collation, article and info rendering,
 * pictures, wildcard and fuzzy filters, a hand-built collation table, the protection that swaps
 * the listeners after many translations, and the engine error on missing or truncated files.
 * FlashCardsTest also uses startPastNotices from here.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.evrivo.engine.IBrandDictionary;
import com.evrivo.engine.sldDecoder;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;
import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.engine.sldTree;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.WrongBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dictionary as StartThread builds it from the shipped sample files. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
	/** Records what the engine delivers: one "begin", the runs as "[role|b]text", one "end". */
	static class Recorder extends BaseBuilder {
		/**
		 * Filled in delivery order, so "begin" sits at index 0 and "end" last; tests clear it
		 * between phases to index from 0 again.
		 */
		final List<String> events = new ArrayList<String>();

		Recorder(Context context) {
			// open() nulls the registration singletons before building this, so the handler passed
			// here is not one left over from an earlier test's application.
			super(RegistrationHandler.get(context), context);
		}

		@Override
		public boolean translate(sldInfo info, sldTree tree, char[] text, int mode, int param) {
			// Mode 1 is a text run; mode 2 is recorded as "end" and any other mode as "begin". The
			// char array carries one trailing terminator, dropped by length - 1, so a bold role-0
			// run becomes "[0b]Haus ".
			if (mode == 1) {
				events.add("[" + tree.getLanguage() + (tree.isBold() ? "b" : "") + "]" + new String(text, 0, text.length - 1));
			} else {
				events.add(mode == 2 ? "end" : "begin");
			}
			// Passes every call on, so the real builder still does its work and the engine sees
			// its usual return value.
			return super.translate(info, tree, text, mode, param);
		}
	}

	Context context;
	Recorder recorder;
	sldTranslatorListener[] listeners;
	StartThread thread;
	Dictionary german;

	@Before
	public void open() throws Exception {
		// Must come before Recorder and StartThread are created, since both read registration
		// state.
		resetRegistration();
		context = RuntimeEnvironment.getApplication();
		recorder = new Recorder(context);
		// Kept as a field because the protection test inspects which objects the engine has put
		// into this array.
		listeners = Start.createListeners(context, recorder, false);
		thread = new StartThread(context, listeners);
		thread.load();
		// A failed load leaves getBundle() null, as the last test shows, so the error check has to
		// pass first.
		assertFalse(thread.hasError());
		german = thread.getBundle().getDefaultDictionary();
	}

	@Test
	public void wordListNearestExactAndFallback() throws Exception {
		assertEquals(0x30334641, german.getDictId());
		assertEquals(32, german.getWordCount());
		assertEquals("Apfel", german.getWordText(0));
		assertEquals("Wasser", german.getWordText(31));
		assertEquals("Sample German-English Dictionary", german.getInfoText(sldConstEngl()));
		// nearest headword by collation: case and umlauts fold, a gap gives the next word
		assertEquals("Haus", german.getWordText(german.find("hau")));
		assertEquals("Küche", german.getWordText(german.find("Kuc")));
		assertEquals("Bär", german.getWordText(german.find("BÄR")));
		assertEquals("Heim", german.getWordText(german.find("Hb")));
		// "zzz" sorts after every headword, and find answers the last index (31, Wasser) rather
		// than one past the end.
		assertEquals("Wasser", german.getWordText(german.find("zzz")));
		// exact lookup
		assertEquals(german.find("Haus"), german.indexOf("Haus"));
		// indexOf is exact, so the prefix "Hau" gives -1 although find("hau") gives Haus.
		assertEquals(-1, german.indexOf("Hau"));
		WordItem item = german.lookup("Haus", -1, false);
		assertEquals("Haus", item.getWord());
		assertEquals(german.indexOf("Haus"), item.getOriginalWordId());
		// the first headword has its article too (the service translates the homographs listed here)
		assertEquals("[0]", german.collectHomographs(german.lookup("Apfel", -1, false)).toString());
		// the other direction through the pair
		Dictionary english = thread.getBundle().getDictionary(german.getDirection().reverse());
		assertSame(english, thread.getBundle().getDictionary(0x30334642));
		assertEquals("apple", english.getWordText(0));
		// "house" is not a German headword, so the answer comes from the reverse dictionary: its
		// language id is the English one and its word id indexes the English list.
		WordItem fallback = german.lookupWithFallback("house", -1, false);
		assertEquals(0x30334642, fallback.getLanguageId());
		assertEquals("house", english.getWordText(fallback.getOriginalWordId()));
		// A word neither side knows still returns an item, with word id -1.
		assertEquals(-1, german.lookupWithFallback("Quatsch", -1, false).getOriginalWordId());
	}

	private static int sldConstEngl() {
		// Info text is chosen by a language code built from four letters.
		return com.evrivo.engine.sldConst.getLanguageCode('e', 'n', 'g', 'l');
	}

	@Test
	public void articleInfoAndPicture() throws Exception {
		// Translating the article by index drives the listeners, which fills recorder.events as a
		// side effect.
		assertEquals("Haus", german.getWordTextByIndex(german.indexOf("Haus")));
		List<String> e = recorder.events;
		assertEquals("begin", e.get(0));
		assertEquals("[0b]Haus ", e.get(1));
		// Only the "[2]" prefix is checked, so the transcription text itself may change.
		assertEquals("[2]", e.get(2).substring(0, 3)); // phonetics
		assertTrue(e.contains("[3]<link link=\"Heim\" label=\"Heim\" dir=\"0\">"));
		assertTrue(e.contains("[3]<img url=\"house.png\" id=\"PICT0001\">"));
		assertEquals("end", e.get(e.size() - 1));

		// Cleared so that e.get(1) below is the info page's first run, right after its "begin".
		recorder.events.clear();
		assertEquals(2, german.getInfoCount());
		assertEquals("Abbreviations", german.getInfoName(1).toString());
		assertEquals(1, german.findInfoIndex("Abbreviations"));
		assertEquals(-1, german.findInfoIndex("About")); // only the start of info 0's name
		((IBrandDictionary) german.dictionary).getInfoText(1);
		assertEquals("[0b]Abbreviations", e.get(1));
		assertEquals("end", e.get(e.size() - 1));

		// PICT0001 is the id named in the article's img tag; the resource must match the source
		// PNG byte for byte.
		InputStream picture = german.getResourceProvider().openResource("PICT0001");
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/data/house.png")), readAll(picture));
	}

	@Test
	public void wildcardAndFuzzyFilters() throws Exception {
		// "|" joins alternative patterns and the union comes back in headword order: "h*" gives
		// Hand, Haus, Heim and Hund regardless of case, and "*ch?" adds Küche.
		assertEquals("[Hand, Haus, Heim, Hund, Küche]", words(german.wildcardSearch("h*|*ch?")));
		assertEquals("[Bär, Tür]", words(german.wildcardSearch("?ä?|t?r")));
		// a term without wildcards matches inside words too
		assertEquals("[Auto, Baum, Frau, Haus, laufen]", words(german.wildcardSearch("au")));
		// The second argument bounds the search; only the presence of Haus and the absence of Hund
		// are pinned, not the full list.
		String fuzzy = words(german.fuzzySearch("Hous", 30));
		assertTrue(fuzzy, fuzzy.contains("Haus") && !fuzzy.contains("Hund"));
	}

	@Test
	public void complexChainOfTheLastGroupCollates() throws Exception {
		// COMP: a, c (its chains start at complex group 0, the only and so the last one), h; "ch" weighs between a and h
		final ByteBuffer comp = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		comp.putInt(16).putInt(1).putInt(0).putShort((short) 3).putShort((short) 1);
		for (char c : new char[] { 'a', 0x100, 'c', 0x8000, 'h', 0x120, 'c', 'h', 0, 0, 0x110, 0, 0, 0 }) {
			comp.putChar(c);
		}
		// Every resource request gets the buffer, whatever type or id is asked for, so sldStr
		// reads this table instead of a file.
		sldStr str = new sldStr(new sldPRC() {
			public void open(String dir, String name) {
			}

			public void close() {
			}

			public void getResource(sldResource res, String type, int id) {
				res.data = comp.array();
				res.size = res.data.length;
			}
		});
		// "ach" sorting before "ah" but after "aa" shows "ch" collates as one unit placed between
		// a and h.
		assertTrue(str.strWCMP("ach".toCharArray(), "ah".toCharArray()) < 0);
		assertTrue(str.strWCMP("ach".toCharArray(), "aa".toCharArray()) > 0);
	}

	@Test
	public void protectionSendsArticlesToTheNagPageAndRefusesSerials() throws Exception {
		int haus = german.indexOf("Haus");
		// One translation is still under the click limit, so the Recorder receives it.
		german.getWordTextByIndex(haus);
		assertEquals("begin", recorder.events.get(0)); // few clicks: the real builder
		// With the call above this makes 32 translations, after which listener slots 1 and 2 both
		// hold the same WrongBuilder.
		for (int i = 0; i < 31; i++) {
			german.getWordTextByIndex(haus);
		}
		assertTrue(listeners[1] instanceof WrongBuilder);
		assertSame(listeners[1], listeners[2]);
		recorder.events.clear();
		// No events now, because translations go to the WrongBuilder instead of the Recorder.
		german.getWordTextByIndex(haus);
		assertTrue(recorder.events.isEmpty());

		// Both serials are refused, and the listeners stay swapped afterwards.
		assertFalse(thread.getComponent(0).registerSerialNumber("1234-5678-9012-3456", "android"));
		assertFalse(thread.getComponent(1).registerSerialNumber("0000-0000-0000-0000", "android"));
		assertSame(listeners[1], listeners[2]);
	}

	@Test
	public void missingOrDamagedFilesGiveTheEngineErrorCode() throws Exception {
		// No .prc files have been copied to this data directory yet, so opening fails with engine
		// error 516.
		File dir = new File(StartThread.getDataPath(context, ClientState.getStorageBase()));
		try {
			new sldDecoder().open(dir.getPath(), "03FA", listeners, new sldPRCFile());
			fail();
		} catch (sldException e) {
			assertEquals("engine error 516", e.getMessage());
		}
		// Both files of the pair get the first half of the shipped asset; a truncated file gives
		// the same 516.
		byte[] data = readAll(context.getAssets().open("03FA.prc"));
		dir.mkdirs();
		for (String name : new String[] { "03FA", "03FB" }) {
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".prc"));
			out.write(data, 0, data.length / 2);
			out.close();
		}
		try {
			new sldDecoder().open(dir.getPath(), "03FA", listeners, new sldPRCFile());
			fail();
		} catch (sldException e) {
			assertEquals("engine error 516", e.getMessage());
		}
		// A reload over the damaged files sets the error flag and leaves no bundle.
		thread.load();
		assertTrue(thread.hasError());
		assertNull(thread.getBundle());
	}

	/** The registration singletons outlive one test's application: start each test unregistered. */
	static void resetRegistration() throws Exception {
		// Class and field names are strings resolved in this test's package, so renaming one of
		// them fails only at run time.
		for (String[] f : new String[][] { { "RegistrationHandler", "instance" }, { "RegistrationService", "instance" },
				{ "RegistrationService", "storedArrays" } }) {
			Field field = Class.forName(DictionaryTest.class.getPackage().getName() + "." + f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** A fresh, unregistered application past the first-start notices (load accepted, no keyboard notice). */
	static Context startPastNotices() throws Exception {
		resetRegistration();
		Context context = RuntimeEnvironment.getApplication();
		// Both preference stores and the ClientState flag are set, so Start opens straight to its
		// word list; commit() writes synchronously before the activity reads them.
		Start.getPrefs(context).edit().putBoolean("load.accepted", true).commit();
		Start.getStatePrefs(context).edit().putBoolean("ShowLoadKeyboard", false).commit();
		ClientState.setShowLoadKeyboard(false);
		return context;
	}

	static String words(Dictionary dictionary) throws Exception {
		List<String> list = new ArrayList<String>();
		// Used on the dictionaries that wildcardSearch and fuzzySearch return, listing the words
		// in index order.
		for (int i = 0; i < dictionary.getWordCount(); i++) {
			list.add(dictionary.getWordText(i));
		}
		return list.toString();
	}

	static byte[] readAll(InputStream in) throws Exception {
		assertNotNull(in);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Stops at end of stream (-1); the stream is closed here, so callers hand it over
		// entirely.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
