/*
 * Handles a tap on a row of a composer's album list and chooses the next screen by whether the
 * tapped entry holds a media item. An entry without one opens a list detail fragment for the
 * owner's own mediaItem. An entry with one opens an album content fragment for that item. In both
 * cases the content listener swaps the new fragment in, and the entry's index becomes the owner's
 * selected position.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.MediaItem;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

class ListItemClickListener implements AdapterView.OnItemClickListener
{
    final ComposerAlbumListFragment owner;

    ListItemClickListener( final ComposerAlbumListFragment owner ) { this.owner = owner; }

    @Override
    public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
    {
        // Detached first, so further taps are ignored until the owner binds a new listener.
        owner.listView.setOnItemClickListener( null );
        ListView lv = ( ListView ) parent;
        MediaListEntry item = ( MediaListEntry ) lv.getItemAtPosition( position );
        MediaItem mediaItem = item.getMediaItem();

        // A null item gives nothing to open, so the detail fragment is given the owner's mediaItem
        // field instead.
        if( mediaItem == null )
        {
            // Load the detail list
            final ListDetailFragment details = new ListDetailFragment();
            details.setMenuAsDialog( owner.menuAsDialog );
            details.setMediaItem( owner.mediaItem );

            if( BaseListFragment.contentListener != null )
            {
                BaseListFragment.contentListener.onFragmentSwap( owner, details );
            }
        }
        else
        {
            // Load the content
            final AlbumContentFragment details = new AlbumContentFragment();
            details.setMenuAsDialog( owner.menuAsDialog );
            details.setMediaItem( mediaItem );

            if( BaseListFragment.contentListener != null )
            {
                BaseListFragment.contentListener.onFragmentSwap( owner, details );
            }
        }

        // Recorded after the swap request, whichever branch ran.
        owner.selectedPosition = item.getIndex();
    }
}
