/*
 * Forwards every click to the RelativeLayout given at construction through performClick, so the
 * row reacts as if it had been tapped itself.
 */
package com.obmelio.jp.musicplayer;

import android.view.View;
import android.widget.RelativeLayout;

class RowClickListener implements View.OnClickListener
{
    final ListAdapter owner;
    final RelativeLayout layout;

    RowClickListener(final ListAdapter owner, final RelativeLayout rl)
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
