/*
 * Bound to a single position when created, it reports that position to the adapter's clickListener
 * whenever it is clicked.
 */
package com.obmelio.jp.musicplayer;

import android.view.View;

class SlotClickListener implements View.OnClickListener
{
    final ListAdapter owner;
    final int position;

    SlotClickListener(final ListAdapter owner, final int pos)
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
