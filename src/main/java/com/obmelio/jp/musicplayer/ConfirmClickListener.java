/*
 * Dialog listener that sends any button click, whatever its index, to the owner fragment's
 * performConfirmedAction. It passes the MediaItemHolder captured when the listener was built.
 */
package com.obmelio.jp.musicplayer;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final LibraryListFragment owner;
    final MediaItemHolder action;
    
    ConfirmClickListener(LibraryListFragment owner, MediaItemHolder action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.performConfirmedAction(this.action);
    }

}
