/*
 * Starts the installed flash-cards application, either on its own or with a word to add as a card.
 * chooseAndRun() looks up every activity that handles ACTION_RUN and wraps each one in a
 * ResolveEntry with an explicit intent. With none found it shows a dialog whose positive button
 * goes to the download page. With one it calls runAction() directly. With several it shows a list
 * whose click listener receives the same card and adapter. runAction() copies the entry's intent,
 * adds card extras only for a word, and starts it in a new task.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.flash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import com.evrivo.langenscheidt.base_03fa.german_english.WordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the installed flash-cards application: alone, or with a word to add as a card. Without one
 * installed it offers the download page; with several it lets the user choose.
 */
public class FlashCardManager {
	static final String ACTION_RUN = "com.paragon.all_flash.action.RUN";

	public enum FlashDialogAction {
		ADD_CARD_TO_FLASH_CARD, RUN_FLASH_CARD
	}

	final Context context;

	public FlashCardManager(Start start) {
		this.context = start;
	}

	public final void chooseAndRun(WordItem item, FlashDialogAction action) {
		Intent run = new Intent(ACTION_RUN);
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(run, 0);
		ArrayList<ResolveEntry> entries = new ArrayList<ResolveEntry>();
		for (ResolveInfo info : infos) {
			ResolveEntry entry = new ResolveEntry(this);
			entry.info = info;
			// The activity's enabled flag is kept with the entry for the chooser list.
			entry.enabled = info.activityInfo.enabled;
			// The explicit class name makes the intent go to this one activity, not to a system
			// chooser.
			entry.intent = new Intent(run).setClassName(info.activityInfo.packageName, info.activityInfo.name);
			entries.add(entry);
		}
		// A word is passed on only for ADD_CARD_TO_FLASH_CARD. RUN_FLASH_CARD passes null, so
		// runAction() adds no extras.
		WordItem card = action == FlashDialogAction.ADD_CARD_TO_FLASH_CARD ? item : null;
		if (entries.isEmpty()) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.menu_flash_cards)
					.setMessage(R.string.flash_app_missing)
					.setPositiveButton(R.string.button_download, new MarketDialogListener(this))
					.setNegativeButton(R.string.cancel, new DismissListener(this))
					.show();
		} else if (entries.size() == 1) {
			runAction(card, entries.get(0));
		} else {
			ResolverAdapter adapter = new ResolverAdapter(this, context, entries);
			new AlertDialog.Builder(context)
					.setTitle(R.string.menu_flash_cards)
					.setAdapter(adapter, new ItemClickListener(this, card, adapter))
					.show();
		}
	}

	/** Starts the chosen flash-cards activity; for a word, with that word's card. */
	final void runAction(WordItem item, ResolveEntry entry) {
		// Copies the intent so entry.intent stays unchanged if the entry is reused.
		Intent intent = new Intent(entry.intent);
		if (item != null) {
			FlashCardUtils.putCardExtras(intent, item);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
