/*
 * Click handler for a row's menu icon that forwards the tap to the row's menu layout through
 * performClick, so the icon and the layout share one action.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.RelativeLayout;

class MenuRowClickListener implements View.OnClickListener 
{
  final TitleDescListAdapter adapter;
  final RelativeLayout menuLayout;

  MenuRowClickListener(TitleDescListAdapter adapter, RelativeLayout menuLayout)
  {
    this.adapter = adapter;
    this.menuLayout = menuLayout;
  }

  @Override
  public void onClick(View v)
  {
    menuLayout.performClick();
  }
}
