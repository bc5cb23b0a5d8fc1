package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Click handler for one captured position; it forwards to ItemListHost.handlePositionClick.
 */
class PositionClickListenerC implements View.OnClickListener
{
    final ItemListHost owner;
    final int position;

    PositionClickListenerC(ItemListHost host, int position2)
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
