/*
 * Passes any click on to the RelativeLayout it was built with by calling performClick, so the
 * layout's own click handling runs.
 */
package com.obmelio.jp.musicplayer;

import android.view.View;
import android.widget.RelativeLayout;

class HeaderClickListener implements View.OnClickListener
{
    final ListAdapter owner;
    final RelativeLayout layout;

    HeaderClickListener(final ListAdapter owner, final RelativeLayout rl)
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
