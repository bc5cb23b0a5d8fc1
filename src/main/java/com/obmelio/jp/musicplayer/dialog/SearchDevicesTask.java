/*
 * Background task that waits 1.5 s and asks the shared MusicPlayer to search for devices. Back on
 * the main thread, it reloads the dialog's adapter and re-enables the search item.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.os.AsyncTask;

import com.obmelio.MusicPlayer;

final class SearchDevicesTask extends AsyncTask<Boolean, Void, Boolean> {
	final MediaRouteDialogFragment dialog;
	SearchDevicesTask(final MediaRouteDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override protected Boolean doInBackground(final Boolean... args) {
		// Defaults to true when the task is run with no arguments; SearchDevicesClickListener
		// passes false.
		boolean result = true;
		if ( args.length > 0 )
			result = args[0];
		
		try {
			// If the sleep is interrupted, the exception is printed and the search still runs.
			Thread.sleep( 1500 );
		}
		catch ( InterruptedException e ) {
			e.printStackTrace();
		}
		
		return MusicPlayer.getSharedPlayer().searchDevices( result );
	}
	
	@Override protected void onPostExecute(final Boolean result) {
		if ( !isCancelled() ) {
			MediaRouteAdapter adapter = dialog.adapter;
			if ( adapter != null ) {
				adapter.reloadDevices();
				adapter.notifyDataSetChanged();
			}
		}
		// This call sits outside the isCancelled check, so the item is re-enabled even when the
		// adapter is null.
		dialog.setSearchingState( true );
	}
}
