/*
 * Reads the row position from the tapped view's tag and passes it to the menu action of the
 * adapter's owner. A view without a tag only loses its listener.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class TitleDescTagClickListener implements View.OnClickListener 
{
  final TitleDescListAdapter adapter;

  TitleDescTagClickListener(TitleDescListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v)
  {
    // The listener is detached first, so repeat taps do nothing until a new listener is set.
    v.setOnClickListener( null );
    Object num = v.getTag();
    if( null != num )
    {
      int position = Integer.valueOf( num.toString() );
      adapter.owner.onMenuAction(position);
    }
  }
}
