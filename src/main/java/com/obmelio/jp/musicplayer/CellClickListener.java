/*
 * Forwards a click on any view to the RelativeLayout given at construction by calling its
 * performClick, so the layout's own click handling runs.
 */
package com.obmelio.jp.musicplayer;

import android.view.View;
import android.widget.RelativeLayout;

class CellClickListener implements View.OnClickListener
{
    final ListAdapter owner;
    final RelativeLayout layout;

    CellClickListener(final ListAdapter owner, final RelativeLayout rl)
    {
        this.owner = owner;
        this.layout = rl;
    }

    @Override
    public void onClick(final View v)
    {
        layout.performClick();
    }
}
