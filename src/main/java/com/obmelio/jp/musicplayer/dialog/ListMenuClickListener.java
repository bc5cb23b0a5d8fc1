/*
 * Dialog click listener that calls onSelected on the host's callback and passes on neither the
 * dialog nor the index; callback must be non-null by then.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.DialogInterface;

class ListMenuClickListener implements DialogInterface.OnClickListener {
	final ListMenuHost host;
	
	ListMenuClickListener(final ListMenuHost host) {
		this.host = host;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		host.callback.onSelected();
	}
}
