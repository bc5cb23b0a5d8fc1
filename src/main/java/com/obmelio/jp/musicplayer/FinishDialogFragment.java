/*
 * Builds a single-button alert from a string resource id kept in the fragment's arguments, so the
 * message is still there when the system recreates the fragment. onCreateDialog expects the
 * arguments that newInstance sets, so instances should come from newInstance.
 */
package com.obmelio.jp.musicplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A message whose only button closes the screen that shows it.
 */
public class FinishDialogFragment extends DialogFragment
{
    private static final String ARG_MESSAGE = "message";

    static FinishDialogFragment newInstance(final int messageResId)
    {
        final FinishDialogFragment fragment = new FinishDialogFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageResId);
        fragment.setArguments(args);
        // Back and touches outside the dialog don't dismiss it, so the OK button is the only way
        // out.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, new FinishOnClickListener(this))
                .create();
    }
}
