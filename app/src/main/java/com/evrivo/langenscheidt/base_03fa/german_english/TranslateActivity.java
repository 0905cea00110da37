package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * The article screen. The intent's "type" says what to show:
 * 100 a word by text ("word", "dictId", "wordId"), 101 a word item ("item"),
 * 102 an info article ("dictId", "wordId" = info index). "fuzzy" marks a start from the fuzzy search.
 * The launcher translates on its worker thread and hands the page back through showTranslation.
 * Results: 1 = a key was typed (ClientState's last word holds it), 2 = the launcher closed it with a word.
 */
public class TranslateActivity extends Activity {
	WebView webView;
	boolean viewShown;
	private WindowTranslate window;
	private Launcher launcher;
	private final Handler handler = new Handler();
	private MenuItem backItem, forwardItem;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translate);
		webView = (WebView) findViewById(R.id.translate_web_view);

		Intent intent = getIntent();
		window = new WindowTranslate(this, webView, intent.getBooleanExtra("fuzzy", false));
		window.setListener(new TranslateListener(this));
		launcher = window.launcher;
		launcher.setTranslateActivity(this);
		window.getHandler().sendEmptyMessage(0);

		switch (intent.getIntExtra("type", 101)) {
		case 100:
			launcher.sendWordMessage(intent.getStringExtra("word"), intent.getIntExtra("dictId", -1), intent.getIntExtra("wordId", -1));
			break;
		case 102:
			launcher.sendPosition(intent.getIntExtra("dictId", -1), intent.getIntExtra("wordId", -1));
			break;
		default:
			launcher.sendItem((WordItem) intent.getSerializableExtra("item"));
			break;
		}
	}

	/** Called on the translating thread: the page is shown on the UI thread. */
	public final void showTranslation(final String html) {
		if (html == null)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing())
					window.showHtml(html);
			}
		});
	}

	/** Called on the translating thread when the article is done: the progress dialog goes. */
	public final void onTranslationDone() {
		window.getHandler().removeMessages(0);
		window.getHandler().removeMessages(13);
		window.getHandler().sendEmptyMessage(14);
	}

	/** Called on the translating thread as it starts: the progress dialog shows after the delay the expected time gives. */
	public final void setUpdateDelay(long delay) {
		window.getHandler().removeMessages(13);
		window.getHandler().sendEmptyMessageDelayed(13, delay);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		backItem = menu.add(Menu.NONE, 1, Menu.NONE, R.string.translate_back);
		forwardItem = menu.add(Menu.NONE, 2, Menu.NONE, R.string.translate_forward);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		window.updateNavButtons(backItem, forwardItem);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			window.next();
			return true;
		case 2:
			window.previous();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		if (launcher.getTranslateActivity() == this)
			launcher.setTranslateActivity(null);
		handler.removeCallbacksAndMessages(null);
		window.getHandler().removeCallbacksAndMessages(null);
		super.onDestroy();
		handler.post(new DestroyRunnable(this));
	}
}
