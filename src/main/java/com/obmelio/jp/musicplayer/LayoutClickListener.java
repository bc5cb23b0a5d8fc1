/*
 * Relays a click from any view to the stored RelativeLayout through performClick, so the layout's
 * click handling runs as if it had been tapped.
 */
package com.obmelio.jp.musicplayer;

import android.view.View;
import android.widget.RelativeLayout;

class LayoutClickListener implements View.OnClickListener
{
    final ListAdapter owner;
    final RelativeLayout layout;

    LayoutClickListener(final ListAdapter owner, final RelativeLayout layout)
    {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void onClick(final View v)
    {
        layout.performClick();
    }
}
