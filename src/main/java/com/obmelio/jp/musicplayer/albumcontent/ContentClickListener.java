package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Header click handler. showAlbumDialog binds a fresh listener after opening the dialog.
 */
class ContentClickListener implements View.OnClickListener {

    final CompilationContentFragment fragment;

    ContentClickListener(CompilationContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        // Ignore further clicks until the listener is bound again
        view.setOnClickListener(null);

        fragment.showAlbumDialog();
    }
}
