/*
 * Holds a list position and, on any click, passes that fixed position to the adapter's
 * clickListener.onItemSelected.
 */
package com.obmelio.jp.musicplayer;

import android.view.View;

class PositionClickListener implements View.OnClickListener
{
    final ListAdapter owner;
    final int position;

    PositionClickListener(final ListAdapter owner, final int pos)
    {
        this.owner = owner;
        this.position = pos;
    }

    @Override
    public void onClick(final View v)
    {
        owner.clickListener.onItemSelected(position);
    }
}
