package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class PlaylistMusicTagClickListener implements View.OnClickListener
{
    final PlaylistMusicAdapter owner;

    PlaylistMusicTagClickListener(PlaylistMusicAdapter paramSearchListFragment)
    {
      this.owner = paramSearchListFragment;
    }

    @Override
    public void onClick(View paramView)
    {
      // Removing itself blocks repeated taps. The view's tag holds the row position that is passed
      // to the menu action.
      paramView.setOnClickListener(null);
      Object localObject = paramView.getTag();
      if (null != localObject)
      {
        int i = Integer.valueOf(localObject.toString()).intValue();
        this.owner.fragment.onMenuAction(i);
      }
    }
  }
