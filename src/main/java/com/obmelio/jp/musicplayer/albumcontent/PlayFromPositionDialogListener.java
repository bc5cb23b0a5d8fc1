/*
 * Dialog button handler that starts playback in the owning fragment at the list position captured
 * when it was created.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

/** 
 * AlertDialog listener that calls <code>playFromPosition</code>.
 */
class PlayFromPositionDialogListener implements DialogInterface.OnClickListener {
	final ArtistAllItemClickListener outer;
	final int position;
	
	PlayFromPositionDialogListener(ArtistAllItemClickListener outer, int position) {
		this.outer = outer;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so any button of the dialog starts playback.
		outer.fragment.playFromPosition(position);
	}
}
