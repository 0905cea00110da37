/*
 * Shows a searchable word list from the session's dictionary and returns the chosen word to the
 * caller. onCreate takes the dictionary from the licensed launcher's state and wires the search
 * field, keyboard and adapter. The options menu and lookupIfPrefix switch to the reverse
 * dictionary through lookupWord, and setDictionary keeps keyboard and list in step. A tapped word
 * ends the activity with four extras, and playSound runs a Player on a background thread.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Intent;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.langenscheidt.base_03fa.german_english.flash.FlashCardUtils;
import com.evrivo.ui.ThemeListActivity;

public class LookupCard extends ThemeListActivity
  implements AdapterView.OnItemClickListener, IPlaySound
{
  Dictionary dictionary;
  private Adp wordAdapter;
  EditText searchField;
  Handler handler = new Handler();
  private Bundle sessionBundle;
  private Language language;
  private TextView titleView;
  KeyboardManager keyboard;
  private boolean multiMode = false;
  private Button multiButton;
  String currentQuery;

  /**
   * Maps the interface language to the index used to pick the dictionary's info text.
   */
  private int directionIndex(Language l)
  {
    int index = Utils.resolveLanguageId(this, l.getPackedCode());
    return index;
  }

  /**
   * Re-attaches the current adapter and notifies it so the list redraws with the current
   * dictionary's words.
   */
  private synchronized void refreshList() {
    Adp adapter = (Adp)getListAdapter();
    getListView().setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }

  /**
   * Acts only when the reference changes: the keyboard is set up for the new dictionary's language
   * and the adapter is notified. wordAdapter is still null on the first call from onCreate, hence
   * the checks.
   */
  private void setDictionary(Dictionary newDictionary) {
    boolean changed = this.dictionary != newDictionary;
    this.dictionary = newDictionary;

    if (changed) {
      if ((this.searchField != null) && (this.keyboard != null)) {
        this.keyboard.setupSearchField(this.searchField, newDictionary.getLanguageCode2());
      }

      if (this.wordAdapter != null)
        this.wordAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Does nothing without a paired dictionary; otherwise switches to the reverse direction,
   * retitles, optionally announces the switch with a toast, puts word into the search field with
   * the cursor at its end and refreshes the list.
   */
  private void lookupWord(boolean newBase, boolean forceKeyboard, String word)
  {
    if (this.dictionary.hasPairDictionary()) {
      if (forceKeyboard) {
        this.keyboard.hideKeyboard(this.searchField);
      }
      Direction direction = this.dictionary.getDirection().reverse();
      setDictionary(this.sessionBundle.getDictionary(direction));
      int n = directionIndex(this.language);
      updateTitle(this.dictionary.getInfoText(n));

      if (newBase) {
        String message = getString(2131165210) + " " + this.dictionary.getInfoTextOrDefault(n);
        Utils.showToastWithIcon(this, message, 2130837505);
      }

      this.searchField.setText(word);
      this.searchField.setSelection(this.searchField.getText().length());
      refreshList();
    }
  }

  private void updateTitle(String info)
  {
    String title = ClientState.breakLongText(this, info, this.titleView, this.dictionary.getInfo(), this.language.getPackedCode());

    this.titleView.setText(title);
  }
  @Override
public final void playSound(ViewHolderList wordHolder, int direction) {
    int wordIndex = wordHolder.wordId;
    Dictionary dict;
    if (direction == -1)
      dict = this.sessionBundle.getDefaultDictionary();
    else {
      dict = this.sessionBundle.getDictionary(direction);
    }
    boolean needsReading = !dict.hasSound(wordIndex);
    if (needsReading) {
      setProgressBarVisibility(true);
      wordHolder.showProgress();
    }
    ProgressRunnable callback = new ProgressRunnable(this, needsReading, wordHolder);

    new Thread(new LookupCard$Player(this, wordHolder.word.getText().toString(), dict, wordIndex, callback)).start();
  }

  @Override
  protected void onCreate(android.os.Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    setContentView(2130903043);
    // Starts as cancelled so leaving without a choice returns no word.
    setResult(0);
    this.language = Language.fromIsoCode(getResources().getConfiguration().locale.getLanguage());
    this.titleView = ((TextView)findViewById(16908310));
    Intent intent = getIntent();

    if (intent != null) {
      // multi selects the multiple-choice layout and confirm button instead of single item clicks.
      this.multiMode = intent.getBooleanExtra("multi", false);
    }

    this.multiButton = ((Button)findViewById(2131427339));
    findViewById(2131427338).setVisibility(this.multiMode ? 0 : 8);

    EvriVoApplication app = (EvriVoApplication)getApplication();
    Launcher launcher = app.getLicensedLauncher(this);
    // Without a licensed launcher state the activity cannot run, so it opens Start and finishes.
    if ((launcher != null) && (launcher.getState() != null)) {
      this.sessionBundle = launcher.getState();
      this.searchField = ((EditText)findViewById(2131427337));
      this.keyboard = getKeyboardManager();
      setDictionary(this.sessionBundle.getDefaultDictionary());
      attachScrollListener(this.searchField);
      int layout = this.multiMode ? 2130903055 : 2130903056;

      this.wordAdapter = new LookupCardAdapter(this, this, layout);
      setListAdapter(this.wordAdapter);
      if (this.multiMode) {
        getListView().setChoiceMode(2);
        getListView().setItemsCanFocus(true);
        this.multiButton.setOnClickListener(new FlashCardSaveListener(this));
      } else {
        getListView().setOnItemClickListener(this);
      }
      this.searchField.addTextChangedListener(new SearchTextWatcher(this));

      updateTitle(this.dictionary.getInfoText(directionIndex(this.language)));
      this.searchField.requestFocus();

      // Runs DelayedFocusRunnable 300 ms later on this thread's queue.
      new Handler().postDelayed(new DelayedFocusRunnable(this), 300L);
    } else {
      startActivity(new Intent(this, Start.class));
      finish();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    menu.add(0, 1, 0, 2131165211).setShortcut('0', 'd').setIcon(2130837505);
    return true;
  }

  /**
   * Redraws the list when matchesFilter returns true, then scrolls to the index find returns; on a
   * lookup exception the trace is printed and the selection stays.
   */
  protected final void selectWord(String text)
  {
    boolean wasSelected = this.dictionary.matchesFilter(text);
    if (wasSelected) {
      this.wordAdapter.notifyDataSetChanged();
    }
    try {
      int ind = this.dictionary.find(text);
      getListView().setSelection(ind);
    } catch (sldExceptionResource e) {
      e.printStackTrace();
    } catch (sldExceptionInternal e) {
      e.printStackTrace();
    }
  }

  /**
   * Ends with RESULT_OK and four extras: the word, a sound URI built from the morpho id, a
   * dictionary URI, and a sound URI built from the lookup id.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    WordItem item = (WordItem)this.wordAdapter.getItem(position);

    Intent intent = FlashCardUtils.putCardExtras(new Intent(), item);
    setResult(-1, intent);

    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId()) {
    case 1:
      // Menu item 1 switches direction with an empty search and a toast.
      lookupWord(true, true, "");
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Group 0 holds the direction item, so it is shown only when a paired dictionary exists.
    menu.setGroupVisible(0, this.dictionary.hasPairDictionary());
    return super.onPrepareOptionsMenu(menu);
  }

  /** The search field's text changed: select the word, switching direction if it belongs to the other one. */
  final void lookup(String text)
  {
    selectWord(text);
    lookupIfPrefix(text);
  }

  final void setQuery(String query)
  {
    this.currentQuery = query;
  }

  /**
   * Switches direction, keeping word, when testLanguage scores it lower for index 0 than for index
   * 1; equal scores keep the current dictionary.
   */
  public final void lookupIfPrefix(String word)
  {
    if (this.dictionary.testLanguage(word, 0) < this.dictionary.testLanguage(word, 1)) {
      lookupWord(false, false, word);
    }
  }
}
