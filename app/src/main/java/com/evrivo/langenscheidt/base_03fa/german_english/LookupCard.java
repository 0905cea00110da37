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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.langenscheidt.base_03fa.german_english.flash.FlashCardUtils;
import com.evrivo.ui.ThemeListActivity;
import com.evrivo.sound.SoundData;
import java.io.File;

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
  private int directionIndex(Language language)
  {
    return Utils.resolveLanguageId(this, language.getPackedCode());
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
        this.keyboard.setupSearchField(this.searchField, newDictionary.getLanguageCode());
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
        String message = getString(R.string.direction_switched) + " " + this.dictionary.getInfoTextOrDefault(n);
        Utils.showToastWithIcon(this, message, R.drawable.ic_switch_direction);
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

    new Thread(new Player(this, wordHolder.word.getText().toString(), dict, wordIndex, callback)).start();
  }

  @Override
  protected void onCreate(android.os.Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.lookup_card);
    // Starts as cancelled so leaving without a choice returns no word.
    setResult(RESULT_CANCELED);
    this.language = Language.fromIsoCode(getResources().getConfiguration().locale.getLanguage());
    this.titleView = ((TextView)findViewById(android.R.id.title));
    Intent intent = getIntent();

    if (intent != null) {
      // multi selects the multiple-choice layout and confirm button instead of single item clicks.
      this.multiMode = intent.getBooleanExtra("multi", false);
    }

    this.multiButton = ((Button)findViewById(R.id.lookup_multi_button));
    findViewById(R.id.lookup_multi_panel).setVisibility(this.multiMode ? View.VISIBLE : View.GONE);

    EvriVoApplication app = (EvriVoApplication)getApplication();
    Launcher launcher = app.getLicensedLauncher(this);
    // Without a licensed launcher state the activity cannot run, so it opens Start and finishes.
    if ((launcher != null) && (launcher.getState() != null)) {
      this.sessionBundle = launcher.getState();
      this.searchField = ((EditText)findViewById(R.id.lookup_input));
      this.keyboard = getKeyboardManager();
      setDictionary(this.sessionBundle.getDefaultDictionary());
      attachScrollListener(this.searchField);
      int layout = this.multiMode ? R.layout.lookup_item_multi : R.layout.lookup_item_single;

      this.wordAdapter = new LookupCardAdapter(this, this, layout);
      setListAdapter(this.wordAdapter);
      if (this.multiMode) {
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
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
    menu.add(0, 1, 0, R.string.lookup_switch_direction).setShortcut('0', 'd').setIcon(R.drawable.ic_switch_direction);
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
      getListView().setSelection(this.dictionary.find(text));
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
    setResult(RESULT_OK, intent);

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

  /**
   * Loads one word's audio on a background thread and hands it to the activity for playback. run
   * locks the dictionary, reads the sound file and sample rate, stores the bytes in audio and posts a
   * PlaySoundRunnable.
   */
  static class Player
    implements Runnable
  {
    final LookupCard card;
    private String word;
    private Dictionary dict;
    private int wordIndex;
    byte[] audio;
    private Runnable callback;

    public Player(LookupCard card, String word, Dictionary dictionary, int wordIndex, Runnable callback)
    {
      this.card = card;
      this.dict = dictionary;
      this.wordIndex = wordIndex;
      this.callback = callback;
      this.word = word;
    }

    @Override
    public void run()
    {
      synchronized (this.dict) {
        int sampleRate;
        try {
          File sound = this.dict.getSoundFile(this.wordIndex, this.word);
          SoundData sd = this.dict.getSoundData(this.wordIndex);
          // Used unless the dictionary supplies sound data with its own rate.
          sampleRate = 22050;
          if (sd != null)
            sampleRate = sd.freq;
          this.audio = this.dict.readAudioData(this.wordIndex, sound);
        }
        catch (Exception e) {
          // A failure returns without posting playback, but the finally block still queues the
          // callback on the UI thread.
          return;
        }
        finally {
          if (this.callback != null)
            this.card.runOnUiThread(this.callback);
        }

        // hands the decoded audio over to the activity's handler for playback
        this.card.handler.post(new PlayRunnable(this, sampleRate));
      }
    }
  }
}
