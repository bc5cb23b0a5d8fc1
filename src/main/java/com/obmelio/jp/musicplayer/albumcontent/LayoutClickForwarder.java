/*
 * Forwards a tap on any view to the stored menu layout by calling its performClick, so the
 * layout's listener handles taps on both.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.RelativeLayout;

class LayoutClickForwarder implements View.OnClickListener
{
    final ListMenuAdapter owner;
    final RelativeLayout layout;

    LayoutClickForwarder( final ListMenuAdapter owner, final RelativeLayout layout )
    {
        this.owner  = owner;
        this.layout = layout;
    }

    @Override
    public void onClick( View view )
    {
        layout.performClick();
    }
}
