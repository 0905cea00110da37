/*
 * Robolectric tests of serial registration and buying. Serials typed into the menu's serial dialog
 * are refused locally, without an online check. The "reg" extra and the nag page's links open the
 * serial dialog and the market. The online check and the ninety-day recheck run against a local
 * GuardServer that refuses them. The buy links and the licence checker are checked too. setUp gets
 * past the notices. The helpers read the serial dialog, submit parts through it and poll for a
 * dialog with a given message.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrivo.guard.ui.SerialCheckActivity;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.WrongBuilder;
import com.evrivo.lvl.EvrivoLicenseChecker;
import com.evrivo.lvl.LVLChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GuardServer;

/** Registering a serial, the online checks against the refusing activation stand-in, buying. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	Context context;

	@Before
	public void setUp() throws Exception {
		context = DictionaryTest.startPastNotices();
	}

	Start startList(Intent intent) throws Exception {
		Start start = Robolectric.buildActivity(Start.class, intent).setup().get();
		// Polls up to 200 settle rounds until Start's list has an adapter with rows.
		for (int i = 0; i < 200 && (start.getListView().getAdapter() == null || start.getListView().getAdapter().isEmpty()); i++)
			StartApp.settle(null, null);
		return start;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The serial dialog now showing: its prefix field and three part fields. */
	AlertDialog serialDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The prefix field must come filled with WindowRegister.getSerialPrefix. Part 3 is checked
		// to confirm all three part fields are there.
		assertEquals(WindowRegister.getSerialPrefix(context), ((TextView) dialog.findViewById(R.id.InputKeyEditText)).getText().toString());
		assertNotNull(dialog.findViewById(R.id.serial_number_part3));
		return dialog;
	}

	/** Types the parts into the serial dialog, presses Register and returns the dialog shown then. */
	AlertDialog submit(String... parts) {
		// Fills the three parts in order, so exactly three strings must be passed. The dialog must
		// close on Register, and the dialog shown after it is returned.
		AlertDialog dialog = serialDialog();
		int[] ids = { R.id.serial_number_part1, R.id.serial_number_part2, R.id.serial_number_part3 };
		for (int i = 0; i < 3; i++)
			((EditText) dialog.findViewById(ids[i])).setText(parts[i]);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Polls up to 200 rounds for a showing dialog whose message equals the given string. If none
	 * appears, an AssertionError names the missing text.
	 */
	AlertDialog awaitMessage(int text) throws Exception {
		for (int i = 0; i < 200; i++) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && context.getString(text).equals(shadowOf(dialog).getMessage()))
				return dialog;
			StartApp.settle(null, null);
		}
		throw new AssertionError("no dialog: " + context.getString(text));
	}

	@Test
	public void menuSerialIsRefusedWithTheErrorDialogAndCanBeTypedAgain() throws Exception {
		Start start = startList(new Intent(Intent.ACTION_MAIN));
		shadowOf(start).clickMenuItem(R.id.menu_register);
		// Empty parts must give the error dialog.
		AlertDialog error = submit("", "", "");
		assertNotNull(error.findViewById(R.id.InputKeyDialogError));
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Five-digit parts must also be refused before any online check.
		error = submit("12345", "67890", "13579");
		assertNotNull(error.findViewById(R.id.InputKeyDialogError));
		// nothing went to the online check, nothing is registered
		assertNull(shadowOf(start).getNextStartedActivity());
		assertFalse(RegistrationHandler.get(context).isRegistered());
		// "Register" on the error dialog brings the typed parts back
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("67890", ((EditText) serialDialog().findViewById(R.id.serial_number_part2)).getText().toString());
	}

	@Test
	public void regExtraAndNagPageLinksOpenSerialDialogAndMarket() throws Exception {
		// An intent whose action is the package name and whose "reg" extra is true must open the
		// serial dialog at startup.
		Start start = startList(new Intent(context.getPackageName()).putExtra("reg", true));
		serialDialog().dismiss();
		TranslateActivity article = Robolectric.buildActivity(TranslateActivity.class,
				new Intent().putExtra("type", 102).putExtra("dictId", 0x30334641).putExtra("wordId", 0)).setup().get();
		WebView web = article.webView;
		// The Registration URL is handled inside the app and opens the serial dialog over the
		// article. DialogUtils must then hold the article as its activity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://Registration/" + context.getPackageName()));
		idle();
		serialDialog();
		assertTrue(DialogUtils.getInstance().getActivity() == article);
		// the nag page's Buy link (registration enabled: the market page)
		String buy = Start.marketUri(context).toString();
		// The nag page's Buy link is the market URI, which must start an ACTION_VIEW intent with
		// that exact data.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, buy);
		Intent view = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(buy, view.getDataString());
	}

	@Test
	public void onlineCheckRefusalReturnsToStartWithTheSerialDialog() throws Exception {
		GuardServer guard = GuardServer.start();
		try {
			Start start = startList(new Intent(Intent.ACTION_MAIN));
			SerialCheckActivity check = Robolectric.buildActivity(SerialCheckActivity.class,
					new Intent(start, SerialCheckActivity.class).putExtra("sn", "A1XXXX-12345-67890-13579").putExtra("type", 0)).setup().get();
			// The check first asks to confirm, then reports the serial invalid. Each dialog is
			// awaited because the request runs off the main thread.
			awaitMessage(R.string.serial_check_question).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			awaitMessage(R.string.serial_result_invalid).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			// Exactly one request must have reached GuardServer, with a query starting
			// "protocol=3&p1=".
			assertEquals(1, guard.requests.get());
			assertTrue(guard.lastQuery, guard.lastQuery.startsWith("protocol=3&p1="));
			assertTrue(check.isFinishing());
			assertEquals(151, shadowOf(check).getResultCode());
			// Result 151 goes to Start under request code 4. Start must answer by showing the
			// serial dialog again and storing nothing.
			shadowOf(start).callOnActivityResult(4, 151, shadowOf(check).getResultIntent());
			idle();
			serialDialog();
			assertFalse(RegistrationHandler.get(context).isRegistered());
			assertNull(Start.getPrefs(context).getString("sn", null));
		} finally {
			guard.stop();
		}
	}

	@Test
	public void storedSerialIsClearedWhenTheNinetyDayRecheckIsRefused() throws Exception {
		GuardServer guard = GuardServer.start();
		try {
			SharedPreferences prefs = Start.getPrefs(context);
			// 91 days in milliseconds is 91 × 24 × 3600 × 1000 = 7862400000, which is more than
			// int can hold, so 91L keeps the product a long.
			prefs.edit().putString("sn", "A1XXXX-12345-67890-13579").putLong("lastActivation", System.currentTimeMillis() - 91L * 24 * 3600 * 1000).commit();
			// The registration state is reset here, and the next assert shows the handler now
			// counts the stored serial as registered.
			DictionaryTest.resetRegistration();
			assertTrue(RegistrationHandler.get(context).isRegistered());
			startList(new Intent(Intent.ACTION_MAIN));
			// Polls until the refused recheck has removed the stored serial.
			for (int i = 0; i < 100 && prefs.getString("sn", null) != null; i++)
				StartApp.settle(null, null);
			assertNull(prefs.getString("sn", null));
			// A refused recheck sets lastActivation to 0 rather than removing it, since the -1
			// default is not returned.
			assertEquals(0, prefs.getLong("lastActivation", -1));
			assertEquals(1, guard.requests.get());
			assertFalse(RegistrationHandler.get(context).isRegistered());
			// The refusal is reported in a toast whose text starts with snError.
			TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text);
			assertTrue(text.getText().toString().startsWith(context.getString(R.string.snError)));
		} finally {
			guard.stop();
		}
	}

	@Test
	public void buyMenuSerialDialogBuyAndMarketMenuOpenTheirLinks() throws Exception {
		Start start = startList(new Intent(Intent.ACTION_MAIN));
		String buy = "http://buy.example/fcgid/go.fcg?shell=";
		// The buy link must end with the serial prefix less its first two characters and the
		// language's English name.
		String tail = "&base=" + WindowRegister.getSerialPrefix(context).substring(2) + "&lang=" + ClientState.getLanguage().getEnglishName();
		shadowOf(start).clickMenuItem(R.id.menu_buy);
		Intent view = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString(), view.getDataString().startsWith(buy) && view.getDataString().endsWith(tail));
		shadowOf(start).clickMenuItem(R.id.menu_register);
		// The serial dialog's neutral button must open the same buy link as the menu.
		serialDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(view.getDataString(), shadowOf(start).getNextStartedActivity().getDataString());
		shadowOf(start).clickMenuItem(1005);
		view = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Item 1005 opens a market search for this package.
		assertEquals("http://market.android.com/search?q=pname:" + context.getPackageName(), view.getDataString());
	}

	@Test
	public void licenceCheckerSaysNotLicensedAndLicensedLauncherKeepsTheNagPage() throws Exception {
		EvrivoLicenseChecker checker = EvrivoLicenseChecker.createChecker(context);
		assertTrue(checker instanceof LVLChecker);
		// The checker created here is an LVLChecker that reports NOTLICENSED.
		assertEquals(EvrivoLicenseChecker.CheckResult.NOTLICENSED, checker.checkLicense());
		assertFalse(checker.isLicensed());
		// Start is only built, not set up, because it is needed only as the argument to
		// getLicensedLauncher.
		Start start = Robolectric.buildActivity(Start.class).get();
		Launcher launcher = ((EvriVoApplication) context).getLicensedLauncher(start);
		// The launcher returned for a licensed start must hold a WrongBuilder at index 1 of
		// translatorListeners.
		assertTrue(launcher.translatorListeners[1] instanceof WrongBuilder);
	}
}
