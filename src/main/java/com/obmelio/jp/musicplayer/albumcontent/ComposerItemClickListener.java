/*
 * Handles a tap on a composer row. It unhooks the list's item listener and builds a composer album
 * list fragment for the tapped entry's media item, using the owner's menu mode. It then asks the
 * shared content listener to swap that fragment in, and stores the entry's index in the owner as
 * the selected position.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.MediaItem;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

class ComposerItemClickListener implements AdapterView.OnItemClickListener
{
    final ComposerListFragment owner;

    ComposerItemClickListener( final ComposerListFragment owner ) { this.owner = owner; }

    @Override
    public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
    {
        // With the listener detached, further taps do nothing until the owner's bindListeners sets
        // a new one.
        owner.listView.setOnItemClickListener( null );

        ListView lv = ( ListView ) parent;
        MediaListEntry item = ( MediaListEntry ) lv.getItemAtPosition( position );
        MediaItem mediaItem = item.getMediaItem();

        // Load composer albums
        final ComposerAlbumListFragment albums = new ComposerAlbumListFragment();
        albums.setMenuAsDialog( owner.menuAsDialog );
        albums.setMediaItem( mediaItem );

        if( BaseListFragment.contentListener != null )
        {
            BaseListFragment.contentListener.onFragmentSwap( owner, albums );
        }

        // The entry's own index is stored rather than the row position, because removeSelectedItem
        // later erases from the item list at this index.
        owner.selectedPosition = item.getIndex();
    }
}
