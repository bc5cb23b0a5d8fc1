/*
 * Dialog click handler that, whichever button was pressed, asks the outer listener's owner to play
 * from the position given at construction.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

/**
 * コンテキストメニュークリック処理
 * 
 */
class ItemMenuClickListener implements DialogInterface.OnClickListener {

	final ItemClickListener outer;
	final int position;

	ItemMenuClickListener(ItemClickListener outer, int position) {
		this.outer = outer;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.owner.playFromPosition(position);
	}
}
