/*
 * Footer click listener that logs, puts the dialog into its searching state, and starts a
 * SearchDevicesTask with argument false.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.util.Log;
import android.view.View;

class SearchDevicesClickListener implements View.OnClickListener {
	final MediaRouteDialogFragment dialog;
	
	SearchDevicesClickListener(final MediaRouteDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override public void onClick(final View v) {
		Log.d(MediaRouteDialogFragment.TAG, "Search devices");
		// This runs before the task starts, so the item is already disabled while the search runs.
		dialog.setSearchingState(false);
		new SearchDevicesTask(dialog).execute(false);
	}
}
