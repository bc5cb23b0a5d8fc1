/*
 * Turns a tap on a detail row's menu layout into a menu action on the adapter's fragment. The
 * action id comes from the tag that getView set to the row position.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class DetailMenuTagClickListener implements View.OnClickListener
{
    final FormatDetailAdapter owner;

    DetailMenuTagClickListener( final FormatDetailAdapter owner ) { this.owner = owner; }

    @Override
    public void onClick( View view )
    {
        // Detach the listener before handling the click
        view.setOnClickListener( null );

        // Identify the element
        final Object tag = view.getTag();

        if( tag != null )
        {
            // For example, an Integer tag of 3 becomes the string "3" and then id 3. A tag that is
            // not a whole number throws NumberFormatException.
            final int id = Integer.valueOf( tag.toString() );
            owner.owner.onMenuAction( id );
        }
    }
}
