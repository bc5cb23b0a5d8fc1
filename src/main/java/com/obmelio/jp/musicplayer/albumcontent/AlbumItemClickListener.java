/*
 * Handles a tap on a row of CompilationListFragment. It first removes the list's item listener so
 * that a second tap cannot open another page. It then builds a CompilationContentFragment for the
 * tapped entry's media item, copies the owner's menuAsDialog setting, and asks the shared
 * contentListener, when one is set, to swap the new fragment in. The entry's own index, not the
 * raw list position, is saved as the owner's selection.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.MediaItem;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    final CompilationListFragment owner;

    AlbumItemClickListener(CompilationListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Avoid selecting another item
        owner.listView.setOnItemClickListener(null);

        // Push a compilation fragment
        final ListView listView = (ListView)parent;
        final MediaListEntry entry = (MediaListEntry)listView.getItemAtPosition(position);
        final MediaItem mediaItem = entry.getMediaItem();

        final CompilationContentFragment fragment = new CompilationContentFragment();
        fragment.setMediaItem(mediaItem);
        fragment.setMenuAsDialog(owner.menuAsDialog);

        if (BaseListFragment.contentListener != null) {
            BaseListFragment.contentListener.onFragmentSwap(owner, fragment);
        }

        // Store the selected index
        owner.selectedPosition = entry.getIndex();
    }
}
