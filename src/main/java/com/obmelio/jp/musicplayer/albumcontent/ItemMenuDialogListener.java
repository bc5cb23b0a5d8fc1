/*
 * Turns the three buttons of the item-menu dialog into menu action types and passes each to the
 * fragment's onItemAction.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

import com.obmelio.jp.musicplayer.listbase.MenuType;

/**
 * The buttons of the item menu shown as a dialog: positive plays next, neutral plays now, negative
 * adds to the end of the queue; the choice goes to the list that opened the menu.
 */
final class ItemMenuDialogListener implements DialogInterface.OnClickListener {
	final BaseListFragment fragment;

	ItemMenuDialogListener(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			fragment.onItemAction(MenuType.TYPE_PLAY_NEXT);
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			fragment.onItemAction(MenuType.TYPE_REPLACE);
		} else {
			fragment.onItemAction(MenuType.TYPE_ADD_LAST);
		}
	}
}
