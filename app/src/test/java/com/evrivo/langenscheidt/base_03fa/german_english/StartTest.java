/*
 * Drives the start activity through Robolectric as a launcher would start it. launch builds it,
 * closes the keyboard notice it opens first by handing that dialog's Back result back to it, and
 * then polls until a word list appears. Each test works on the shared controller, start, list and
 * input fields, and close resets them after every test, so a test can launch a second time. Rows
 * are read through topRow, which lays the window out so the list has child views, and input goes
 * through type and idle, which run the main looper past the list's delay after a change.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The start screen launched the way Android launches it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	ActivityController<Start> controller;
	Start start;
	/**
	 * Stays null until awaitList finds the list; close sets it back to null because the polling
	 * loop in awaitList only runs while it is null.
	 */
	ListView list;
	EditText input;

	/**
	 * A null intent means the package's own launcher intent. This returns once the list is found
	 * or the twelve polling rounds are used up, so list may still be null afterwards.
	 */
	void launch(Intent intent) throws Exception {
		passKeyboardNotice(intent);
		awaitList();
	}

	/** Launches Start and leaves the keyboard notice that comes first; the loading starts then. */
	void passKeyboardNotice(Intent intent) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		if (intent == null) {
			// The launch intent the package manager gives for this package, which is what a home
			// screen starts.
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		// setup runs create, start, postCreate, resume and visible, so start has already requested
		// the notice when this returns.
		controller = Robolectric.buildActivity(Start.class, intent).setup();
		start = controller.get();
		// the keyboard notice (request 2) comes first; the user leaves it with Back and loading starts
		ShadowActivity.IntentForResult notice = Shadows.shadowOf(start).getNextStartedActivityForResult();
		assertEquals(IncomingMessageDialog.class.getName(), notice.intent.getComponent().getClassName());
		IncomingMessageDialog dialog = Robolectric.buildActivity(IncomingMessageDialog.class, notice.intent).setup().get();
		// Back on the dialog is what sets the result code and intent that are read from its shadow
		// on the next line.
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// receiveResult delivers that code and intent to start as an activity result for the
		// notice's request.
		Shadows.shadowOf(start).receiveResult(notice.intent, Shadows.shadowOf(dialog).getResultCode(),
				Shadows.shadowOf(dialog).getResultIntent());
	}

	void awaitList() throws Exception {
		for (int i = 0; i < 12 && list == null; i++) { // the dictionary loads on a background thread
			StartApp.settle(start, ListView.class);
			list = StartApp.find(start.getWindow().getDecorView(), ListView.class);
		}
		// The word field is looked up by id after the loop, whether or not a list turned up.
		input = (EditText) start.findViewById(R.id.wordInput);
	}

	@After
	public void close() {
		// The guard lets a test call close itself, as the licence test does, without the @After
		// run closing a second time.
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
			list = null;
		}
	}

	/** Lays the screen out and answers the text of the first row in view. */
	String topRow() {
		View root = start.getWindow().getDecorView();
		// Without an exact measure and layout the ListView has no child views and getChildAt(0)
		// would be null; 480×800 is just a fixed window size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return StartApp.texts(list.getChildAt(0));
	}

	void type(String text) throws Exception {
		input.requestFocus();
		input.setText(text);
		// Puts the cursor at the end of the text, where real typing leaves it.
		input.setSelection(text.length());
		// Lets the delayed list update run before the caller reads topRow.
		idle();
	}

	/** Runs the main looper for a second: the list follows the input 300 ms after a change. */
	static void idle() {
		// idleFor also moves the looper's clock forward, so callbacks posted with a delay of up to
		// a second run now.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	String title() {
		return ((TextView) start.findViewById(android.R.id.title)).getText().toString();
	}

	@Test
	public void launchShowsWordListUnderTitleAndAsksForTheLicenceOnce() throws Exception {
		launch(null);
		assertEquals("Beispielwörterbuch Deutsch-Englisch", title());
		// The adapter holds all 32 entries; only the rows in view become child views.
		assertEquals(32, list.getAdapter().getCount());
		assertEquals("Apfel", topRow());
		assertEquals("Arbeit", StartApp.texts(list.getChildAt(1)));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
		assertEquals(start.getString(R.string.license_text),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The box is ticked before the positive button is clicked; the assertion below then
		// expects load.accepted to be stored as true.
		StartApp.find(dialog.getWindow().getDecorView(), CheckBox.class).setChecked(true);
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(!dialog.isShowing() && Start.getPrefs(start).getBoolean("load.accepted", false));

		// close and ShadowDialog.reset clear the first activity and the remembered dialogs, so
		// getLatestDialog after the second launch can only return a dialog that launch showed.
		close();
		ShadowDialog.reset();
		launch(null);
		assertEquals("Apfel", topRow());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing()); // only the loading progress was shown
	}

	@Test
	public void whileTheCardIsCheckedStartWaitsForItsMountThenLoads() throws Exception {
		// With storage still being checked, only the notice is passed and awaitList is not called,
		// because no list may appear yet.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_CHECKING);
		passKeyboardNotice(null);
		StartApp.settle(null, null);
		ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(start.getString(R.string.waiting_for_storage), Shadows.shadowOf(waiting).getMessage().toString());
		assertNull(StartApp.find(start.getWindow().getDecorView(), ListView.class));
		// The state is set to mounted before the broadcast, so code that reads the state when the
		// broadcast arrives sees MEDIA_MOUNTED.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
		awaitList();
		assertFalse(waiting.isShowing());
		assertEquals("Apfel", topRow());
	}

	@Test
	public void typingMovesTheListBackspaceDeletesAndLongPressClears() throws Exception {
		launch(null);
		// the field's keyboard opens shortly after the list is there, and goes when the pen panel comes
		ShadowInputMethodManager keyboard = Shadows.shadowOf((InputMethodManager) start.getSystemService(Context.INPUT_METHOD_SERVICE));
		// The keyboard is shown after a short delay, so the looper has to run before its
		// visibility is checked.
		idle();
		assertTrue(keyboard.isSoftInputVisible());
		start.showPanel();
		assertFalse(keyboard.isSoftInputVisible());
		start.hidePanel();
		type("hau");
		assertEquals("Haus", topRow());
		// A click removes one character: "hau" becomes "ha", and the list moves to Hand.
		start.findViewById(R.id.backspaceBtn).performClick();
		idle();
		assertEquals("ha", input.getText().toString());
		assertEquals("Hand", topRow());
		type("Bl");
		assertEquals("Blume", topRow());
		// A long click empties the field, and the list goes back to its first entry, Apfel.
		start.findViewById(R.id.backspaceBtn).performLongClick();
		idle();
		assertEquals("", input.getText().toString());
		assertEquals("Apfel", topRow());
	}

	@Test
	public void menuSwapsDirectionAndAWordOfTheOtherLanguageSwitchesBack() throws Exception {
		launch(null);
		// The menu item is picked by its raw generated id; afterwards the list starts with apple
		// and the dictionary id changes.
		Shadows.shadowOf(start).clickMenuItem(0x7f0b007f);
		idle();
		assertEquals("apple", topRow());
		assertEquals(0x30334642, start.getDictionary().getDictId());
		String english = title();
		assertTrue(english, !english.equals("Beispielwörterbuch Deutsch-Englisch"));

		// A word that only belongs to the German side switches the dictionary back without using
		// the menu.
		type("Bär");
		assertEquals(0x30334641, start.getDictionary().getDictId());
		assertEquals("Bär", topRow());
	}

	@Test
	public void enterAndRowTapOpenTheTranslation() throws Exception {
		launch(null);
		type("Haus");
		// Enter starts the article screen with the typed word and the current dictionary id as
		// plain extras.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Intent opened = Shadows.shadowOf(start).getNextStartedActivity();
		assertEquals(TranslateActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Haus", opened.getStringExtra("word"));
		assertEquals(0x30334641, opened.getIntExtra("dictId", 0));

		// Called only for its layout, so the list has a child row for the tap.
		topRow();
		list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
		idle();
		opened = Shadows.shadowOf(start).getNextStartedActivity();
		assertEquals(TranslateActivity.class.getName(), opened.getComponent().getClassName());
		// A row tap passes the whole WordItem under "item" instead of word and dictId extras.
		assertEquals("Haus", ((WordItem) opened.getExtras().get("item")).getWord());
	}

	@Test
	public void widgetAndSuggestionIntentsOpenTheirWord() throws Exception {
		// The widget intent uses the package name as its action and carries the word and a dict:
		// address with id=4 under "dict"; the started intent carries that 4 as wordId.
		Intent widget = new Intent(RuntimeEnvironment.getApplication().getPackageName());
		widget.putExtra("dict", new String[] { "Baum", "dict:/" + 0x30334641 + "?id=4" });
		launch(widget);
		Intent opened = Shadows.shadowOf(start).getNextStartedActivity();
		assertEquals("Baum", opened.getStringExtra("word"));
		assertEquals(4, opened.getIntExtra("wordId", 0));
		close();

		// The suggestion form is word/dictId, and it opens the English word on its own dictionary.
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("house/" + 0x30334642)));
		opened = Shadows.shadowOf(start).getNextStartedActivity();
		assertEquals(TranslateActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("house", opened.getStringExtra("word"));
		assertEquals(0x30334642, opened.getIntExtra("dictId", 0));
	}
}
