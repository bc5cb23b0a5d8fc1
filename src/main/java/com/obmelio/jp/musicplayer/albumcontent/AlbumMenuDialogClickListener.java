/*
 * Dialog button handler that starts playback at the list position captured when the listener was
 * built. It ignores which button was pressed and reaches the AlbumContentFragment through
 * outer.fragment.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

class AlbumMenuDialogClickListener implements DialogInterface.OnClickListener {

    final int position;

    final ListMenuHolder outer;

    AlbumMenuDialogClickListener(ListMenuHolder outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final AlbumContentFragment fragment = this.outer.fragment;

        fragment.playAtPosition(this.position);
    }
}
