/*
 * Shows a dialog for entering a registration key, plus an error dialog, through one lazily created
 * shared instance. A caller first binds an Activity with setActivity, which also builds the
 * inflater, then calls showInputDialog; showDialog does both in that order. Each button listener
 * receives this instance, and refreshDialog rebuilds the input dialog in place.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Singleton Utils to show Dialog.
 * 
 */
public class DialogUtils {
	private static DialogUtils instance = null;
	private LayoutInflater inflater;
	Activity activity;
	private View errorView;
	private EditText inputField;
	private AlertDialog dialog;
	private View dialogView;

	private DialogUtils() {
	}

	/**
	 * Singleton realization
	 * 
	 * @return the shared DialogUtils instance
	 */
	public static DialogUtils getInstance() {
		// Created on the first call and kept in a static field, so the bound Activity and last
		// dialog stay set between calls.
		if (instance == null) {
			instance = new DialogUtils();
		}
		return instance;
	}

	public static void showDialog(Activity activity) {
		DialogUtils instance = DialogUtils.getInstance();
		instance.setActivity(activity);
		instance.showInputDialog();
	}

	public final void setActivity(Activity activity) {
		// Must run before either show method, because both inflate through this inflater and build
		// their dialogs on this Activity.
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * show Register Dialog.
	 */
	public final void showInputDialog() {

		final WindowManager mWindowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
		final Display disp = mWindowManager.getDefaultDisplay();

		// A display orientation of 1 selects the _vert layout; any other value uses the default
		// layout.
		if (disp.getOrientation() == 1)
			{dialogView = inflater.inflate(R.layout.input_key_dialog_vert, null);}
		else
			{dialogView = inflater.inflate(R.layout.input_key_dialog, null);}

		// Order matters here: the serial fields are bound to the new view first, then the input
		// field gets the serial prefix, and restoreSerialFields runs last.
		WindowRegister.bindSerialFields(dialogView,activity);
		
		inputField = (EditText) dialogView
				.findViewById(R.id.InputKeyEditText);
		inputField.setText(WindowRegister.getSerialPrefix(activity));


		WindowRegister.restoreSerialFields();

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle(
						R.string.input_key_dialog_title).setView(dialogView)
				.setPositiveButton(R.string.input_key_dialog_register,
						new DialogRegisterListener(this)).setNegativeButton(
						R.string.input_key_dialog_cancel,
						new DialogCancelRegisterListener(this)).setNeutralButton(R.string.buy_key, new DialogBuyClickListener(this));

		// Only the input dialog is kept, so isDialogShowing and refreshDialog act on it and never
		// on the error dialog.
		this.dialog = builder.create();
		dialog.show();

	}

	/**
	 * show error. Register Dialog.
	 */
	public final void showErrorDialog() {
		errorView = inflater.inflate(R.layout.input_key_dialog_error, null);

		TextView labelError = (TextView) errorView
				.findViewById(R.id.InputKeyDialogError);
		labelError.setTextColor(Color.RED);

		final AlertDialog.Builder error = new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
						R.string.input_key_dialog_error_title).setView(
						errorView).setPositiveButton(
						R.string.input_key_dialog_register,
						new DialogDismissAndRefreshListener(this))
				.setNegativeButton(R.string.input_key_dialog_cancel,
						new DialogDismissListener(this));

		error.create().show();
	}

	public final Activity getActivity() {
		return activity;
	}

	public final boolean isDialogShowing() {
		return (dialog != null && dialog.isShowing());
	}

	public final void refreshDialog() {
		// dismiss all, prepare registration view, and show again
		WindowRegister.readSerialFields();
		// The fields are read before the dismiss. The dialog that showInputDialog then builds
		// inflates a fresh view and calls restoreSerialFields again.
		if (dialog != null) {
			dialog.dismiss();
		}
		// create the dialog again
		showInputDialog();
	}
}
