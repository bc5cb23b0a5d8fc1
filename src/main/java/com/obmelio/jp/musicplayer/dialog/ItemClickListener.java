/*
 * Turns a tap on a route row into a route selection for the adapter's route types, then dismisses
 * the dialog.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.media.MediaRouter;
import android.view.View;
import android.widget.AdapterView;

/**
 * A route row tapped: that route becomes the selected one and the dialog closes. The search row
 * has its own click listener.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	final MediaRouteDialogFragment dialog;
	
	ItemClickListener(final MediaRouteDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final MediaRouteAdapter adapter = dialog.adapter;
		// No adapter yet, or a position past the adapter's routes, does nothing and leaves the
		// dialog open.
		if ( adapter != null && position < adapter.getCount() ) {
			final MediaRouter.RouteInfo route = adapter.getItem( position );
			adapter.router.selectRoute( MediaRouteAdapter.ROUTE_TYPES, route );
			dialog.dismiss();
		}
	}
}
