/*
 * Dialog click handler that ignores which button was pressed and plays from the stored ListView
 * position through the host's fragment.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

class PlayTrackDialogListener implements DialogInterface.OnClickListener {

    final ItemClickListener host;
    final int position;

    PlayTrackDialogListener(ItemClickListener host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.fragment.playFromPosition(position);
    }

}
