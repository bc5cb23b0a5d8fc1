/*
 * Menu click handler for TitleDescListAdapter rows that detaches itself, parses the view's tag as
 * a position and passes it to the LibraryFragment's onMenuAction. A null tag does nothing.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class TagClickListenerC implements View.OnClickListener
{
    final TitleDescListAdapter owner;

    TagClickListenerC(TitleDescListAdapter host)
    {
    	owner = host;
    }

    @Override
    public void onClick(View view)
    {
      view.setOnClickListener(null);
      Object tag = view.getTag();
      if (null != tag)
      {
        int position = Integer.valueOf(tag.toString()).intValue();
        owner.owner.onMenuAction(position);
      }
    }
}
