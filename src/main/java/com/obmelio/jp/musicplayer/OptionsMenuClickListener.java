/*
 * Routes popup menu item clicks to MainActivity.onOptionsItemSelected and returns its result, so
 * the popup treats the click as handled exactly when the activity does.
 */
package com.obmelio.jp.musicplayer;

import android.view.MenuItem;
import android.widget.PopupMenu;

class OptionsMenuClickListener implements PopupMenu.OnMenuItemClickListener
{
    final MainActivity activity;

    OptionsMenuClickListener(final MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item)
    {
        return activity.onOptionsItemSelected(item);
    }
}
