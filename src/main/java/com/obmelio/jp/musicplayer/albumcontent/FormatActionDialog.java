/*
 * Routes a tap on a format's song to FormatDetailFragment.handleAction, or asks first when the
 * shared player reports that its queue is being edited. In that case a replace-queue dialog is
 * shown, and its listener carries the tapped position.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.dialog.ReplaceQueueDialogFactory;

/**
 * A tap on a song of a format plays the list from it. A queue edited since it was set is replaced
 * only when the dialog that asks says so.
 */
class FormatActionDialog implements AdapterView.OnItemClickListener {
	final FormatDetailFragment actionHandler;

	FormatActionDialog(FormatDetailFragment actionHandler) {
		this.actionHandler = actionHandler;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (MusicPlayer.getSharedPlayer().isCurrentQueueEditing()) {
			ReplaceQueueDialogFactory.createReplaceQueueDialog(actionHandler.getActivity(), createDialogListener(position)).show();
		} else {
			actionHandler.handleAction(position);
		}
	}

	/**
	 * The position is captured here because the dialog answers later, after onItemClick has
	 * already returned.
	 */
	DialogInterface.OnClickListener createDialogListener(int position) {
		return new FormatDialogPositionClickListener(this, position);
	}
}
