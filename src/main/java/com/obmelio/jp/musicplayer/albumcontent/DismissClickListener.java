/*
 * Dismisses the owning album page content fragment on a tap. It first detaches itself, so a second
 * tap on the same view does nothing.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
    final AlbumsPageContentFragment owner;

    DismissClickListener( final AlbumsPageContentFragment owner ) { this.owner = owner; }

    @Override
    public void onClick( View view )
    {
        view.setOnClickListener( null );
        owner.dismiss();
    }
}
