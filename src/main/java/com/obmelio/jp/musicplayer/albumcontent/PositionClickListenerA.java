package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Click handler bound to one row position; it delegates to ItemListHost.handlePositionClick.
 */
class PositionClickListenerA implements View.OnClickListener
{
    final ItemListHost owner;
    final int position;

    PositionClickListenerA(ItemListHost host, int position2)
    {
      this.owner = host;
      this.position = position2;
    }

    @Override
    public void onClick(View view)
    {
      ItemListHost.handlePositionClick(this.owner, this.position);
    }
  }
