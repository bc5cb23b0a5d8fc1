/*
 * Makes a tap on a row's menu icon act as a tap on the row's menu layout by calling performClick
 * on the layout, so the layout's own listener handles both.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.RelativeLayout;

class DetailMenuClickForwarder implements View.OnClickListener
{
    final FormatDetailAdapter owner;
    final RelativeLayout      menuLayout;

    DetailMenuClickForwarder( final FormatDetailAdapter owner, final RelativeLayout menuLayout )
    {
        this.owner      = owner;
        this.menuLayout = menuLayout;
    }

    @Override
    public void onClick( View view )
    {
        menuLayout.performClick();
    }
}
