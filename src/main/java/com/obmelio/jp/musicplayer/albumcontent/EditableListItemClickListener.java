/*
 * Handles a tap on a row of EditableListFragment's list by reading the row's MediaListEntry from
 * the owner's list view. A flagged entry, or any entry outside edit mode, opens a
 * PlaylistListFragment for the entry's item through the static contentListener and carries over
 * the owner's menu style. Otherwise the tap toggles the row's selection through the owner. Opening
 * unbinds the owner's item click listener, and nothing here binds it again.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

class EditableListItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * Every list, adapter and field this listener reads or writes is reached through this
     * fragment.
     */
    final EditableListFragment owner;

    EditableListItemClickListener(EditableListFragment listFragment)
    {
      this.owner = listFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      MediaListEntry entry = (MediaListEntry)this.owner.m_list_view.getItemAtPosition(position);
      MediaItem item = entry.getMediaItem();
      // When the highest bit of this value is set, the item opens even while the list is in edit
      // mode.
      if ((0x8000000000000000L & item.getLong(MediaItemProperty.PlaylistID)) != 0L)
      {
        // Cleared before opening to block a second open. In edit mode it stays set, so further
        // taps keep toggling the selection.
        this.owner.m_list_view.setOnItemClickListener(null);
        PlaylistListFragment playlistfragment = new PlaylistListFragment();
        playlistfragment.setMenuAsDialog(this.owner.menuAsDialog);
        playlistfragment.setMediaItem(item);
        if (null != BaseListFragment.contentListener)
          BaseListFragment.contentListener.onFragmentSwap(this.owner, playlistfragment);
        // Records which entry was opened.
        this.owner.selectedIndex = entry.getIndex();
      }
      else
      {
        // Only entries without the flag reach this check, so the adapter's edit state decides
        // between selecting the row and opening it.
        if (this.owner.adapter.m_is_edit_now)
        {
          this.owner.toggleItemSelection(position);
          return;
        }
        this.owner.m_list_view.setOnItemClickListener(null);
        PlaylistListFragment playlistFragment = new PlaylistListFragment();
        playlistFragment.setMenuAsDialog(this.owner.menuAsDialog);
        playlistFragment.setMediaItem(item);
        if (null != BaseListFragment.contentListener)
          BaseListFragment.contentListener.onFragmentSwap(this.owner, playlistFragment);
        this.owner.selectedIndex = entry.getIndex();
      }
    }
  }
