/*
 * Dialog fragment that lists routes from a MediaRouteAdapter and adds a footer item that starts a
 * device search. onCreateDialog builds the adapter, the footer and the ListView. A footer click
 * calls setSearchingState(false) and runs a SearchDevicesTask; when the task finishes, it reloads
 * the adapter and calls setSearchingState(true). The adapter and searchItem fields are shared with
 * these helpers and stay null until onCreateDialog runs.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmelio.jp.musicplayer.R;

public class MediaRouteDialogFragment extends DialogFragment {
	/**
	 * Log tag, also used by SearchDevicesClickListener.
	 */
	static final String TAG = "MediaRouterDialogFragment";
	
	/**
	 * This is the footer built by createSearchItem; while it is null, setSearchingState does
	 * nothing.
	 */
	private View searchItem = null;
	
	public static MediaRouteDialogFragment create() {
		return new MediaRouteDialogFragment();
	}
	
	/**
	 * With true, the label and item are enabled and the spinner is gone. With false, the label is
	 * greyed, the spinner shows and the item is disabled, so the footer cannot be clicked again
	 * until SearchDevicesTask passes true.
	 */
	final void setSearchingState(final boolean state) {
		final View item = searchItem;
		if ( item != null ) {
			final TextView text = (TextView) item.findViewById( android.R.id.text1 );
			if ( text != null )
				text.setEnabled( state );
			
			final ProgressBar progress = (ProgressBar) item.findViewById( android.R.id.progress );
			if ( progress != null )
				progress.setVisibility( state ? View.GONE : View.VISIBLE );
			
			item.setEnabled( state );
		}
	}
	
	private View createSearchItem() {
		final View view = View.inflate( getActivity(), R.layout.search_usb_device_item, null );
		{
			final TextView text = (TextView) view.findViewById( android.R.id.text1 );
			// There is no null check here, unlike setSearchingState, so the search_usb_device_item
			// layout must contain a text1 view.
			text.setText( R.string.ONKSearchForUSBDeviceMessage );
		}
		view.setOnClickListener( new SearchDevicesClickListener( this ) );
		searchItem = view;
		return view;
	}
	
	private MediaRouteAdapter createAdapter() {
		final Activity activity = getActivity();
		// Returns null while the fragment has no activity, and the list is then given a null
		// adapter.
		return activity != null ? new MediaRouteAdapter( this, activity ) : null;
	}
	
	final DialogInterface.OnClickListener dialogClickListener = new DialogClickListener( this );
	final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener( this );
	MediaRouteAdapter adapter = null;
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Log.d( TAG, "onCreateDialog()" );
		// The adapter is stored in the field before the list is built, so SearchDevicesTask
		// reloads this same instance.
		adapter = createAdapter();
		final ListView list = new ListView( getActivity() );
		// The footer is added before setAdapter because older platform ListViews reject
		// addFooterView once an adapter is set.
		list.addFooterView( createSearchItem() );
		list.setAdapter( adapter );
		list.setOnItemClickListener( itemClickListener );
		
		return new AlertDialog.Builder( getActivity() )
		    .setIcon( R.drawable.ic_media_route_off_holo_dark )
		    .setTitle( getString( R.string.ONKStringMediaRouterDialogTitle ) )
		    .setView( list )
		    .create();
	}
}
