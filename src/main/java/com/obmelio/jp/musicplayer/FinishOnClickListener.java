/*
 * Dialog button listener that finishes the activity hosting its FinishDialogFragment, whichever
 * button was pressed.
 */
package com.obmelio.jp.musicplayer;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener
{
    final FinishDialogFragment owner;

    FinishOnClickListener(final FinishDialogFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        owner.getActivity().finish();
    }
}
