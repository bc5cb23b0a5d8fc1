/*
 * Turns a tap on a row's menu layout into a menu action on the list menu adapter's fragment,
 * reading the action id from the view's tag.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class MenuTagClickListener implements View.OnClickListener
{
    final ListMenuAdapter owner;

    MenuTagClickListener( final ListMenuAdapter owner ) { this.owner = owner; }

    @Override
    public void onClick( View view )
    {
        // Detach the listener before handling the click
        view.setOnClickListener( null );

        // Identify the element
        final Object tag = view.getTag();

        if( tag != null )
        {
            // An Integer tag of 2 reads back as "2" and then as 2. A non-numeric tag throws
            // NumberFormatException.
            final int id = Integer.valueOf( tag.toString() );
            owner.fragment.onMenuAction( id );
        }
    }
}
