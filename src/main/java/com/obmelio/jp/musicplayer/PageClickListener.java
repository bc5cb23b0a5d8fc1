/*
 * Fixes one list position at construction and reports it to the adapter's clickListener on every
 * click; clickListener must be set by then.
 */
package com.obmelio.jp.musicplayer;

import android.view.View;

class PageClickListener implements View.OnClickListener
{
    final ListAdapter owner;
    final int position;

    PageClickListener(final ListAdapter owner, final int pos)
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
