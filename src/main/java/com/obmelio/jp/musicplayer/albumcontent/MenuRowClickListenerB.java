/*
 * Click handler that forwards any tap to the given RelativeLayout through performClick, running
 * whatever click listener that layout holds at that moment.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.RelativeLayout;

class MenuRowClickListenerB implements View.OnClickListener
{
    final RelativeLayout menuLayout;
    final TitleDescListAdapter owner;

    MenuRowClickListenerB(TitleDescListAdapter host, RelativeLayout layout)
    {
    	owner = host;
        menuLayout = layout;
    }

    @Override
    public void onClick(View view)
    {
      menuLayout.performClick();
    }
}
