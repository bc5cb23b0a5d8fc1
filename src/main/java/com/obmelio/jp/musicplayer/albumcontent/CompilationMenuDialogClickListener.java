/*
 * Dialog button handler that opens the item menu for the position captured at construction. It
 * reaches the fragment through the outer CompilationItemClickListener and ignores which button was
 * pressed.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

class CompilationMenuDialogClickListener implements DialogInterface.OnClickListener {

    final int position;

    final CompilationItemClickListener outer;

    CompilationMenuDialogClickListener(CompilationItemClickListener outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final CompilationContentFragment fragment = this.outer.fragment;

        fragment.showItemMenu(this.position);
    }
}
