/*
 * On click, logs which view currently holds focus in the activity, then toggles the player between
 * playing and paused.
 */
package com.obmelio.jp.musicplayer.player;

import android.util.Log;
import android.view.View;

class PlayToggleClickListener implements View.OnClickListener {
	final PlayControlFragment fragment;

	PlayToggleClickListener(PlayControlFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Log.d("PlayControlFragment", "focusView = " + fragment.getActivity().getCurrentFocus());
		fragment.getPlayer().playToggle();
	}
}
