/*
 * Opens the song menu of a playlist row: the position kept as text in the tapped view's tag is
 * parsed and passed to the menu action of the adapter's fragment.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class PlaylistMusicTagClickListener implements View.OnClickListener
{
    final PlaylistMusicAdapter owner;

    PlaylistMusicTagClickListener(PlaylistMusicAdapter adapter)
    {
      this.owner = adapter;
    }

    @Override
    public void onClick(View view)
    {
      // Removing itself blocks repeated taps. The view's tag holds the row position that is passed
      // to the menu action.
      view.setOnClickListener(null);
      Object tag = view.getTag();
      if (null != tag)
      {
        // A tag whose text is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException.
        int position = Integer.valueOf(tag.toString()).intValue();
        this.owner.fragment.onMenuAction(position);
      }
    }
  }
