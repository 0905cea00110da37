/*
 * Runs a multi-screen activity where the user picks a storage for dictionary data files and the
 * optional parts to fetch, then hands the download to a StreamingBase. onCreate reads ids, names
 * and sizes of three parts from string resources into six-slot arrays and builds the summary
 * texts. The storage choice either shows a message panel or calls startStreaming, which measures
 * each storage, fills the mode panel and recomputes sizes. screenState records the visible panel
 * so the back key can step back one screen, and the static instance, streamer and progressHandler
 * are shared with the listener classes.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrivo.ui.ThemeActivity;

import java.io.File;
import java.util.ArrayList;

public class LoadBase extends ThemeActivity
{
  Button nextButton;
  RadioGroup storageGroup;
  RadioGroup modeGroup;
  private CheckBox soundCheck;
  private CheckBox mainCheck;
  private CheckBox morphoCheck;
  boolean loading;
  TextView statusText;
  private ConnectivityManager connectivity;
  private NetworkInfo networkInfo;
  private AlertDialog dialog;
  private LayoutInflater inflater;
  private View dialogView;
  private TextView dialogText;
  private TextView titleText;
  private WidgetTitle titleWidget;
  private TextView sizeText;
  LinearLayout startPanel;
  LinearLayout modePanel;
  LinearLayout progressPanel;
  LinearLayout loadingPanel;
  private Button backButton;
  Button startButton;
  private Button cancelButton;
  private RadioButton storage1Radio;
  private RadioButton storage2Radio;
  ProgressBar progressBar;
  TextView progressText;
  /**
   * Static, so one handler serves every LoadBase instance.
   */
  static Handler progressHandler = new LoadBaseHandler();

  boolean soundSelected = false;
  boolean morphoSelected = false;
  /**
   * Storage target for the download, 1 or 2; set by onModeSelected and the storage branch of
   * onStorageSelected, and saved by finishWithResult.
   */
  int mode;
  String errorMessage;
  String baseMessage;

  private String headerText;
  private String mainSummary;
  private String soundSummary;
  private String morphoSummary;

  /**
   * Each ids array holds two file ids for one part; an empty id means that slot has no file and is
   * left out of the summaries.
   */
  String[] mainIds = new String[2];
  private String[] soundIds = new String[2];
  private String[] morphoIds = new String[2];
  /**
   * allIds and allNames join the three parts in a fixed order: slots 0–1 main, 2–3 sound, 4–5
   * morpho, the same indexes beginDownload adds to selectedItems.
   */
  String[] allIds = new String[6];

  /**
   * Filled by StreamingBase.getStorageSpace in showModePanel; element 0 is compared with the bytes
   * still to fetch, and elements 0 and 1 appear in the radio labels.
   */
  private long[] storage1Space;
  private long[] storage2Space;

  /**
   * Set in onCreate so the static helpers and listeners can reach the current activity.
   */
  static LoadBase instance;

  /**
   * Parsed from string resources in onCreate and passed with the ids to getDownloadedSize.
   */
  private int[] mainSizeKeys = new int[2];
  private int[] soundSizeKeys = new int[2];
  private int[] morphoSizeKeys = new int[2];

  int selectedMode;
  static StreamingBase streamer;
  private Button deleteButton;
  Button downloadButton;

  ArrayList selectedItems = new ArrayList();

  String[] allNames = new String[6];

  /**
   * Visible screen for onKeyDown: 1 start panel, 2 loading message, 3 storage status, 5 mode
   * panel, 6 progress panel.
   */
  int screenState = 1;

  private String sizeMessage;
  private String dictName;

  /**
   * Index 0 is added into totalSize; indexes 1 and 2 are read for storage mode 1 and 2.
   * startStreaming replaces these arrays with getDownloadedSize results.
   */
  private long[] mainSizesBase = new long[3];
  long[] soundSizesBase = new long[3];
  long[] morphoSizesBase = new long[3];

  /**
   * totalSize sums index 0 of the offered parts; selectedSize is recomputed by updateSizeText and
   * also overwritten inside updateOptions.
   */
  long totalSize = 0L;
  long selectedSize = 0L;

  /**
   * Inflates a fresh copy of the dialog layout each call, so dialogView, dialogText and dialog
   * always refer to the newest dialog.
   */
  private Dialog buildDialog(String text)
  {
    this.dialogView = this.inflater.inflate(R.layout.load_dialog, null);
    this.dialogText = ((TextView)this.dialogView.findViewById(R.id.load_dialog_text));
    this.dialogText.setText(text);
    this.dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.load_message_title).setView(this.dialogView).setPositiveButton(R.string.dialog_ok, new CloseMessageListener(this)).create();
    return this.dialog;
  }

  /**
   * Switches to Mb or Kb only when at least one whole unit fits, truncating to one decimal:
   * 1,600,000 bytes is 1.52 Mb, shown as 1.5 Mb; 1,500 bytes is 1.46 Kb, shown as 1.4 Kb; 900
   * bytes stays "900.0 b" because size is a double.
   */
  public static String formatSize(double size)
  {
    double inMegs = size / 1024.0D / 1024.0D;
    String sizeString;
    if (Math.floor(inMegs) > 0.0D)
      sizeString = Double.toString(Math.floor(inMegs * 10.0D) / 10.0D) + " Mb";
    else {
      if (Math.floor(size / 1024.0D) > 0.0D) {
        double inKbs = size / 1024.0D;
        sizeString = Double.toString(Math.floor(inKbs * 10.0D) / 10.0D) + " Kb";
      } else {
        sizeString = size + " b";
      }
    }return sizeString;
  }

  /**
   * Enables each storage radio only when the space reported for that storage covers totalSize
   * minus the bytes recorded for that mode; with message true, a toast appears when a checked
   * radio has to be cleared. Example: totalSize 50 MB with 20 MB recorded for storage 1 needs 30
   * MB, so storage1Radio stays enabled only if storage1Space[0] is at least 30 MB and hasStorage returns
   * true.
   */
  private void updateOptions(boolean message)
  {
    // Reset first; it is disabled again below only when neither storage has room.
    this.downloadButton.setEnabled(true);

    for (int j = 1; j < 3; j++) {
      // Sum of the three parts' entries for storage j; after the loop selectedSize holds the
      // storage 2 figure until updateSizeText runs.
      this.selectedSize = (this.mainSizesBase[j] + this.soundSizesBase[j] + this.morphoSizesBase[j]);
      if (j == 1) {
        // Storage 1 also needs hasStorage, which can create the data folder as a side effect.
        if ((this.storage1Space[0] >= this.totalSize - this.selectedSize) && (hasStorage())) {
          this.storage1Radio.setEnabled(true);
        } else {
          if ((this.storage1Radio.isChecked()) && (message)) {
            Utils.showToastMessage(this, getString(R.string.load_not_enough_space));
          }

          this.storage1Radio.setChecked(false);
          this.storage1Radio.setEnabled(false);
        }
      }

      if (j == 2) {
        if (this.storage2Space[0] < this.totalSize - this.selectedSize) {
          if ((this.storage2Radio.isChecked()) && (message)) {
            Utils.showToastMessage(this, getString(R.string.load_not_enough_space));
          }

          this.storage2Radio.setChecked(false);
          this.storage2Radio.setEnabled(false);

          // With storage 2 ruled out, the download can go ahead only through storage1Radio.
          if (!this.storage1Radio.isEnabled())
            this.downloadButton.setEnabled(false);
          else
            this.storage1Radio.setChecked(true);
        }
        else
        {
          this.storage2Radio.setEnabled(true);

          if (this.storage1Radio.isEnabled()) {
            // Checks storage2Radio and then storage1Radio; each call fires the listeners attached in
            // onCreate, and storage1Radio is the one checked last.
            if (!this.storage2Radio.isChecked()) {
              this.storage2Radio.setChecked(true);
              this.storage1Radio.setChecked(true);
            }
          }
          else
            this.storage2Radio.setChecked(true);
        }
      }
    }
  }

  /**
   * Adds the mode's entry of each size array for the parts being fetched: main unless isWordBase,
   * sound if soundSelected, morpho if morphoSelected. When the sum equals totalSize nothing remains,
   * so download is disabled; e.g. totalSize 40 MB with 40 MB counted turns the button off.
   */
  final void updateSizeText(int mode)
  {
    this.selectedMode = mode;
    this.selectedSize = 0L;

    if (!ClientState.isWordBase()) {
      this.selectedSize = this.mainSizesBase[this.selectedMode];
    }
    if (this.soundSelected) {
      this.selectedSize += this.soundSizesBase[mode];
    }
    if (this.morphoSelected) {
      this.selectedSize += this.morphoSizesBase[mode];
    }

    if (this.totalSize == this.selectedSize) {
      this.downloadButton.setEnabled(false);
    }

    // The format resource receives the total and the selected size, both passed through
    // formatSize.
    this.sizeText.setText("\n" + getString(R.string.load_sizes, new Object[] { formatSize(this.totalSize), formatSize(this.selectedSize) }) + getString(R.string.load_sizes_suffix));
  }

  /**
   * True only when external storage is mounted and the storage 1 data folder exists or mkdirs
   * creates it; shared or any other state gives false.
   */
  final boolean hasStorage()
  {
    boolean status = false;
    String externalStorageState = Environment.getExternalStorageState();

    if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
      status = true;
      File appFolder = new File(StartThread.getDataPath(getApplicationContext(), 1));

      if (!appFolder.exists()) {
        status = appFolder.mkdirs();
      }
    }
    else if (externalStorageState.equals(Environment.MEDIA_SHARED)) {
      status = false;
    }
    return status;
  }

  final void showStartPanel() {
    this.loadingPanel.setVisibility(View.GONE);
    this.startPanel.setVisibility(View.VISIBLE);
  }

  /**
   * Radios are re-enabled before measuring so updateOptions starts from a known state; every call
   * replaces the static streamer with a new StreamingBase.
   */
  final void startStreaming()
  {
    this.storage1Radio.setEnabled(true);
    this.storage2Radio.setEnabled(true);
    streamer = new StreamingBase(this, this.progressText, this.progressBar, this.nextButton);

    // Only parts not yet flagged in ClientState are measured; the others keep their earlier
    // arrays, zeros on first run.
    if (!ClientState.isWordBase()) {
      this.mainSizesBase = streamer.getDownloadedSize(this.mainIds, this.mainSizeKeys);
    }
    if (!ClientState.isShowHints()) {
      this.soundSizesBase = streamer.getDownloadedSize(this.soundIds, this.soundSizeKeys);
    }
    if (!ClientState.isShowHistory()) {
      this.morphoSizesBase = streamer.getDownloadedSize(this.morphoIds, this.morphoSizeKeys);
    }
    // Order matters: showModePanel resets selections and totalSize, and updateSizeText must run
    // afterwards to recompute selectedSize from them.
    showModePanel();
    updateSizeText(this.selectedMode);
  }

  /**
   * Rebuilds the mode panel: reads space for both storages, ticks optional parts that are
   * available and not yet installed, adds their index 0 sizes into totalSize, labels check boxes
   * and radios, and defaults to storage1Radio before updateOptions checks it without toasts.
   */
  final void showModePanel() {
    this.storage1Space = StreamingBase.getStorageSpace(1);
    this.storage2Space = StreamingBase.getStorageSpace(2);

    // loading is true only while this setup runs and is cleared at the end.
    this.loading = true;
    this.soundSelected = false;
    this.morphoSelected = false;
    this.totalSize = 0L;

    if ((ClientState.isSoundBase()) && (!ClientState.isShowHints())) {
      this.soundCheck.setChecked(true);
      this.soundSelected = true;

      this.totalSize += this.soundSizesBase[0];

      this.soundCheck.setText(getString(R.string.load_part_sound, new Object[] { " (" + formatSize(this.soundSizesBase[0]) + ")" }));
    }

    if ((ClientState.isMorphBase()) && (!ClientState.isShowHistory())) {
      this.morphoCheck.setChecked(true);
      this.morphoSelected = true;
      this.totalSize += this.morphoSizesBase[0];
      this.morphoCheck.setText(getString(R.string.load_part_morpho, new Object[] { " (" + formatSize(this.morphoSizesBase[0]) + ")" }));
    }

    if (!ClientState.isWordBase())
    {
      this.totalSize += this.mainSizesBase[0];
      this.mainCheck.setText(getString(R.string.load_part_main, new Object[] { " (" + formatSize(this.mainSizesBase[0]) + ")" }));
    }

    this.storage1Radio.setText(getString(R.string.load_storage1_label, new Object[] { formatSize(this.storage1Space[0]), formatSize(this.storage1Space[1]) }));
    this.storage2Radio.setText(getString(R.string.load_storage2_label, new Object[] { formatSize(this.storage2Space[0]), formatSize(this.storage2Space[1]) }));
    this.storage1Radio.setChecked(true);
    updateOptions(false);
    this.startPanel.setVisibility(View.GONE);
    this.modePanel.setVisibility(View.VISIBLE);
    this.screenState = 5;
    this.loading = false;
  }

  // Re-evaluates the storage options and warns when a checked one no longer fits
  static void recheckOptions(LoadBase base) {
    base.updateOptions(true);
  }

  /**
   * Chooses one of two status texts by whether external storage is shared, and sets screenState 3
   * so back returns to the loading message.
   */
  final void showStorageStatus()
  {
    String externalStorageState = Environment.getExternalStorageState();

    if (Environment.MEDIA_SHARED.equals(externalStorageState))
    {
      this.statusText.setText(getString(R.string.load_storage_shared, new Object[] { this.dictName }));
    }
    else {
      this.statusText.setText(getString(R.string.load_storage_status, new Object[] { this.dictName }));
    }

    this.screenState = 3;
  }

  /**
   * The first storage radio starts streaming at once; the second needs hasStorage, otherwise
   * dialog 3 is shown and the screen stays, and when storage is ready it moves to the loading
   * panel with mode 1 and screenState 2.
   */
  static void onStorageSelected(LoadBase base) {
    switch (base.storageGroup.getCheckedRadioButtonId()) {
    case R.id.load_storage_download:
      base.startStreaming();
      break;
    case R.id.load_storage_sdcard:
      if (!base.hasStorage()) {
        base.showDialog(3);
        break;
      }
      base.mode = 1;
      base.startButton.requestFocus();
      base.startPanel.setVisibility(View.GONE);
      base.loadingPanel.setVisibility(View.VISIBLE);
      base.statusText.setText(base.baseMessage);
      base.screenState = 2;
      break;
    default:
      break;
    }
  }

  static void showLoadingPanel(LoadBase base) {
    base.startPanel.setVisibility(View.GONE);
    base.loadingPanel.setVisibility(View.VISIBLE);
  }

  /**
   * True when the main part's files are found in the storage 1 data folder.
   */
  static boolean hasMainFiles(LoadBase base) {
    return StartThread.filesExist(base.mainIds, StartThread.getDataPath(base, 1));
  }

  /**
   * No checked radio (-1) returns without a dialog; an unknown id keeps the previous mode but
   * still shows dialog 0.
   */
  static void onModeSelected(LoadBase base) {
    switch (base.modeGroup.getCheckedRadioButtonId()) {
    case -1:
      return;
    case R.id.load_mode_storage1:
      base.mode = 1;
      break;
    case R.id.load_mode_storage2:
      base.mode = 2;
      break;
    default:
      break;
    }
    base.showDialog(0);
  }

  /**
   * Switches to the progress screen and starts the download for the parts not excluded in
   * selectedItems.
   */
  static void beginDownload(LoadBase base) {
    base.nextButton.requestFocus();
    base.modePanel.setVisibility(View.GONE);
    base.progressPanel.setVisibility(View.VISIBLE);
    base.screenState = 6;

    // indices of the files that are not part of this download
    base.selectedItems.clear();
    if (ClientState.isWordBase()) {
      base.selectedItems.add(Integer.valueOf(0));
      base.selectedItems.add(Integer.valueOf(1));
    }
    if (ClientState.isShowHints() || !base.soundSelected) {
      base.selectedItems.add(Integer.valueOf(2));
      base.selectedItems.add(Integer.valueOf(3));
    }
    if (ClientState.isShowHistory() || !base.morphoSelected) {
      base.selectedItems.add(Integer.valueOf(4));
      base.selectedItems.add(Integer.valueOf(5));
    }

    // Narrowed to int for the text and percentage; e.g. 10 MB selected of 40 MB gives a secondary
    // progress of 25.
    int total = (int) base.totalSize;
    int selected = (int) base.selectedSize;
    base.progressText.setText(base.getString(R.string.load_progress_file) + " " + formatSize((double) total) + " " + base.getString(R.string.load_progress_of) + " "
        + formatSize((double) selected));
    base.progressBar.setSecondaryProgress((int) ((float) selected / total * 100.0F));
    // Uses the streamer created by the latest startStreaming call.
    streamer.download(base.mode, base.totalSize, base.selectedSize, base.allIds, base.allNames, base.selectedItems);
  }

  // The last file is in place: the download can no longer be cancelled
  final void onLoadComplete() {
    this.progressBar.setSecondaryProgress(100);
    this.nextButton.setEnabled(false);
  }

  static void restartStreaming(LoadBase base) {
    base.progressPanel.setVisibility(View.GONE);
    base.startPanel.setVisibility(View.VISIBLE);
    base.startStreaming();
  }

  /**
   * Result code 3 saves the chosen mode for each part that was fetched and marks it installed in
   * ClientState; any other code only sets the result and finishes.
   */
  public final void finishWithResult(int resultCode)
  {
    Intent intent = new Intent();

    if (resultCode == 3) {
      if (this.soundSelected) {
        ClientState.setStorageSound(this.mode);
        ClientState.setShowHints(this.soundSelected);
      }

      if (this.morphoSelected) {
        ClientState.setStorageMorph(this.mode);
        ClientState.setShowHistory(this.morphoSelected);
      }

      if (!ClientState.isWordBase()) {
        ClientState.setStorageBase(this.mode);
        ClientState.setWordBase(true);
      }
    }

    setResult(resultCode, intent);
    finish();
  }

  /**
   * Finds views, reads ids, names and sizes of the three parts from string resources, builds the
   * summary and file list texts, and hides controls for parts that are unavailable or already
   * installed. Integer.parseInt throws if a size resource is not numeric.
   */
  @Override
  protected void onCreate(android.os.Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.load_base);
    // Published before the listeners are created so they and the static helpers can reach this
    // activity.
    instance = this;

    this.dictName = getString(R.string.brand);
    this.titleWidget = new WidgetTitle(instance);
    this.titleWidget.setTitle(this.dictName.equals("Merriam-Webster") ? R.string.load_title_alt : R.string.load_title);

    this.startPanel = ((LinearLayout)findViewById(R.id.load_start_panel));

    this.modePanel = ((LinearLayout)findViewById(R.id.load_mode_panel));
    this.progressPanel = ((LinearLayout)findViewById(R.id.load_progress_panel));
    this.loadingPanel = ((LinearLayout)findViewById(R.id.load_loading_panel));

    this.backButton = ((Button)findViewById(R.id.load_start_next));
    this.startButton = ((Button)findViewById(R.id.load_loading_start));
    this.cancelButton = ((Button)findViewById(R.id.load_loading_cancel));
    this.deleteButton = ((Button)findViewById(R.id.load_mode_back));
    this.downloadButton = ((Button)findViewById(R.id.load_mode_download));
    this.titleText = ((TextView)findViewById(R.id.load_header));
    this.statusText = ((TextView)findViewById(R.id.load_status_text));
    this.sizeText = ((TextView)findViewById(R.id.load_size_text));
    this.storage1Radio = ((RadioButton)findViewById(R.id.load_mode_storage1));
    this.storage2Radio = ((RadioButton)findViewById(R.id.load_mode_storage2));
    this.storage2Radio.setOnCheckedChangeListener(new SecondOptionListener(this));
    this.storage1Radio.setOnCheckedChangeListener(new FirstOptionListener(this));

    // The same size resources are parsed again further down for the summaries.
    this.mainSizeKeys[0] = Integer.parseInt(getString(R.string.main_size1));
    this.mainSizeKeys[1] = Integer.parseInt(getString(R.string.main_size2));

    this.soundSizeKeys[0] = Integer.parseInt(getString(R.string.sound_size1));
    this.soundSizeKeys[1] = Integer.parseInt(getString(R.string.sound_size2));

    this.morphoSizeKeys[0] = Integer.parseInt(getString(R.string.morpho_size1));
    this.morphoSizeKeys[1] = Integer.parseInt(getString(R.string.morpho_size2));

    this.progressBar = ((ProgressBar)findViewById(R.id.load_progress_bar));
    this.progressText = ((TextView)findViewById(R.id.load_progress_text));
    this.nextButton = ((Button)findViewById(R.id.load_progress_button));
    this.storageGroup = ((RadioGroup)findViewById(R.id.load_storage_group));
    this.modeGroup = ((RadioGroup)findViewById(R.id.load_mode_group));
    this.soundCheck = ((CheckBox)findViewById(R.id.load_check_sound));
    this.mainCheck = ((CheckBox)findViewById(R.id.load_check_main));
    this.morphoCheck = ((CheckBox)findViewById(R.id.load_check_morpho));
    this.connectivity = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE));

    // Only the start panel stays visible at launch, matching screenState 1.
    this.modePanel.setVisibility(View.GONE);
    this.progressPanel.setVisibility(View.GONE);
    this.loadingPanel.setVisibility(View.GONE);

    this.allNames[0] = getString(R.string.main_part_name1);
    this.allNames[1] = getString(R.string.main_part_name2);

    this.mainIds[0] = getString(R.string.main_file1);
    this.mainIds[1] = getString(R.string.main_file2);

    String filesName = "";
    this.morphoSummary = "";
    this.soundSummary = "";
    this.mainSummary = "";

    String[] name = { this.allNames[0], this.allNames[1] };
    int[] size = { Integer.parseInt(getString(R.string.main_size1)), Integer.parseInt(getString(R.string.main_size2)) };

    // Summaries list only parts still to be fetched and only slots with a non-empty id, each as
    // name and formatted size; filesName gathers the matching file paths for sizeMessage.
    if (!ClientState.isWordBase()) {
      for (int i = 0; i < 2; i++) {
        if (this.mainIds[i].compareTo("") != 0) {
          this.mainSummary += name[i] + " (" + formatSize(size[i]) + ")\n\n";
          filesName = filesName + "\n/sdcard/" + this.dictName + "/" + this.mainIds[i] + ".prc";
        }
      }

      this.headerText = (getString(R.string.load_header_main) + getString(R.string.load_header_parts));
    } else {
      this.headerText = getString(R.string.load_header_parts);
    }

    this.titleText.setText(this.headerText);
    this.allNames[2] = getString(R.string.sound_part_name1);
    this.allNames[3] = getString(R.string.sound_part_name2);

    this.soundIds[0] = getString(R.string.sound_file1);
    this.soundIds[1] = getString(R.string.sound_file2);
    name = new String[] { this.allNames[2], this.allNames[3] };
    size[0] = Integer.parseInt(getString(R.string.sound_size1));
    size[1] = Integer.parseInt(getString(R.string.sound_size2));

    if ((ClientState.isSoundBase()) && (!ClientState.isShowHints())) {
      for (int i = 0; i < 2; i++) {
        if (this.soundIds[i].compareTo("") != 0) {
          this.soundSummary += name[i] + " (" + formatSize(size[i]) + ")\n\n";
          filesName = filesName + "\n/sdcard/" + this.dictName + "/" + this.soundIds[i] + ".prc";
        }
      }
    }

    this.allNames[4] = getString(R.string.morpho_part_name1);
    this.allNames[5] = getString(R.string.morpho_part_name2);
    this.morphoIds[0] = getString(R.string.morpho_file1);
    this.morphoIds[1] = getString(R.string.morpho_file2);
    name = new String[] { this.allNames[4], this.allNames[5] };
    size[0] = Integer.parseInt(getString(R.string.morpho_size1));
    size[1] = Integer.parseInt(getString(R.string.morpho_size2));

    if ((ClientState.isMorphBase()) && (!ClientState.isShowHistory())) {
      for (int i = 0; i < 2; i++) {
        if (this.morphoIds[i].compareTo("") != 0) {
          this.morphoSummary += name[i] + " (" + formatSize(size[i]) + ")\n\n";
          filesName = filesName + "\n/sdcard/" + this.dictName + "/" + this.morphoIds[i] + ".prc";
        }
      }
    }

    this.baseMessage = getString(R.string.load_base_message);

    if (this.mainSummary.compareTo("") != 0)
      this.baseMessage += getString(R.string.load_part_main, new Object[] { "\n" + this.mainSummary });
    if (this.soundSummary.compareTo("") != 0)
      this.baseMessage += getString(R.string.load_part_sound, new Object[] { "\n" + this.soundSummary });
    if (this.morphoSummary.compareTo("") != 0) {
      this.baseMessage += getString(R.string.load_part_morpho, new Object[] { "\n" + this.morphoSummary });
    }
    // Fixed slot order that the excluded indexes in beginDownload rely on.
    this.allIds[0] = this.mainIds[0];
    this.allIds[1] = this.mainIds[1];
    this.allIds[2] = this.soundIds[0];
    this.allIds[3] = this.soundIds[1];
    this.allIds[4] = this.morphoIds[0];
    this.allIds[5] = this.morphoIds[1];

    this.sizeMessage = getString(R.string.load_files_list, new Object[] { filesName });

    if (ClientState.isWordBase()) {
      this.mainCheck.setVisibility(View.GONE);
    }

    // An optional check box gets a listener only when its part is available and not yet installed;
    // otherwise it is hidden.
    if ((ClientState.isSoundBase()) && (!ClientState.isShowHints()))
      this.soundCheck.setOnCheckedChangeListener(new FirstToggleListener(this));
    else {
      this.soundCheck.setVisibility(View.GONE);
    }

    if ((ClientState.isMorphBase()) && (!ClientState.isShowHistory()))
      this.morphoCheck.setOnCheckedChangeListener(new SecondToggleListener(this));
    else
      this.morphoCheck.setVisibility(View.GONE);
    this.backButton.setOnClickListener(new DefaultClickListener(this));

    this.startButton.setOnClickListener(new StorageClickListener(this));
    this.cancelButton.setOnClickListener(new StateClickListener(this));
    this.deleteButton.setOnClickListener(new ModeBackClickListener(this));
    this.downloadButton.setOnClickListener(new DownloadClickListener(this));
  }

  /**
   * Dialog 0 confirms the download with connection type and sizes, 2 shows errorMessage, 3 reports
   * unusable storage, 4 shows the file list; any other id yields null.
   */
  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog result = null;
    this.inflater = LayoutInflater.from(this);

    switch (id)
    {
    case 0:
      this.dialogView = this.inflater.inflate(R.layout.load_dialog, null);
      this.dialogText = ((TextView)this.dialogView.findViewById(R.id.load_dialog_text));
      this.networkInfo = this.connectivity.getActiveNetworkInfo();

      // With no active network the confirmation is replaced by a single-button message.
      if (this.networkInfo == null) {
        result = buildDialog(getString(R.string.load_no_network));
      } else {
        String text = "";

        // Types 1, 6 and 15 fill one template with different names, types 0 and 2 to 5 share one
        // text, and any other type leaves the text empty before the sizes are appended.
        switch (this.networkInfo.getType()) {
        case 1:
          text = getString(R.string.load_connection_type, new Object[] { getString(R.string.network_wifi) });
          break;
        case 6:
          text = getString(R.string.load_connection_type, new Object[] { getString(R.string.network_wimax) });
          break;
        case 0:
        case 2:
        case 3:
        case 4:
        case 5:
          text = getString(R.string.network_mobile_warning);
          break;
        case 15:
          text = getString(R.string.load_connection_type, new Object[] { getString(R.string.network_ethernet) });
        }

        // Sizes come from the last updateSizeText run.
        this.dialogText.setText(text + getString(R.string.load_sizes, new Object[] { formatSize(this.totalSize), formatSize(this.selectedSize) }));
        this.dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_help).setTitle(R.string.load_confirm_title).setView(this.dialogView).setPositiveButton(R.string.dialog_ok, new ConfirmDownloadListener(this)).setNegativeButton(R.string.dialog_cancel, new CancelDownloadListener(this)).create();

        result = this.dialog;
      }
      break;
    case 2:
      result = buildDialog(this.errorMessage);
      break;
    case 3:
      this.dialogView = this.inflater.inflate(R.layout.load_dialog, null);
      this.dialogText = ((TextView)this.dialogView.findViewById(R.id.load_dialog_text));
      this.dialogText.setText(R.string.load_storage_unusable);
      this.dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.load_message_title).setView(this.dialogView).setPositiveButton(R.string.dialog_ok, new CancelDialogListener(this)).create();
      result = this.dialog;
      break;
    case 4:
      this.dialogView = this.inflater.inflate(R.layout.load_dialog, null);
      this.dialogText = ((TextView)this.dialogView.findViewById(R.id.load_dialog_text));
      this.dialogText.setText(this.sizeMessage);
      this.dialog = new AlertDialog.Builder(this).setTitle(R.string.load_message_title).setView(this.dialogView).setPositiveButton(R.string.dialog_ok, new RetryListener(this)).create();
      result = this.dialog;
    case 1:
    }

    return result;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean ret = true;

    // Back steps one screen back by screenState; on the start screen it finishes with result 2,
    // and during a download it cancels the streamer. Other keys go to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      switch (this.screenState) {
      case 1:
        finishWithResult(2);
        break;
      case 2:
        showStartPanel();
        this.screenState = 1;
        break;
      case 3:
        this.statusText.setText(this.baseMessage);
        this.screenState = 2;
        break;
      case 4:
        showStorageStatus();
        break;
      case 5:
        this.modePanel.setVisibility(View.GONE);
        this.startPanel.setVisibility(View.VISIBLE);
        this.screenState = 1;
        break;
      case 6:
        if (streamer != null) {
          streamer.cancel();
        }
        this.screenState = 1;
        break;
      default:
        break;
      }

    }
    else ret = super.onKeyDown(keyCode, event);

    return ret;
  }

  @Override
  protected void onStop() {
    // Leaving the foreground cancels any running download.
    super.onStop();

    if (streamer != null)
      streamer.cancel();
  }
}
