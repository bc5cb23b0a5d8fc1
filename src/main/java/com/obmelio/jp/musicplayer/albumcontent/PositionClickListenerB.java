package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Click handler that holds a fixed row position and passes it to ItemListHost.handlePositionClick.
 */
class PositionClickListenerB implements View.OnClickListener
{
    final ItemListHost owner;
    final int position;

    PositionClickListenerB(ItemListHost host, int position2)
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
