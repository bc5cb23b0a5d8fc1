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
    public void onClick(View paramView)
    {
      // Cleared first so that a double tap opens only one menu. The tag carries the row position.
      paramView.setOnClickListener(null);
      Object localObject = paramView.getTag();
      if (null != localObject)
      {
        int i = Integer.valueOf(localObject.toString()).intValue();
        owner.owner.onMenuAction(i);
      }
    }
}
