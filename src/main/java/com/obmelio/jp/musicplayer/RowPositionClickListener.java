/*
 * Reports a tap on a list row to the owning adapter's selection listener, by the row index
 * captured when the listener was made; that listener must be set before any tap.
 */
package com.obmelio.jp.musicplayer;

import android.view.View;

class RowPositionClickListener implements View.OnClickListener
{
    final ListAdapter owner;
    final int position;

    RowPositionClickListener(final ListAdapter owner, final int pos)
    {
        this.owner = owner;
        this.position = pos;
    }

    @Override
    public void onClick(final View v)
    {
        // The position is fixed when the listener is built, so the index reported is always that
        // one.
        owner.clickListener.onItemSelected(position);
    }
}
