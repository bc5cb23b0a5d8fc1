/*
 * Holds the callback that a list menu dialog notifies on a choice.
 */
package com.obmelio.jp.musicplayer.dialog;

/**
 * A menu shown as a list dialog: its callback hears that an entry was chosen.
 */
class ListMenuHost {
	interface Callback {
		void onSelected();
	}

	Callback callback;
}
