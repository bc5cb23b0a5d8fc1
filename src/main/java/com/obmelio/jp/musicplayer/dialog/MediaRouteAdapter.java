/*
 * Reads the system MediaRouter on construction and keeps only routes that support live audio or
 * user routes. Each is bound as a single-choice row whose check follows the router's selected
 * route.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRouter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * The audio routes the dialog offers: the device's own output and the USB route the engine adds
 * for a USB DAC it found. The selected one is checked.
 */
final class MediaRouteAdapter extends ArrayAdapter<MediaRouter.RouteInfo> {
	/**
	 * The types the engine reads the selected route with: live audio and user (the USB route).
	 */
	static final int ROUTE_TYPES = MediaRouter.ROUTE_TYPE_LIVE_AUDIO | MediaRouter.ROUTE_TYPE_USER;
	
	final MediaRouteDialogFragment dialog;
	final MediaRouter router;
	
	MediaRouteAdapter(final MediaRouteDialogFragment dialog, final Activity activity) {
		super( activity, android.R.layout.simple_list_item_single_choice );
		this.dialog = dialog;
		router = (MediaRouter) activity.getSystemService( Context.MEDIA_ROUTER_SERVICE );
		reloadDevices();
	}
	
	final void reloadDevices() {
		// Cleared first, so a reload lists the current routes without duplicates.
		clear();
		for ( int i = 0; i < router.getRouteCount(); i++ ) {
			final MediaRouter.RouteInfo route = router.getRouteAt( i );
			// A route passes if it has either of the two types: a live-audio-only route passes, as
			// does a user-only route.
			if ( (route.getSupportedTypes() & ROUTE_TYPES) != 0 )
				add( route );
		}
	}
	
	@Override public View getView(final int position, final View convertView, final ViewGroup parent) {
		// The single-choice layout's root is a CheckedTextView; its default text is replaced by
		// the route's localised name.
		final CheckedTextView view = (CheckedTextView) super.getView( position, convertView, parent );
		final MediaRouter.RouteInfo route = getItem( position );
		view.setText( route.getName( getContext() ) );
		view.setChecked( route == router.getSelectedRoute( ROUTE_TYPES ) );
		return view;
	}
}
