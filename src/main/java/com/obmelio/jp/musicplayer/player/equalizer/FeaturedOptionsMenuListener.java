/*
 * Popup menu listener that passes the chosen item to its FeaturedEqFragment's
 * onOptionsItemSelected.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.MenuItem;
import android.widget.PopupMenu;

class FeaturedOptionsMenuListener implements PopupMenu.OnMenuItemClickListener
{
   final FeaturedEqFragment owner;

   FeaturedOptionsMenuListener(FeaturedEqFragment owner)
   {
      this.owner = owner;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item)
   {
      // The fragment's boolean result tells the popup menu whether the item was handled.
      return owner.onOptionsItemSelected(item);
   }
}
