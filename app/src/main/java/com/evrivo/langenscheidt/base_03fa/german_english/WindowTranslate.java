/*
 * Shows translations in a WebView and lets the user step through a history of word items. The
 * constructor configures the WebView and wires its client and listeners. next and previous move
 * position and call showCurrentWord, which clears the page and releases the launcher's builder
 * before asking the launcher for the item. ProgressHandler shows a translating dialog only for
 * work that lasts over a second.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;

public class WindowTranslate implements ITranslationTarget {
	private WebView webView;

	Activity activity;
	Launcher launcher;
	private Handler progressHandler;
	TranslateCallback listener;

	HistorySimple history = new HistorySimple((byte) 0);
	int position = 0;
	boolean historyEnabled;
	
	public WindowTranslate(Activity activity, WebView webView, boolean historyEnabled) {
		this.activity = activity;
		this.webView = webView;
		this.historyEnabled = historyEnabled;

		progressHandler = new ProgressHandler(this.activity);
		launcher = ((EvriVoApplication)this.activity.getApplication()).getLauncherFor(this.activity);
		
		
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setLightTouchEnabled(true);
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		this.webView.setFocusable(true);
		this.webView.setFocusableInTouchMode(true);

		this.webView.setWebViewClient(new TranslationWebViewClient(this));

		this.webView.setOnLongClickListener(new WindowTranslateLongClickListener(this));
		this.webView.setOnKeyListener(new WindowTranslateKeyListener(this));
	}

	public final void next() {
		// The position moves first and is undone if it falls out of range. With 3 items at
		// position 2, next tries 3, fails the size check and returns to 2.
		position++;
		if (position < history.size()) {
			showCurrentWord();
		} else {
			position--;
		}
	}

	public final void previous() {
		position--;
		// Same pattern here: at position 0, previous tries -1 and returns to 0 without showing
		// anything.
		if (position >= 0) {
			showCurrentWord();
		} else {
			position++;
		}
	}

	public final void updateNavButtons(MenuItem next, MenuItem previous) {
		next.setEnabled(true);
		previous.setEnabled(true);

		int size = history.size();
		// With one item both buttons are disabled. At position 0 with more items only previous is
		// disabled, and at the last position only next. An empty history at position 0 disables
		// only previous.
		if (position <= 0) {
			if (size == 1) {
				next.setEnabled(false);
				previous.setEnabled(false);
			} else {
				previous.setEnabled(false);
			}
		} else if (position == size - 1) {
			next.setEnabled(false);
		} else {
			next.setEnabled(true);
			previous.setEnabled(true);
		}
	}

	public final Handler getHandler() {
		return progressHandler;
	}
	
	public final void setListener(TranslateCallback listener) {
		this.listener = listener;
	}

	private void showCurrentWord() {
		// The old page and builder are released before the next word is requested, so none of the
		// previous word's output remains.
		clearPage();
		releaseBuilder();

		WordItem wordItem = history.getItem(position);
		// A resolved item is shown by sending its language id and original word id to the
		// launcher; any other item goes through a fresh lookup.
		if (wordItem.isResolved()) {
			launcher.sendPosition(wordItem.getLanguageId(), wordItem.getOriginalWordId());
		} else {
			launcher.lookUpItem(wordItem);			
		}
	}

	// Runs the garbage collector when the current builder holds large data
	void collectGarbage() {
		BaseBuilder builder = launcher.getBuilder();
		if (builder != null && builder.isOverflowing()) {
			Runtime.getRuntime().gc();
		}
	}
	
	// After a page is shown the WebView takes the focus, so that a typed key reaches WindowTranslateKeyListener
	void requestFocus() {
		webView.requestFocus();
	}
	
	public final WordItem getCurrentWord() {
		// The current word comes from the history's last visible item, not from position.
		return history.getLastVisibleItem();
	}
	
	public final void showHtml(String html) {
		webView.loadDataWithBaseURL("fake:/translation", html, "text/html", "UTF-8", null);
	}

	public final void clearPage() {
		webView.stopLoading();
		// Loading empty data after stopLoading blanks the page at once.
		webView.loadData("", "text/html", "UTF-8");
	}

	public final void releaseBuilder() {
		if (launcher.getBuilder() != null) {
			launcher.getBuilder().finish();
		}
	}

	public static class ProgressHandler extends Handler {
		Activity activity;
		ProgressDialog dialog;
		
		public ProgressHandler(Activity a) {
			activity = a;
			
			dialog = new ProgressDialog(a);
			dialog.setMessage(activity.getString(R.string.translating));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					// show the progress dialog only if the work takes longer than a second
					sendMessageDelayed(obtainMessage(13), 1000);
					break;
				}
				case 13: {
					// There is no second show while the dialog is visible, and none once the
					// activity is finishing.
					if (dialog != null && (dialog.isShowing() || activity.isFinishing())) {
						break;
					}
					
					dialog.show();
					break;
				}
				case 14: {
					// Removing the pending message 13 means work that ends within a second, e.g.
					// after 400 ms, never shows the dialog.
					removeMessages(13);
					if (dialog != null && (dialog.isShowing() && !activity.isFinishing())) {
						dialog.dismiss();
					}
					break;
				}
				default: super.handleMessage(msg);
			}
		}
	}
}
