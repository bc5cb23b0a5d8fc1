/*
 * Handles a tap on a format row. It unhooks the list's item listener and builds a format detail
 * fragment for the tapped entry's media item, using the owner's menu mode. It then asks the shared
 * content listener to swap that fragment in, and records the entry's index as the owner's selected
 * position.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.MediaItem;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

class FormatItemClickListener implements AdapterView.OnItemClickListener
{
    final FormatListFragment owner;

    FormatItemClickListener( final FormatListFragment owner ) { this.owner = owner; }

    @Override
    public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
    {
        // Taps are ignored from here on until FormatListFragment.bindListeners sets a new
        // listener.
        owner.listView.setOnItemClickListener( null );

        ListView lv = ( ListView ) parent;
        MediaListEntry item = ( MediaListEntry ) lv.getItemAtPosition( position );
        MediaItem mediaItem = item.getMediaItem();

        // Start the details fragment
        final FormatDetailFragment details = new FormatDetailFragment();
        details.setMenuAsDialog( owner.menuAsDialog );
        details.setMediaItem( mediaItem );

        if( BaseListFragment.contentListener != null )
        {
            BaseListFragment.contentListener.onFragmentSwap( owner, details );
        }

        // removeSelectedItem erases at this index, so the entry's own index is stored rather than
        // the row position.
        owner.selectedPosition = item.getIndex();
    }
}
