/*
 * Opens the article screen with intents produced by a real start screen and checks the HTML that
 * the WebView's shadow last received. Links are followed by calling the WebView client's
 * shouldOverrideUrlLoading as a click would, and link finds their addresses in the page source.
 * Before each test, registration is reset, the two sound parts are copied into the sound data
 * folder and the start screen is launched through MenuTest; after each test every resource server
 * is stopped. page detects a new page by comparing object references of the last load record, so
 * each step records that record before it acts. text flattens HTML to single-spaced plain text for
 * comparisons.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The article screen opened from the start screen, and what its pages link to. */
@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {
	/**
	 * Dictionary id of the German-English side, the id that dict:, sound: and info: addresses
	 * carry in these tests.
	 */
	static final int GERMAN = 0x30334641;
	Start start;
	TranslateActivity screen;
	WebView webView;
	ShadowWebView web;

	/** Unregistered, with the sound parts installed in the data folder as LoadBase installs it. */
	@Before
	public void launch() throws Exception {
		DictionaryTest.resetRegistration();
		Context context = RuntimeEnvironment.getApplication();
		File dir = new File(StartThread.getDataPath(context, ClientState.getStorageSound()));
		dir.mkdirs();
		// Both sound parts are in place before the start screen launches and loads its
		// dictionaries.
		for (String part : new String[] { "03FA_sound.prc", "03FB_sound.prc" }) {
			Files.copy(new File("src/main/data/parts/" + part).toPath(), new File(dir, part).toPath());
		}
		start = MenuTest.launch();
	}

	@After
	public void stopServers() {
		// Stops every resource server a picture test started, so none carries over into the next
		// test.
		ResourceServer.stopAll();
	}

	/** Types the word on the start screen and answers the intent that a tap on its row or Enter starts. */
	Intent choose(String word, boolean enter) throws Exception {
		EditText input = (EditText) start.findViewById(R.id.wordInput);
		input.setText(word);
		input.setSelection(word.length());
		// Lets the list follow the new text before Enter is sent or a row is tapped.
		StartApp.settle(null, null);
		if (enter) {
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		} else {
			View root = start.getWindow().getDecorView();
			// The same fixed layout as on the start screen, so the list has a first child row to
			// tap.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			ListView list = StartApp.find(root, ListView.class);
			list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
		}
		StartApp.settle(null, null);
		// getNextStartedActivity returns the next started intent and removes it from the shadow's
		// queue; it is null if nothing was started.
		return Shadows.shadowOf(start).getNextStartedActivity();
	}

	/** Starts the article screen with the intent and answers the HTML of its first page. */
	String open(Intent intent) throws Exception {
		// Only create is run at first, so the page-load callbacks can be fired before the screen
		// is started and resumed.
		ActivityController<TranslateActivity> controller = Robolectric.buildActivity(TranslateActivity.class, intent).create();
		screen = controller.get();
		webView = screen.webView;
		web = Shadows.shadowOf(webView);
		web.performSuccessfulPageLoadClientCallbacks(); // the host's page load: onPageStarted/onPageFinished
		controller.start().postCreate(null).resume().visible();
		// Passing null waits for any first load at all.
		return page(null);
	}

	/** Waits until a page other than the one given is loaded and the WebView has reported it finished. */
	String page(Object before) throws Exception {
		// The loop ends as soon as the last load record is a different object from before, or
		// after 400 rounds of 25 ms, about ten seconds. The sleep gives background work time to
		// post its result to the main looper.
		for (int i = 0; i < 400 && web.getLastLoadDataWithBaseURL() == before; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// One more idle runs whatever the load itself posted before the page is returned.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return web.getLastLoadDataWithBaseURL().data;
	}

	/** Follows a URL the way the WebView hands a clicked link to its client; answers the next page. */
	String follow(String url) throws Exception {
		Object before = web.getLastLoadDataWithBaseURL();
		// true means the screen's client handled the address itself instead of letting the WebView
		// navigate to it.
		assertTrue(url, web.getWebViewClient().shouldOverrideUrlLoading(webView, url));
		return page(before);
	}

	/** The address a link of the page goes to: window.location='…' or the page's g(word,lang) script. */
	static String link(String html, String marker) {
		// First form: a quoted window.location address that contains the marker. For example,
		// marker "sound:" in window.location='sound:/X?id=7' returns sound:/X?id=7.
		Matcher m = Pattern.compile("window.location='([^']*" + Pattern.quote(marker) + "[^']*)'").matcher(html);
		if (m.find()) {
			return m.group(1);
		}
		// Second form: g('home',1) together with var d=N; in the page gives dict:/N?lang=1#home,
		// the address that script call leads to.
		m = Pattern.compile("g\\('(" + Pattern.quote(marker) + ")',(\\d)\\)").matcher(html);
		assertTrue(marker, m.find());
		Matcher d = Pattern.compile("var d=(\\d+);").matcher(html);
		assertTrue(d.find());
		return "dict:/" + d.group(1) + "?lang=" + m.group(2) + "#" + m.group(1);
	}

	static String text(String html) {
		// Removes style and script blocks, puts a space before each td or th so cells do not run
		// together, and then collapses whitespace and the object-replacement characters that
		// images leave into single spaces.
		return android.text.Html.fromHtml(html.replaceAll("(?s)<(style|script)[^>]*>.*?</\\1>", "").replaceAll("<(td|th)", " <$1"))
				.toString().replaceAll("[\\s\ufffc]+", " ").trim();
	}

	@Test
	public void rowTapAndEnterShowTheStyledArticleWithSoundIcon() throws Exception {
		// A row tap on Haus gives the full article: title, phonetics, gender, senses, example and
		// cross-reference.
		String html = open(choose("Haus", false));
		assertEquals("Beispielwörterbuch Deutsch-Englisch Haus [haʊ̯s] n 1. house ein großes Haus – a big house 2. home see also Heim",
				text(html));
		// Phonetics and translations keep their S1 and S4 classes, and the page's own style block
		// defines colours for both.
		assertTrue(html, html.contains("<span class=\"S1\">haʊ̯s</span>") && html.contains(".S1 {\n\tcolor:#606060;"));
		assertTrue(html, html.contains("class=\"S4\"/>house</a>") && html.contains(".S4 {\n\tcolor:#004000;\tfont-weight: bold;"));
		// The sound icon is embedded as base64 PNG data, and its link points into the German
		// dictionary.
		assertTrue(html, html.contains("<img class='sound' src=\"data:image/png;base64,"));
		assertTrue(html, link(html, "sound:").startsWith("sound:/" + GERMAN + "?id="));

		// The first screen is finished before the second open, which replaces the screen, webView
		// and web fields.
		screen.finish();
		html = open(choose("Heim", true));
		assertEquals("Beispielwörterbuch Deutsch-Englisch Heim [haɪ̯m] n home", text(html));
		// Heim has no sound, so no sound: link is written.
		assertFalse(html, html.contains("sound:"));
	}

	@Test
	public void linksOpenTheirWordsAndAnUnknownWordGoesBackToStart() throws Exception {
		String html = open(choose("Haus", false));
		// The link: link in Haus leads to Heim; the home link there opens the English article.
		html = follow(link(html, "link:"));
		assertEquals("Beispielwörterbuch Deutsch-Englisch Heim [haɪ̯m] n home", text(html));
		html = follow(link(html, "home"));
		assertTrue(text(html), text(html).contains("home [həʊm] n Heim n, Zuhause n"));

		// Zuhause has no article here: the screen finishes with result code 2 and stores the word
		// as the last word for the start screen.
		follow(link(html, "Zuhause"));
		assertTrue(screen.isFinishing());
		assertEquals(2, Shadows.shadowOf(screen).getResultCode());
		assertEquals("Zuhause", ClientState.getLastWord());
	}

	@Test
	public void aLetterTypedOnTheArticleGoesBackToTheStartScreenWithIt() throws Exception {
		open(choose("Haus", false));
		// the test WebView keeps key events to itself: hand the key to the listener the screen set on it
		Object listeners = org.robolectric.util.ReflectionHelpers.getField(webView, "mListenerInfo");
		View.OnKeyListener keys = org.robolectric.util.ReflectionHelpers.getField(listeners, "mOnKeyListener");
		keys.onKey(webView, KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
		assertTrue(screen.isFinishing());
		// The finished screen's result is handed to the start screen as an activity result for the
		// screen's intent, without a result intent.
		Shadows.shadowOf(start).receiveResult(screen.getIntent(), Shadows.shadowOf(screen).getResultCode(), null);
		StartApp.settle(null, null);
		assertEquals("b", ((EditText) start.findViewById(R.id.wordInput)).getText().toString());
		// The texts of the whole list are split on " | " to take the first row; the typed b moves
		// the list to Bär.
		assertEquals("Bär", StartApp.texts(start.getListView()).split(" \\| ")[0]);
	}

	@Test
	public void infoLinkThenBackAndForward() throws Exception {
		String html = open(choose("Haus", false));
		html = follow(link(html, "info:"));
		// The info link opens the abbreviations page.
		assertTrue(text(html), text(html).startsWith("Abbreviations adj adjective;"));
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		// After one navigation, item 1 (back) is enabled and item 2 (forward) is not.
		assertTrue(menu.findItem(1).isEnabled());
		assertFalse(menu.findItem(2).isEnabled());

		// The current load record is kept so that page waits for the page that the menu item
		// loads.
		Object before = web.getLastLoadDataWithBaseURL();
		screen.onOptionsItemSelected(menu.findItem(1));
		// Going back shows Haus again and swaps the enabled states of the two items.
		assertTrue(text(page(before)).contains("Haus [haʊ̯s] n 1. house"));
		screen.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(1).isEnabled());
		assertTrue(menu.findItem(2).isEnabled());

		before = web.getLastLoadDataWithBaseURL();
		screen.onOptionsItemSelected(menu.findItem(2));
		assertTrue(text(page(before)).startsWith("Abbreviations adj adjective;"));
	}

	@Test
	public void tableLinkShowsTheTable() throws Exception {
		String html = open(choose("gehen", false));
		// The verb article ends with a present-tense line whose label is a string resource read by
		// its raw id.
		assertTrue(text(html), text(html).endsWith("Present tense: " + start.getString(0x7f070070)));
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, link(html, "table:")));
		// The table link starts another activity, a WebImage, instead of loading a page in the
		// article's WebView.
		Intent table = Shadows.shadowOf(screen).getNextStartedActivity();
		WebImage image = Robolectric.buildActivity(WebImage.class, table).setup().get();
		String shown = Shadows.shadowOf(image.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("<table"));
		List<String> cells = new ArrayList<String>();
		// Collects each cell's plain text in order, so the table must hold three pairs of German
		// and English forms.
		for (Matcher cell = Pattern.compile("<td[^>]*>(.*?)</td>").matcher(shown); cell.find();) {
			cells.add(text(cell.group(1)));
		}
		assertEquals("[ich gehe, I go, du gehst, you go, er geht, he goes]", cells.toString());
	}

	@Test
	public void pictureIsServedFromTheDictionaryAndShownByWebImage() throws Exception {
		String html = open(choose("Haus", false));
		// The picture link also opens a WebImage, whose page loads the picture over http from a
		// local resource server.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, link(html, "image:")));
		Intent picture = Shadows.shadowOf(screen).getNextStartedActivity();
		WebImage image = Robolectric.buildActivity(WebImage.class, picture).setup().get();
		String shown = Shadows.shadowOf(image.webView).getLastLoadDataWithBaseURL().data;
		Matcher src = Pattern.compile("<img src=\"(http://[^\"]+)\"").matcher(shown);
		assertTrue(shown, src.find());
		byte[] png = Files.readAllBytes(new File("src/main/data/house.png").toPath());
		// The bytes served must equal the PNG file that the dictionary was built with; 1 << 20
		// limits the read to 1 MiB.
		assertArrayEquals(png, fetch(new URL(src.group(1)).openStream(), 1 << 20));

		// the links of ids with a leading slash or a space reach the picture too
		ResourceServer server = ResourceServer.getServer(start.getDictionary().getResourceId());
		for (String id : new String[] { "/house.png", "Haus bild.png" }) {
			assertArrayEquals(id, png, fetch(url(server.addResource(id, "PICT0001")).openStream(), 1 << 20));
		}
		// a request other than GET is answered once, and the server goes on serving
		Uri link = server.addResource("house.png", "PICT0001");
		URL address = url(link);
		Socket client = new Socket(address.getHost(), address.getPort());
		client.getOutputStream().write("HEAD /house.png HTTP/1.0\r\n\r\n".getBytes("US-ASCII"));
		// shutdownOutput ends the request, so the server sees a complete HEAD request; up to 100
		// bytes of the reply are read.
		client.shutdownOutput();
		assertEquals("HTTP/1.0 404 ERR\n\n", new String(fetch(client.getInputStream(), 100), "US-ASCII"));
		client.close();
		// After the refused HEAD, a normal GET on the same address still returns the picture.
		assertArrayEquals(png, fetch(address.openStream(), 1 << 20));
	}

	/** The address that a page's picture loads, as TranslationFormatter.MetaHandler writes it and a WebView sends it. */
	static URL url(Uri link) throws Exception {
		// Built from the link's authority and its path as encoded, leaving out any query or
		// fragment.
		return new URL("http://" + link.getAuthority() + link.getEncodedPath());
	}

	/** Reads the stream to its end, or to at most max bytes, and closes it. */
	static byte[] fetch(InputStream in, int max) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Reads byte by byte and stops at the end of the stream or once max bytes are held, so a
		// reply that is never closed is still bounded.
		for (int b; bytes.size() < max && (b = in.read()) != -1;) {
			bytes.write(b);
		}
		in.close();
		return bytes.toByteArray();
	}

	/** An info article of a single run shows it: installed data are loaded again as LicenseTask does. */
	@Test
	public void anInfoArticleOfOneRunShowsItsText() throws Exception {
		open(choose("Haus", false));
		File source = start.getCacheDir();
		// A data source is built in the cache folder: the picture plus the sample text with one
		// more @info entry, Note, made of a single text run.
		Files.copy(new File("src/main/data/house.png").toPath(), new File(source, "house.png").toPath());
		Files.write(new File(source, "03FA.txt").toPath(), (new String(Files.readAllBytes(new File("src/main/data/03FA.txt")
				.toPath()), "UTF-8") + "== @info Note\n{text}Only one run\n").getBytes("UTF-8"));
		File dir = new File(StartThread.getDataPath(start, ClientState.getStorageBase()));
		// Compiles that source into 03FA.prc in the base data folder and copies the other side's
		// 03FB.prc from the assets beside it.
		com.evrivo.engine.SampleDataWriter.main(new String[] { source + "/03FA.txt", dir + "/03FA.prc" });
		Files.copy(new File("src/main/assets/03FB.prc").toPath(), new File(dir, "03FB.prc").toPath());
		// Reloads the installed dictionaries through the application's launcher for this screen,
		// with the given flags.
		assertTrue(((EvriVoApplication) start.getApplication()).getLauncherFor(screen).initDictionaries(false, true));
		// The info address for the Note entry now shows just its single run as text.
		assertEquals("Only one run", text(follow("info:/" + GERMAN + "#Note")));
	}

	@Test
	public void afterTheClickLimitArticlesShowTheRegisterBuyPageAndItStays() throws Exception {
		String html = open(choose("Haus", false));
		// unregistered, more and more articles go to the register/buy page; from the 31st on, all of them
		for (int i = 0; i < 31; i++) {
			html = follow("dict:/" + GERMAN + "?lang=0#Haus");
		}
		assertTrue(text(html), html.contains("http://Registration/"));
		screen.finish();
		// A new article opened after the limit, Baum, also shows the register page, and no
		// translation.
		html = open(choose("Baum", true));
		assertTrue(text(html), text(html).contains(start.getString(R.string.register)) && !html.contains("tree"));

		Matcher links = Pattern.compile("<a href=\"([^\"]+)\">").matcher(html);
		assertTrue(html, links.find() && links.group(1).startsWith("http://Registration/"));
		// The first link on the page opens a dialog for entering a serial.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, links.group(1)));
		Dialog serial = ShadowDialog.getLatestDialog();
		assertTrue(serial.isShowing());
		assertTrue(html, links.find());
		// The second link starts an ACTION_VIEW intent, which leaves the app.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, links.group(1)));
		assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(screen).getNextStartedActivity().getAction());
	}
}
