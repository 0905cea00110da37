/*
 * Robolectric tests of LoadBase, the screen that installs a build's optional sound and morphology
 * parts. They cover a download from a local DownloadServer that first answers HTTP 404 and then
 * succeeds, copying from the SD card, disabled choices when StatFs reports no free blocks or there
 * is no network, and unpacking an update archive when Start launches. setUp gets past the notices
 * through DictionaryTest.startPastNotices, sets the ClientState flags, mounts external storage and
 * reports ample space. The helpers open LoadBase from Start's menu and move through its panels
 * with clicks, idling the main looper after each click so the panel change is applied.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.DownloadServer;

/** Installing the dictionary parts: download from the stand-in server or files on the SD card. */
@RunWith(RobolectricTestRunner.class)
public class LoadBaseTest {
	/**
	 * These are the part files of both directions that a finished install must leave in the data
	 * folder. fill copies them into the served folder.
	 */
	static final String[] PARTS = { "03FA_sound", "03FB_sound", "03FA_morpho", "03FB_morpho" };
	Context context;

	@Before
	public void setUp() throws Exception {
		context = DictionaryTest.startPastNotices();
		// this build has a sound and a morphology part, none installed yet
		ClientState.setSoundBase(true);
		ClientState.setMorphBase(true);
		// These three flags start false, and a successful install is expected to set all of them
		// to true.
		ClientState.setWordBase(false);
		ClientState.setShowHints(false);
		ClientState.setShowHistory(false);
		// A mounted state lets external storage count as a place to install.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		space(100000);
	}

	static void space(int blocks) {
		// registerStats takes the total block count, then the free and available block counts.
		// With 100000 total blocks, space(0) reports both storages as full.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, blocks, blocks);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, blocks, blocks);
	}

	/** Puts the part files and the main files into the folder, as the download server offers them. */
	static void fill(File folder) throws Exception {
		// Paths are relative to the module directory. Files.copy refuses an existing target, so
		// the folder must not already hold these files.
		for (String part : PARTS)
			Files.copy(new File("src/main/data/parts", part + ".prc").toPath(), new File(folder, part + ".prc").toPath());
		for (String main : new String[] { "03FA", "03FB" })
			Files.copy(new File("src/main/assets", main + ".prc").toPath(), new File(folder, main + ".prc").toPath());
	}

	Start startList() throws Exception {
		Start start = Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Polls up to 200 settle rounds until Start's list has an adapter with at least one row.
		for (int i = 0; i < 200 && (start.getListView().getAdapter() == null || start.getListView().getAdapter().isEmpty()); i++)
			StartApp.settle(null, null);
		return start;
	}

	/** The parts menu item opens LoadBase for request 1; returns it running. */
	LoadBase openFromMenu(Start start) {
		// The parts item must start LoadBase for request 1. The activity is then built from that
		// exact intent.
		shadowOf(start).clickMenuItem(R.id.menu_parts);
		ShadowActivity.IntentForResult next = shadowOf(start).getNextStartedActivityForResult();
		assertEquals(1, next.requestCode);
		assertEquals(LoadBase.class.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoadBase.class, next.intent).setup().get();
	}

	static void click(LoadBase base, int id) {
		// Asserting visibility first makes a click on a button of a hidden panel fail the test.
		assertTrue(base.findViewById(id).isShown());
		base.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.load_dialog_text)).getText().toString();
	}

	/** Download, choose storage 1, confirm; then waits for the result or the error dialog. */
	AlertDialog download(LoadBase base) throws Exception {
		click(base, R.id.load_mode_download);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation must end with the load_sizes text built from LoadBase's own totalSize
		// and selectedSize, so unticking a part changes the expected text.
		assertTrue(text(confirm), text(confirm).endsWith(context.getString(R.string.load_sizes, LoadBase.formatSize(base.totalSize), LoadBase.formatSize(base.selectedSize))));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(base.findViewById(R.id.load_progress_panel).isShown());
		// Polls up to 400 rounds while LoadBase is not finishing and no newer dialog has replaced
		// the confirmation. The latest dialog is returned: the error dialog after a failure, or
		// still the confirmation after a success.
		for (int i = 0; i < 400 && !base.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == confirm; i++)
			StartApp.settle(null, null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void failedDownloadShowsErrorThenRetryInstallsThePartsAndStartLoadsThem() throws Exception {
		// The served folder starts empty, so every request of the first attempt finds nothing.
		File served = Files.createTempDirectory("parts").toFile();
		DownloadServer server = DownloadServer.start(served);
		try {
			Start start = startList();
			LoadBase base = openFromMenu(start);
			click(base, R.id.load_start_next);
			// all three parts are offered, ticked, with their sizes
			assertTrue(((CheckBox) base.findViewById(R.id.load_check_sound)).isChecked());
			assertTrue(((CheckBox) base.findViewById(R.id.load_check_morpho)).isChecked());
			// Both directions offer the same three part sizes: 2 × (65536 + 131072 + 16384) = 2 ×
			// 212992 = 425984 bytes.
			assertEquals(2 * (65536 + 131072 + 16384), base.totalSize);
			// the first attempt leaves the morphology out; the retry, ticked again, fetches it
			((CheckBox) base.findViewById(R.id.load_check_morpho)).setChecked(false);
			AlertDialog error = download(base);
			assertTrue(text(error), text(error).contains("HTTP 404"));
			// Confirming the error must return to the mode panel so the download can be chosen
			// again.
			error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(base.findViewById(R.id.load_mode_panel).isShown());

			// Once the files are in the served folder, the same download helper runs again, with
			// the morphology box ticked once more.
			fill(served);
			download(base);
			assertTrue(base.isFinishing());
			// A finished download returns result code 3. The SD card path below returns 4.
			assertEquals(3, shadowOf(base).getResultCode());
			String dir = StartThread.getDataPath(context, 1);
			for (String part : PARTS)
				assertTrue(part, new File(dir, part + ".prc").isFile());
			// All three flags set false in setUp must now be true.
			assertTrue(ClientState.isShowHints() && ClientState.isShowHistory() && ClientState.isWordBase());

			// Passing the result to Start makes it load the new parts. The loop waits up to 200
			// rounds for the dictionary's sound part.
			shadowOf(start).receiveResult(new Intent(start, LoadBase.class), 3, shadowOf(base).getResultIntent());
			for (int i = 0; i < 200 && (start.getDictionary() == null || start.getDictionary().sound == null); i++)
				StartApp.settle(null, null);
			assertNotNull(start.getDictionary().sound);
			// the installed parts are remembered for the next start
			start.saveState();
			ClientState.setShowHints(false);
			ClientState.setShowHistory(false);
			ClientState.loadPreferences(Start.getStatePrefs(context));
			assertTrue(ClientState.isShowHints() && ClientState.isShowHistory());
		} finally {
			// The server is stopped in finally, so a failed assertion does not leave it running
			// for other tests.
			server.stop();
		}
	}

	@Test
	public void filesOnTheSdCardAreFoundOrListed() throws Exception {
		Start start = startList();
		LoadBase base = openFromMenu(start);
		// The SD card radio button is chosen before Next, so the loading panel follows the SD card
		// path.
		base.<android.widget.RadioButton>findViewById(R.id.load_storage_sdcard).setChecked(true);
		click(base, R.id.load_start_next);
		click(base, R.id.load_loading_start);
		click(base, R.id.load_loading_start);
		assertEquals(context.getString(R.string.LOAD_FROM_SDCARD), ((TextView) base.findViewById(R.id.load_status_text)).getText().toString());
		// The second click has set the status text to LOAD_FROM_SDCARD. With no files present, the
		// third click shows a dialog listing the expected file paths.
		click(base, R.id.load_loading_start);
		// no files yet: the list of files to copy
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(text(list), text(list).contains("/03FA.prc"));
		list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming that list must return to the start panel.
		assertTrue(base.findViewById(R.id.load_start_panel).isShown());

		// The two main files are copied into the folder that StartThread.getDataPath gives for 1.
		// The same clicks then reach the end of the install.
		String dir = StartThread.getDataPath(context, 1);
		for (String main : new String[] { "03FA", "03FB" })
			Files.copy(new File("src/main/assets", main + ".prc").toPath(), new File(dir, main + ".prc").toPath());
		click(base, R.id.load_start_next);
		click(base, R.id.load_loading_start);
		click(base, R.id.load_loading_start);
		click(base, R.id.load_loading_start);
		assertTrue(base.isFinishing());
		assertEquals(4, shadowOf(base).getResultCode());
	}

	@Test
	public void noSpaceDisablesTheDownloadAndNoNetworkSaysSo() throws Exception {
		Start start = startList();
		// Space is taken away after Start is running but before LoadBase opens, so LoadBase reads
		// the zero free blocks.
		space(0);
		LoadBase base = openFromMenu(start);
		click(base, R.id.load_start_next);
		assertFalse(base.findViewById(R.id.load_mode_storage1).isEnabled());
		assertFalse(base.findViewById(R.id.load_mode_storage2).isEnabled());
		assertFalse(base.findViewById(R.id.load_mode_download).isEnabled());

		space(100000);
		// Back and then Next rebuild the mode panel, which reads the restored space again.
		click(base, R.id.load_mode_back);
		click(base, R.id.load_start_next);
		assertTrue(base.findViewById(R.id.load_mode_download).isEnabled());
		// A null active network must make the download button show load_no_network instead of the
		// confirmation.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(base, R.id.load_mode_download);
		assertEquals(context.getString(R.string.load_no_network), text(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void updateArchiveIsUnpackedAtStartAndLoadBaseOpens() throws Exception {
		// The archive is written into the folder that getDataPath gives for 2. Its single entry
		// sits under "update/".
		File dir = new File(StartThread.getDataPath(context, 2));
		dir.mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, UpdateBase.ARCHIVE_NAME)));
		zip.putNextEntry(new ZipEntry("update/03FA_sound.prc"));
		zip.write(Files.readAllBytes(new File("src/main/data/parts/03FA_sound.prc").toPath()));
		zip.close();
		Start start = Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		ShadowActivity.IntentForResult next = null;
		// Polls until Start asks for an activity for result. next keeps the last value fetched, so
		// it stays null if nothing was started.
		for (int i = 0; i < 200 && (next = shadowOf(start).getNextStartedActivityForResult()) == null; i++)
			StartApp.settle(null, null);
		assertEquals(1, next.requestCode);
		assertEquals(LoadBase.class.getName(), next.intent.getComponent().getClassName());
		// After startup the archive must be deleted. The entry must be unpacked at the folder's
		// top level without its "update/" prefix and with its full length.
		assertFalse(new File(dir, UpdateBase.ARCHIVE_NAME).exists());
		assertEquals(new File("src/main/data/parts/03FA_sound.prc").length(), new File(dir, "03FA_sound.prc").length());
	}
}
