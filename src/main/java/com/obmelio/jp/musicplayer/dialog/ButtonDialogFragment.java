/*
 * A dialog fragment built in two steps: newInstance keeps the title and message, and the setters
 * keep each button's title and listener. onCreateDialog then reads all of them into a custom
 * vertical-button view. Each button's click listener is built with this fragment, which holds the
 * three listeners.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmelio.jp.musicplayer.R;

/**
 * A dialog whose buttons stand one above another: positive, neutral, negative. A button shows only
 * when it has a title; a press goes to its listener and closes the dialog.
 */
public class ButtonDialogFragment extends DialogFragment {
	/**
	 * Package-visible for the button click listeners, which are built with this fragment.
	 */
	DialogInterface.OnClickListener positiveListener = null;
	DialogInterface.OnClickListener negativeListener = null;
	DialogInterface.OnClickListener neutralListener = null;
	private String title;
	private String message;
	private String positiveTitle;
	private String negativeTitle;
	private String neutralTitle;

	public static ButtonDialogFragment newInstance(String title, String message) {
		ButtonDialogFragment dialog = new ButtonDialogFragment();
		dialog.title = title;
		dialog.message = message;
		return dialog;
	}

	/**
	 * Calling a setter again replaces the earlier title and listener.
	 */
	public void setPositiveButton(String buttonTitle, DialogInterface.OnClickListener listener) {
		positiveTitle = buttonTitle;
		positiveListener = listener;
	}

	public void setNegativeButton(String buttonTitle, DialogInterface.OnClickListener listener) {
		negativeTitle = buttonTitle;
		negativeListener = listener;
	}

	public void setNeutralButton(String buttonTitle, DialogInterface.OnClickListener listener) {
		neutralTitle = buttonTitle;
		neutralListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.alert_dialog_vertical_button, null);
		TextView messageView = (TextView) view.findViewById(R.id.AlertDialog_TextView_Message);
		messageView.setText(message);
		// A null or empty message removes the message view, leaving only the title and the
		// buttons.
		messageView.setVisibility((message == null || message.isEmpty()) ? View.GONE : View.VISIBLE);
		bindButton(view, R.id.AlertDialog_Button_Positive, positiveTitle, new ButtonDialogPositiveListener(this));
		bindButton(view, R.id.AlertDialog_Button_Neutral, neutralTitle, new ButtonDialogNeutralListener(this));
		bindButton(view, R.id.AlertDialog_Button_Negative, negativeTitle, new ButtonDialogNegativeListener(this));
		// The setters must run before the dialog is created, as the titles and listeners are read
		// only here.
		return new AlertDialog.Builder(getActivity()).setTitle(title).setView(view).create();
	}

	private void bindButton(View view, int id, String buttonTitle, View.OnClickListener listener) {
		Button button = (Button) view.findViewById(id);
		button.setText(buttonTitle);
		button.setOnClickListener(listener);
		// Only a null title hides a button; an empty title shows an empty button.
		button.setVisibility(buttonTitle == null ? View.GONE : View.VISIBLE);
	}
}
