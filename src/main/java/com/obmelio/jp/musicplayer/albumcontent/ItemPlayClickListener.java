/*
 * Dialog button handler that starts playback from the ListView position captured at construction.
 * It reaches the fragment through the outer CompilationItemClickListener and does not check which
 * button was pressed.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

class ItemPlayClickListener implements DialogInterface.OnClickListener {

    final int position;

    final CompilationItemClickListener outer;

    ItemPlayClickListener(CompilationItemClickListener outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final CompilationContentFragment fragment = this.outer.fragment;

        fragment.playAtPosition(this.position);
    }
}
